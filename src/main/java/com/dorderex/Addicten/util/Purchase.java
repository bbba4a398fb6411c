/*
 * Parses one purchase's JSON into its product id and token, with missing fields becoming empty
 * strings. The token is read from "token", or from "purchaseToken" when that key is absent.
 * IabHelper consumes purchases by the token and keys the Inventory by the SKU.
 */
package com.dorderex.Addicten.util;

import org.json.JSONException;
import org.json.JSONObject;

/** One purchase as Play's billing service reports it (INAPP_PURCHASE_DATA). */
public class Purchase {
    private final String mSku;
    final String mToken;

    Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mToken = o.optString("token", o.optString("purchaseToken"));
    }

    public String getSku() {
        return mSku;
    }
}
