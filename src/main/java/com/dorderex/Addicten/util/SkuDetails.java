/*
 * Parses one product-details JSON entry into its id, display price and price in micros. Absent
 * text fields become empty strings, and an absent or non-numeric amount becomes 0. In micros,
 * 990000 stands for 0.99 of the currency.
 */
package com.dorderex.Addicten.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as Play's billing service reports them (DETAILS_LIST entry). */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final long mPriceAmountMicros;

    SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        mPriceAmountMicros = o.optLong("price_amount_micros");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }
}
