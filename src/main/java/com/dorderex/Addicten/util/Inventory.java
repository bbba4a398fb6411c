/*
 * Holds one inventory query's results in two maps keyed by SKU: owned purchases and product
 * details. IabHelper fills them through its package-private add methods on the worker thread, then
 * hands the inventory to the listener. A second entry with the same SKU replaces the first.
 */
package com.dorderex.Addicten.util;

import java.util.HashMap;
import java.util.Map;

/** Owned purchases and product details from one inventory query. */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public boolean hasDetails(String sku) {
        return mSkuMap.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }

    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }
}
