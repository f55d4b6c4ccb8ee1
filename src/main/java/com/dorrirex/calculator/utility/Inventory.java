package com.dorrirex.calculator.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases that the store reports as owned, by sku.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    /** The owned purchase of that sku, or null. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
