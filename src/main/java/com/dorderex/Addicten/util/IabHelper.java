/*
 * Wraps Play's in-app billing service (API version 3) for one app. startSetup binds the service
 * and probes in-app and subscription support; launchPurchaseFlow, queryInventoryAsync and
 * consumeAsync then call the bound service. A single busy flag, guarded by the instance lock, lets
 * only one asynchronous operation run at a time. flagStartAsync raises it, and it is cleared just
 * before the listener hears the result: on the main thread for queries and consumes, in
 * handleActivityResult for purchases. Purchase data enters results only after an RSA signature
 * check against the constructor's key, and dispose unbinds and makes post drop later results.
 */
package com.dorderex.Addicten.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/** Google Play in-app billing (version 3 of Play's billing service) for one activity. */
public class IabHelper {
    /**
     * Codes 0 and 3 are the billing service's own response codes. The negative codes come from
     * this helper and count down one at a time from -1001, so getResponseDesc can find each one's
     * text in HELPER_ERRORS at index -1001 minus the code.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    static final String ITEM_TYPE_INAPP = "inapp";
    static final String ITEM_TYPE_SUBS = "subs";

    private static final String TAG = "IabHelper";
    /**
     * Indexed directly by the service's response code, so entry n must describe code n, from 0
     * through 8.
     */
    private static final String[] RESPONSES = {"OK", "User Canceled", "Service Unavailable",
            "Billing Unavailable", "Item Unavailable", "Developer Error", "Error", "Item Already Owned",
            "Item Not Owned"};
    /**
     * Entry i describes code -1001 - i, so a new helper code must be appended here in the same
     * downward order.
     */
    private static final String[] HELPER_ERRORS = {"Remote Exception", "Bad Response", "Verification Failed",
            "Send Intent Failed", "User Cancelled", "Unknown Purchase Response"};

    /**
     * Kept as base64 text and decoded again by verifyPurchase on every check.
     */
    private final String mSignatureBase64;
    /**
     * Bound to the main looper, so results built on worker threads reach listeners on the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The application context is used because bindService and unbindService must go through the
     * same context, and it does not tie the helper to one activity.
     */
    private Context mContext;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    private boolean mDebugLog;
    /**
     * Volatile because the flag is written in service callbacks and by dispose, and may be read
     * from other threads.
     */
    private volatile boolean mSetupDone;
    /**
     * Read by post on worker threads and by onServiceConnected to ignore a connection that arrives
     * after dispose.
     */
    private volatile boolean mDisposed;
    /**
     * Set during setup; decides whether queryInventoryAsync also fetches subscription purchases
     * and details.
     */
    private boolean mSubscriptionsSupported;
    /**
     * Busy flag; read and written only inside synchronized methods or blocks.
     */
    private boolean mAsyncInProgress;
    private String mAsyncOperation = "";
    /**
     * Request code of the pending purchase, compared in handleActivityResult to recognise its
     * result.
     */
    private int mRequestCode;
    /**
     * Listener of the pending purchase; while it is null, handleActivityResult reports every
     * result as not its own.
     */
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Thrown when an operation starts while another asynchronous one is still running. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Carries a ready IabResult out of queryPurchases and querySkuDetails, so the inventory worker
     * can hand it straight to the listener.
     */
    private static class IabException extends Exception {
        final IabResult mResult;

        IabException(int response, String message) {
            super(message);
            mResult = new IabResult(response, message);
        }
    }

