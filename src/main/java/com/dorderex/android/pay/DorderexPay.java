/*
 * Process-wide entry point for payments: init creates the single instance from a config, and
 * purchase and querySkuDetails pass their calls on to the handler that the config holds. Nothing
 * happens when the config has no handler, or when querySkuDetails gets no skus.
 */
package com.dorderex.android.pay;

import android.app.Activity;

import java.util.Arrays;

public class DorderexPay {

    private static DorderexPay pay;
    private DorderexPayConfig dorderexPayConfig;

    public static DorderexPay init(DorderexPayConfig config) {
        synchronized (DorderexPay.class) {
            // Only the first init builds the instance; configs passed later are ignored and the
            // existing instance is returned.
            if (pay == null) {
                pay = new DorderexPay(config);
            }
        }
        return pay;
    }

    public static DorderexPay getInstance() {
        // Throws until init has run.
        if (pay == null) {
            throw new IllegalArgumentException("DorderexPay must be init with config before using");
        }
        return pay;
    }

    private DorderexPay(DorderexPayConfig config) {
        // A null config throws before pay is assigned, so a later init with a valid config can
        // still succeed.
        if (config == null) {
            throw new IllegalArgumentException("DorderexPayConfig must not be null");
        }
        this.dorderexPayConfig = config;
    }


    public void purchase(Activity activity, String sku, OnRequestFinishedListener listener) {
        if (dorderexPayConfig.getHandler() != null) {
            dorderexPayConfig.getHandler().purchase(activity, sku, listener);
        }
    }

    public void querySkuDetails(OnRequestFinishedListener listener, String... skus) {
        if (dorderexPayConfig.getHandler() != null && skus != null && skus.length > 0) {
            // The varargs array is wrapped as a fixed-size list in the given order, which
            // queryInventory joins into one comma-separated sku parameter.
            dorderexPayConfig.getHandler().queryInventory(Arrays.asList(skus), listener);
        }
    }


    /**
     * 请求结果回调
     */
    public interface OnRequestFinishedListener {
        void onFinished(boolean isSuccess, String result);
    }

    public enum PayPlatform {
        DORDEREX,
        GOOGLE;
    }
}
