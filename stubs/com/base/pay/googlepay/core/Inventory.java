// Stand-in for com.base.pay.googlepay.core.Inventory of the billing SDK (not served); written from
// its callers GooglePayManager and ConsumePayTestActivity: the queried products and the owned
// items of one query.
package com.base.pay.googlepay.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> mSkuDetails;
    private final Map<String, Purchase> mPurchases;

    public Inventory(Map<String, SkuDetails> skuDetails, Map<String, Purchase> purchases) {
        mSkuDetails = skuDetails;
        mPurchases = purchases;
    }

    public List<String> getAllOwnedSkus() {
        return new ArrayList<>(mPurchases.keySet());
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuDetails.get(sku);
    }
}
