/*
 * Wraps the store's billing service behind listener callbacks. Setup, inventory query and consume
 * call InAppBillingService on the caller's own thread, turn its response code into an IabResult,
 * and post the listener call to the main looper. Called on the main thread, the listener therefore
 * runs only after the calling code has returned to the looper. A purchase is split in two:
 * launchPurchaseFlow records the request code and listener and starts the buy intent, and the
 * activity's onActivityResult must pass its result to handleActivityResult, which clears that
 * record and reports to the listener. Only one purchase flow can be pending at a time.
 */
package com.dorrirex.calculator.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

/**
 * In-app billing helper. It talks to the store's billing service: setup, the inventory of owned
 * items, consumption, and the purchase flow, whose result comes back through the activity's
 * onActivityResult into handleActivityResult. Listener calls are posted to the main thread.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = InAppBillingService.RESULT_OK;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = InAppBillingService.RESULT_USER_CANCELED;
    /**
     * Codes the helper sets itself. -1002 means the purchase data could not be read or the result
     * came with no intent; -1006 means the purchase screen returned neither OK nor canceled.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    String mSignatureBase64;
    /**
     * Built on the main looper, so every listener call from setup, inventory and consume runs on
     * the main thread, whichever thread made the request.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Stays false until startSetup has run.
     */
    boolean mSubscriptionsSupported = false;

    /** Set while a purchase flow waits for its activity result. */
    boolean mPurchasing = false;
    /**
     * Valid only while mPurchasing is true; handleActivityResult matches incoming results against
     * this code and reports to this listener.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Only the in-app check decides the reported setup result. Subscription support is checked
        // separately and only stored, so setup can succeed while subscriptions are unsupported.
        int response = InAppBillingService.isBillingSupported(ITEM_TYPE_INAPP);
        mSubscriptionsSupported =
                InAppBillingService.isBillingSupported(ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
        final IabResult result = new IabResult(response,
                response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing unavailable.");
        mHandler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    public boolean subscriptionsSupported() {
        return mSubscriptionsSupported;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Inventory keys purchases by sku, so two entries with the same productId leave only the
        // last one parsed.
        final Inventory inv = new Inventory();
        IabResult parsed = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        try {
            for (String json : InAppBillingService.getPurchases()) {
                inv.addPurchase(new Purchase(json));
            }
        } catch (JSONException e) {
            // The exception ends the loop, so the listener gets the purchases parsed before the
            // bad entry together with the -1002 result.
            parsed = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data.");
        }
        final IabResult result = parsed;
        mHandler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // Consumes by the purchaseToken read from the purchase JSON; the message names the sku on
        // success and on failure alike.
        int response = InAppBillingService.consumePurchase(purchase.mToken);
        final IabResult result = new IabResult(response,
                response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku()
                        : "Error consuming sku " + purchase.getSku());
        mHandler.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /**
     * Opens the store's purchase screen for the sku. Throws IllegalStateException while another
     * flow has not returned yet.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (mPurchasing) {
            throw new IllegalStateException("Can't start purchase of " + sku + ": another purchase is in progress.");
        }
        // Set before the buy screen starts, so a second launch throws until handleActivityResult
        // clears the flag.
        mPurchasing = true;
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        act.startActivityForResult(InAppBillingService.getBuyIntent(act, sku, extraData), requestCode);
    }

    /**
     * Hands the purchase screen's result to the flow's listener. Returns false when the result
     * belongs to another request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets the activity handle the result itself. A result with another
        // request code, or any result while no flow is pending, leaves the pending state
        // untouched.
        if (!mPurchasing || requestCode != mRequestCode) {
            return false;
        }
        mPurchasing = false;

        IabResult result;
        Purchase purchase = null;
        // A missing intent counts as a bad response, while an intent without RESPONSE_CODE counts
        // as OK. Example: RESULT_OK with data null gives -1002, which is neither OK nor a cancel,
        // so the flow reports -1006.
        int response = (data == null) ? IABHELPER_BAD_RESPONSE
                : data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            try {
                purchase = new Purchase(data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA));
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        Log.d("IabHelper", result.toString());
        // Called directly rather than posted, so it runs inside the caller's onActivityResult.
        // purchase is null on every path except a parsed success.
        mPurchaseListener.onIabPurchaseFinished(result, purchase);
        return true;
    }
}
