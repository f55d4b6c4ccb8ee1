/*
 * Parses the store's purchase JSON once, in the constructor. Malformed JSON throws JSONException,
 * while a missing field does not throw because optString is used. IabHelper.consumeAsync reads
 * mToken.
 */
package com.dorrirex.calculator.utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the purchase data JSON that the store returns.
 */
public class Purchase {
    String mOrderId;
    String mSku;
    String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String toString() {
        return "Purchase(sku:" + mSku + ", orderId:" + mOrderId + ")";
    }
}
