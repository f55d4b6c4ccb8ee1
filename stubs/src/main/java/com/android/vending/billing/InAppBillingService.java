// Stand-in for the Google Play in-app billing service: a local store that never charges anything;
// purchases succeed only when a test arms approveNextPurchase().
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** In-app billing store stand-in; all state is static and synchronized on the class. */
public final class InAppBillingService {

    /** Response code: success. */
    public static final int RESULT_OK = 0;
    /** Response code: the user cancelled (the default answer of the buy screen). */
    public static final int RESULT_USER_CANCELED = 1;
    /** Response code: billing is not available for the requested item type. */
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    /** Response code: no owned purchase matches. */
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    /** Result extra: response code (int). */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    /** Result extra: purchase JSON. */
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    /** Result extra: purchase signature (always empty here). */
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /** Buy intent extra: product id. */
    public static final String EXTRA_SKU = "sku";
    /** Buy intent extra: developer payload. */
    public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";

    private static final List<JSONObject> OWNED = new ArrayList<JSONObject>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static boolean approveNext;
    private static int orderCounter;

    private InAppBillingService() {
    }

    /** RESULT_OK for "inapp" and "subs", RESULT_BILLING_UNAVAILABLE otherwise. */
    public static int isBillingSupported(String itemType) {
        boolean known = "inapp".equals(itemType) || "subs".equals(itemType);
        return known ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /** JSON strings of the owned purchases that were not consumed yet. */
    public static synchronized List<String> getPurchases() {
        List<String> result = new ArrayList<String>();
        for (JSONObject purchase : OWNED) {
            result.add(purchase.toString());
        }
        return result;
    }

    /** Explicit intent to {@link BuyActivity} carrying the sku and payload. */
    public static Intent getBuyIntent(Context context, String sku, String developerPayload) {
        return new Intent(context, BuyActivity.class)
                .putExtra(EXTRA_SKU, sku)
                .putExtra(EXTRA_DEVELOPER_PAYLOAD, developerPayload);
    }

    /** Removes the owned purchase with this token; RESULT_ITEM_NOT_OWNED if there is none. */
    public static synchronized int consumePurchase(String purchaseToken) {
        for (Iterator<JSONObject> it = OWNED.iterator(); it.hasNext();) {
            if (it.next().optString("purchaseToken").equals(purchaseToken)) {
                it.remove();
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    /** Makes the next buy screen (one-shot) approve the purchase. */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    /** Test hook: forgets all owned purchases and any armed approval. */
    public static synchronized void reset() {
        OWNED.clear();
        approveNext = false;
    }

    /** Returns the JSON of a new owned purchase if approval was armed, else null. */
    private static synchronized String takeApproval(String sku, String payload) {
        if (!approveNext) {
            return null;
        }
        approveNext = false;
        orderCounter++;
        try {
            JSONObject purchase = new JSONObject()
                    .put("orderId", String.format("STANDIN.%04d", orderCounter))
                    .put("productId", sku == null ? "" : sku)
                    .put("purchaseToken", String.format("standin.token.%04d.%08x",
                            orderCounter, RANDOM.nextInt()))
                    .put("purchaseState", 0)
                    .put("developerPayload", payload == null ? "" : payload);
            OWNED.add(purchase);
            return purchase.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Buy screen stand-in: answers at once. Unpaid (RESULT_CANCELED, RESULT_USER_CANCELED)
     * unless {@link #approveNextPurchase()} was called.
     */
    public static class BuyActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent in = getIntent();
            String data = takeApproval(in == null ? null : in.getStringExtra(EXTRA_SKU),
                    in == null ? null : in.getStringExtra(EXTRA_DEVELOPER_PAYLOAD));
            if (data == null) {
                setResult(RESULT_CANCELED,
                        new Intent().putExtra(RESPONSE_CODE, RESULT_USER_CANCELED));
            } else {
                setResult(Activity.RESULT_OK, new Intent()
                        .putExtra(RESPONSE_CODE, InAppBillingService.RESULT_OK)
                        .putExtra(INAPP_PURCHASE_DATA, data)
                        .putExtra(INAPP_DATA_SIGNATURE, ""));
            }
            finish();
        }
    }
}
