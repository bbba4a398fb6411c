/*
 * Builds the HTTPS addresses of the pay confirmation, recheck and detail endpoints by putting a
 * host into a fixed path template. The config's debug flag chooses which of the two host constants
 * fills the %s.
 */
package com.dorderex.android.pay;

class UrlContainer {

    private static final String PRO_URL = "api.example";
    /**
     * The debug host carries its own port, so the template receives host and port together.
     */
    private static final String DBG_URL = "203.0.113.10:11998";


    //支付接口的url
    private static final String PAY_URL = "https://%s/pay/confirmation";

    //补单接口的url
    private static final String CHECK_URL = "https://%s/pay/recheck";

    //查询订单记录接口
    private static final String ORDER_URL = "https://%s/pay/detail";



    public static String getPayUrl(DorderexPayConfig config)
    {
        String url = "";
        if(config.isDebug())
        {
            url = String.format(PAY_URL, DBG_URL);
        }
        else
        {
            url = String.format(PAY_URL, PRO_URL);
        }
        return url;
    }

    public static String getCheckUrl(DorderexPayConfig config)
    {
        String url = "";
        if(config.isDebug())
        {
            url = String.format(CHECK_URL, DBG_URL);
        }
        else
        {
            url = String.format(CHECK_URL, PRO_URL);
        }
        return url;
    }

    public static String getOrderUrl(DorderexPayConfig config)
    {
        String url = "";
        if(config.isDebug())
        {
            url = String.format(ORDER_URL, DBG_URL);
        }
        else
        {
            url = String.format(ORDER_URL, PRO_URL);
        }
        return url;
    }
}
