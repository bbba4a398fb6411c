/*
 * Short request parameter names and intent extra keys, kept as string constants.
 */
package com.dorderex.android.pay.util;

public interface Key {

    String URL_LANG = "lg";
    String URL_GID = "gid";
    String URL_CHANEL = "cnl";
    String URL_IMEI = "imei";
    String URL_SKU = "sku";
    String URL_SIGN = "sign";


    String EXTRA_SKU = "sku";


    String EXTRA_PKG = "package";

}
