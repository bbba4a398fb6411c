// Stand-in for Google Play's billing service (version 3) as the device would run it: always answers unpaid.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public class PlayBilling extends IInAppBillingService.Stub {
    private static final String PACKAGE = "com.android.vending";

    /** Billing is supported for every type. */
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    /** Details of the asked SKUs that the catalogue holds. */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            Catalogue.Item item = Catalogue.get(sku);
            if (item != null) {
                details.add(new JSONObject(Map.of("productId", sku, "type", type, "price", item.priceStr,
                        "price_amount_micros", item.priceMicros(), "title", item.name,
                        "description", item.description)).toString());
            }
        }
        Bundle bundle = response(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    /** Nothing is paid, so no buy intent: the request is refused with ERROR (6). */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        return response(6);
    }

    /** No purchase is owned. */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = response(0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return bundle;
    }

    /** Nothing is owned, so nothing can be consumed: ITEM_NOT_OWNED (8). */
    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return 8;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    public static void install(Application app) {
        install(app, new PlayBilling());
    }

    /** Makes the billing bind intent resolve in package com.android.vending and bind to service. */
    public static void install(Application app, PlayBilling service) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(PACKAGE);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = PACKAGE;
        info.serviceInfo.name = PlayBilling.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(PACKAGE, info.serviceInfo.name), service);
    }
}