    /**
     * No binding happens here; startSetup must be called before any billing operation.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /** Binds Play's billing service and checks billing support; the listener gets the outcome. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When nothing answers the bind intent, setup fails at once with code 3 and nothing is
        // bound, so mServiceConn stays null and dispose skips unbinding.
        if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection arriving after dispose is ignored, and the setup listener is never
                // called.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                String packageName = mContext.getPackageName();
                try {
                    // In-app billing support is required: any non-OK code ends setup with that
                    // code, and mSetupDone stays false.
                    int response = mService.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscription support is optional: a non-OK code here only leaves
                    // mSubscriptionsSupported false, and setup still succeeds.
                    response = mService.isBillingSupported(3, packageName, ITEM_TYPE_SUBS);
                    mSubscriptionsSupported = response == BILLING_RESPONSE_RESULT_OK;
                    mSetupDone = true;
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }
                // Reached only after both probes returned without a RemoteException and in-app
                // support was confirmed.
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service reference is cleared here; mSetupDone keeps its value.
                mService = null;
            }
        };
        // Binding is asynchronous; the setup listener hears the outcome only when
        // onServiceConnected runs.
        mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public synchronized boolean isAsyncInProgress() {
        return mAsyncInProgress;
    }

    /** Unbinds the billing service; not while an asynchronous operation runs. */
    public void dispose() throws IabAsyncInProgressException {
        // Only the busy check is done under the lock; the unbinding below runs outside it.
        synchronized (this) {
            if (mAsyncInProgress) {
                throw new IabAsyncInProgressException("Can't dispose because an async operation ("
                        + mAsyncOperation + ") is in progress.");
            }
        }
        // mDisposed is set after unbinding. From then on, post drops any result a worker finishes
        // later, and a late onServiceConnected does nothing.
        mSetupDone = false;
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mDisposed = true;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /** Starts buying an in-app product; the result comes through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        // The flag goes up first. Every failure path below lowers it before calling the listener,
        // so the listener may start another operation.
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            // The last argument, the developer payload, is sent empty.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            // A bundle with no RESPONSE_CODE counts as OK; see getResponseCode.
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                logDebug("Unable to buy item, error response: " + getResponseDesc(response));
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored before launching so handleActivityResult can match the result. The busy flag
            // stays raised until that call.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The outcome comes back to the activity's onActivityResult, which has to pass it to
            // handleActivityResult to finish the flow.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
            return;
        } catch (IntentSender.SendIntentException e) {
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        flagEndAsync();
        listener.onIabPurchaseFinished(result, null);
    }

    /** Finishes a purchase flow whose request code this is; returns false for other results. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request code, or with no pending purchase, returns false and leaves
        // the busy flag untouched.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        // The flag is lowered before the listener runs, so the listener can start a new operation.
        flagEndAsync();
        Purchase purchase = null;
        IabResult result;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else if (resultCode == Activity.RESULT_OK
                && getResponseCode(data.getExtras()) == BILLING_RESPONSE_RESULT_OK) {
            // This branch needs both an OK activity result and an OK service code in the extras.
            // The purchase JSON and its signature come from these two extras.
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                // The purchase is parsed before it is verified, so a failed check can still name
                // the SKU. The listener then receives the parsed purchase together with the
                // failure result. A parse error instead leaves purchase null.
                purchase = new Purchase(purchaseData);
                result = verifyPurchase(purchaseData, signature)
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                        : new IabResult(IABHELPER_VERIFICATION_FAILED,
                                "Signature verification failed for sku " + purchase.getSku());
            } catch (JSONException | NullPointerException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // The activity finished OK but the service reported an error; that service code
            // becomes the result code.
            result = new IabResult(getResponseCode(data.getExtras()), "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        logDebug("Purchase result: " + result);
        mPurchaseListener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Queries owned purchases (and product details when asked) on a background thread. */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> itemSkus,
            final List<String> subsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // The flag is raised on the caller's thread, so a second call throws before any thread
        // starts.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                // A fresh Inventory is built on every query, so a previous result is never
                // changed.
                Inventory inv = new Inventory();
                try {
                    // In-app purchases come first, then their details, then subscriptions only if
                    // setup found support. The first IabException stops everything, and the
                    // listener gets its result with a null inventory.
                    queryPurchases(inv, ITEM_TYPE_INAPP);
                    if (querySkuDetails) querySkuDetails(inv, ITEM_TYPE_INAPP, itemSkus);
                    if (mSubscriptionsSupported) {
                        queryPurchases(inv, ITEM_TYPE_SUBS);
                        if (querySkuDetails) querySkuDetails(inv, ITEM_TYPE_SUBS, subsSkus);
                    }
                } catch (IabException e) {
                    result = e.mResult;
                    inv = null;
                }
                final IabResult finalResult = result;
                final Inventory finalInv = inv;
                // The flag is cleared on the main thread, just before the listener, so the
                // operation counts as busy until the result is delivered.
                post(new Runnable() {
                    @Override
                    public void run() {
                        flagEndAsync();
                        listener.onQueryInventoryFinished(finalResult, finalInv);
                    }
                });
            }
        }).start();
    }

    /** Consumes a purchase on a background thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // The purchase token, parsed from the purchase JSON, identifies what to
                    // consume.
                    int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.mToken);
                    result = response == BILLING_RESPONSE_RESULT_OK
                            ? new IabResult(response, "Successful consume of sku " + purchase.getSku())
                            : new IabResult(response, "Error consuming sku " + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                }
                final IabResult finalResult = result;
                post(new Runnable() {
                    @Override
                    public void run() {
                        flagEndAsync();
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    /**
     * Example: code 4 gives "4:Item Unavailable". Code -1003 gives i = -1001 - (-1003) = 2, so
     * "-1003:Verification Failed". Code 9 fits neither table and gives "9:Unknown".
     */
    static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSES.length) return code + ":" + RESPONSES[code];
        int i = IABHELPER_REMOTE_EXCEPTION - code;
        if (i >= 0 && i < HELPER_ERRORS.length) return code + ":" + HELPER_ERRORS[i];
        return code + ":Unknown";
    }

    private void queryPurchases(Inventory inv, String itemType) throws IabException {
        // Pages through owned items: a null token asks for the first page, and each reply may
        // carry a token for the next.
        String continueToken = null;
        do {
            Bundle owned;
            try {
                owned = mService.getPurchases(3, mContext.getPackageName(), itemType, continueToken);
            } catch (RemoteException e) {
                throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
            }
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists are matched by index, so signature i belongs to data entry i. An entry
            // that fails verification is skipped, but one that fails to parse aborts the whole
            // query.
            for (int i = 0; i < dataList.size(); i++) {
                if (!verifyPurchase(dataList.get(i), signatureList.get(i))) {
                    logDebug("Purchase signature verification failed, not adding: " + dataList.get(i));
                    continue;
                }
                try {
                    inv.addPurchase(new Purchase(dataList.get(i)));
                } catch (JSONException e) {
                    throw new IabException(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
            // A missing or empty token ends the loop; TextUtils.isEmpty treats null as empty.
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
    }

    private void querySkuDetails(Inventory inv, String itemType, List<String> skus) throws IabException {
        // A null list means no details are wanted; an empty list makes the loop below run zero
        // times.
        if (skus == null) return;
        // The service takes at most 20 SKUs per request.
        for (int start = 0; start < skus.size(); start += 20) {
            // Example: 45 SKUs go out in three requests, covering indices 0–19, 20–39 and 40–44,
            // since min caps the last end at 45. The sublist is copied because putStringArrayList
            // needs an ArrayList.
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST",
                    new ArrayList<>(skus.subList(start, Math.min(start + 20, skus.size()))));
            Bundle details;
            try {
                details = mService.getSkuDetails(3, mContext.getPackageName(), itemType, query);
            } catch (RemoteException e) {
                throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying prices.");
            }
            int response = getResponseCode(details);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying prices of items).");
            }
            try {
                // Each DETAILS_LIST entry becomes one SkuDetails; a later entry with the same SKU
                // replaces an earlier one in the inventory.
                for (String json : details.getStringArrayList("DETAILS_LIST")) inv.addSkuDetails(new SkuDetails(json));
            } catch (JSONException e) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "Failed to parse product details.");
            }
        }
    }

    /** True only when the signature is the key's SHA1withRSA signature of the purchase data. */
    private boolean verifyPurchase(String signedData, String signature) {
        // Empty data, an empty key or an empty signature gives false without any crypto work.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The public key is rebuilt from its X.509 base64 form on every call.
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            // The data is signed as bytes, encoded here with the platform's default charset.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            logDebug("Signature verification failed: " + e);
            return false;
        }
    }

    private static int getResponseCode(Bundle b) {
        // A null bundle, or one without RESPONSE_CODE, yields OK. Reading the value through Number
        // accepts both Integer and Long.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
    }

    /**
     * Check and set happen under one lock, so two threads cannot both start an operation.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private synchronized void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    /** Answers on the main thread; the operation counts as running until then. */
    private void post(Runnable r) {
        // After dispose, results are dropped, and their listeners are never called.
        if (!mDisposed) mHandler.post(r);
    }

    private void logDebug(String msg) {
        // Logs only after enableDebugLogging(true).
        if (mDebugLog) Log.d(TAG, msg);
    }
}
