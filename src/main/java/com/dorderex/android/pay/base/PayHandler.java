/*
 * The contract a payment platform implements. DorderexPayConfig calls setConfig right after
 * constructing it. Queries, purchases and repurchases then report through
 * OnRequestFinishedListener, handleActivityResult receives activity results, and dispose releases
 * it.
 */
package com.dorderex.android.pay.base;

import android.app.Activity;
import android.content.Intent;

import com.dorderex.android.pay.DorderexPay;
import com.dorderex.android.pay.DorderexPayConfig;

import java.util.List;

public interface PayHandler {
    void setConfig(DorderexPayConfig config);

    void queryInventory(List<String> skus, DorderexPay.OnRequestFinishedListener listener);

    void repurchase(List<String> moreSkus, DorderexPay.OnRequestFinishedListener listener);

    void purchase(Activity activity, String sku, DorderexPay.OnRequestFinishedListener listener);

    void dispose();

    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
