/*
 * Pay handler that asks a CAService for game id, channel and language and opens CAPayActivity for
 * purchases. setConfig builds the service once; queryInventory binds it on first use and retries
 * after the bind, then posts the sku list to the order URL and turns the response into a JSON list
 * of SkuResult. The constructor stores each new instance in a static field, which CAPayActivity
 * reads through getHandler to get the config and the listener saved by purchase.
 */
package com.dorderex.android.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dorderex.android.common.JsonUtils;
import com.dorderex.android.common.Log;
import com.dorderex.android.common.Util;
import com.dorderex.android.pay.http.HttpTask;
import com.dorderex.android.pay.http.RequestEntity;
import com.dorderex.android.pay.model.SkuResult;
import com.dorderex.android.pay.util.Key;
import com.dorderex.android.pay.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class CAPayHandler extends AbsPayHandler {
    /**
     * Points to the latest instance constructed; earlier instances can no longer be reached
     * through getHandler.
     */
    private static CAPayHandler handler;
    private CAService dorderexService;
    /**
     * Set by purchase and read by CAPayActivity; each purchase replaces the previous listener, so
     * only the latest caller hears the result.
     */
    private DorderexPay.OnRequestFinishedListener finishedListener;

    public CAPayHandler() {
        super();
        handler = this;
    }

    @Override
    public void setConfig(DorderexPayConfig config) {
        super.setConfig(config);
        // The service is created only when none exists, so a later config keeps the earlier
        // context and package; after dispose a new one is built here.
        if (dorderexService == null) {
            dorderexService = new CAService(
                    config.getContext(),
                    config.getPackageName());
        }
    }

    @Override
    public void queryInventory(final List<String> skus, final DorderexPay.OnRequestFinishedListener listener) {
        if (dorderexService.isBind()) {
            Map<String, Object> params = new HashMap<>();
            params.put(Key.URL_CHANEL, dorderexService.getChannelId());
            params.put(Key.URL_IMEI, Util.getDeviceId(payConfig.getContext()));
            params.put(Key.URL_GID, dorderexService.getGameId());
            params.put(Key.URL_SKU, toCommaSeparated(skus));
            params.put(Key.URL_LANG, dorderexService.getLanguageCode());
            RequestEntity requestEntity = new RequestEntity(UrlContainer.getOrderUrl(payConfig), params);
            new HttpTask(payConfig.getContext())
                    .setFinishedListener(new DorderexPay.OnRequestFinishedListener() {
                        @Override
                        public void onFinished(boolean isSuccess, String result) {
                            // Skus missing from the response or with an empty value are left out,
                            // so the list can be shorter than skus; the listener gets the HTTP
                            // task's isSuccess along with that list, whatever its value.
                            List<SkuResult> skuResults = new ArrayList<>();
                            for (String sku : skus) {
                                String skuJson = JsonUtils.getJsonValueByKey(result, sku);
                                if (!TextUtils.isEmpty(skuJson)) {
                                    String name = JsonUtils.getJsonValueByKey(skuJson, "name");
                                    String price = JsonUtils.getJsonValueByKey(skuJson, "price");
                                    String priceStr = JsonUtils.getJsonValueByKey(skuJson, "priceStr");
                                    String desc = JsonUtils.getJsonValueByKey(skuJson, "description");
                                    SkuResult skuResult = new SkuResult(sku, name, price,
                                            priceStr, desc);
                                    skuResults.add(skuResult);
                                }
                            }
                            if (listener != null) {
                                listener.onFinished(isSuccess, JsonUtils.toJson(skuResults));
                            }
                        }
                    }).execute(requestEntity);
        } else {
            Log.d("Service is unbind, waiting...");
            // On a successful bind the query runs again, this time through the bound branch; a
            // failed bind reports false with an empty result.
            dorderexService.setServiceConnectedListener(new CAService.OnServiceConnectedListener() {
                @Override
                public void onServiceConnected(boolean success) {
                    Log.d("Service bind " + success);
                    if (success) {
                        queryInventory(skus, listener);
                    } else if (listener != null) {
                        listener.onFinished(false, "");
                    }
                }
            });
            dorderexService.bind();
        }
    }

    /**
     * Joins in list order, so ["a","b","c"] becomes "a,b,c"; an empty list gives the empty string.
     */
    private static String toCommaSeparated(List<String> skus) {
        StringBuffer strBuffer = new StringBuffer();
        Iterator<String> iterator = skus.iterator();
        while (iterator.hasNext()) {
            String sku = iterator.next();
            strBuffer.append(sku);
            if (iterator.hasNext()) {
                strBuffer.append(",");
            }
        }
        return strBuffer.toString();
    }

    @Override
    public void repurchase(List<String> moreSkus, DorderexPay.OnRequestFinishedListener listener) {

    }

    @Override
    public void purchase(Activity activity, String sku, DorderexPay.OnRequestFinishedListener listener) {
        // When offline, a type 0 toast shows the network error text and the listener gets false
        // with an empty result; no activity starts.
        if (!Util.isOnline(activity)) {
            ToastUtil.showCustomToast(activity, 0, activity.getString(R.string.ca_pay_network_error));
            if (listener != null) {
                listener.onFinished(false, "");
            }
        } else {
            this.finishedListener = listener;
            Intent intent = new Intent(activity, CAPayActivity.class);
            intent.putExtra(Key.EXTRA_SKU, sku);
            intent.putExtra(Key.EXTRA_PKG, payConfig.getPackageName());
            // The activity runs in a new task; it reads the sku and package extras and gets its
            // result listener through getHandler.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    @Override
    public void dispose() {
        // setConfig must run again before queryInventory, since the service stays null until it is
        // rebuilt there.
        dorderexService.unbind();
        dorderexService = null;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Null until a CAPayHandler has been constructed.
     */
    protected static CAPayHandler getHandler() {
        return CAPayHandler.handler;
    }

    protected DorderexPay.OnRequestFinishedListener getFinishedListener() {
        return finishedListener;
    }

}
