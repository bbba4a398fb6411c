/*
 * Robolectric tests of the activity's in-app billing: missing services and a failed buy, price
 * queries and consumable flags, an empty restore, and a purchase refused for a bad signature.
 * Results are read from the latest alert dialog and from callbacks recorded by NativeBridge.
 */
package com.dorderex.Addicten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.dorderex.Addicten.util.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.Host;
import standin.NativeBridge;
import standin.PlayBilling;

@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {

    private static String dialog() {
        // Reads the message of the latest AlertDialog; fails with an exception if none has been
        // shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void buyWithoutBillingTipsMissingAndSetsUpAgain() throws Exception {
        AppActivity act = Host.launch(false);
        PlayBilling.install(RuntimeEnvironment.getApplication());
        act.PurchaseBuy("coins_small");
        // The first buy only reports missing services; Host.idle then lets the setup run again.
        assertTrue(dialog().startsWith("Google Play Services is missing!"));
        Host.idle();
        act.PurchaseBuy("coins_small");
        // This time the buy fails with response 6 and the text of its IabResult.
        assertEquals("Transaction is failed!\n[IabResult: Unable to buy item (response: 6:Error)]", dialog());
        // A failed buy sends no PurchaseResult callback.
        assertNull(NativeBridge.last("PurchaseResult"));
    }

    @Test
    public void queryPriceAndConsumable() throws Exception {
        AppActivity act = Host.launch(true);
        act.PurchaseQueryPrice("{\"Items\":[\"coins_small\",\"remove_ads\"]}");
        assertTrue(Host.await(() -> NativeBridge.last("PurchaseQueryCallback") != null));
        // Prices come back in the order of the Items list, with a number and a display string for
        // each item.
        assertEquals("PurchaseQueryCallback({\"ProductInfo\":["
                + "{\"ID\":\"coins_small\",\"Price\":0.99,\"PriceString\":\"$0.99\"},"
                + "{\"ID\":\"remove_ads\",\"Price\":2.99,\"PriceString\":\"$2.99\"}]})",
                NativeBridge.last("PurchaseQueryCallback"));
        // A body without an Items key gives an empty callback at once, with no wait.
        act.PurchaseQueryPrice("{\"Goods\":[]}");
        assertEquals("PurchaseQueryCallback()", NativeBridge.last("PurchaseQueryCallback"));
        // coins_ items count as consumable; remove_ads and vip_month do not.
        assertTrue(act.QueryGoodsConsumable("coins_small") && act.QueryGoodsConsumable("coins_large"));
        assertFalse(act.QueryGoodsConsumable("remove_ads") || act.QueryGoodsConsumable("vip_month"));
    }

    @Test
    public void restoreFindsNothingOwned() throws Exception {
        AppActivity act = Host.launch(true);
        IabHelper helper = ReflectionHelpers.getField(act, "Google_Purchase");
        act.PurchaseRestore();
        // The restore runs asynchronously; finding nothing owned, it ends without a
        // PurchaseResult.
        assertTrue(helper.isAsyncInProgress());
        assertTrue(Host.await(() -> !helper.isAsyncInProgress()));
        assertNull(NativeBridge.last("PurchaseResult"));
    }

    @Test
    public void purchaseWithUnverifiedSignatureIsRefused() throws Exception {
        AppActivity act = Host.launch(false);
        // Overrides getBuyIntent to hand back a BUY_INTENT, so the buy reaches the intent sender
        // with request code 10001.
        PlayBilling.install(RuntimeEnvironment.getApplication(), new PlayBilling() {
            @Override
            public Bundle getBuyIntent(int v, String pkg, String sku, String type, String payload) {
                Bundle b = new Bundle();
                b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                        new Intent(), PendingIntent.FLAG_IMMUTABLE));
                return b;
            }
        });
        act.PurchaseInit();
        Host.idle();
        act.PurchaseBuy("remove_ads");
        assertEquals(10001, shadowOf(act).getLastIntentSenderRequest().requestCode);
        // Feeds a successful response whose signature does not verify; the purchase must be
        // refused with a dialog and no PurchaseResult.
        act.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"remove_ads\",\"purchaseToken\":\"t\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
        assertTrue(dialog().contains("Signature verification failed for sku remove_ads"));
        assertNull(NativeBridge.last("PurchaseResult"));
    }
}
