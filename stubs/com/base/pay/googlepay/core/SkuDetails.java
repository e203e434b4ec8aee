// Stand-in for com.base.pay.googlepay.core.SkuDetails of the billing SDK (not served); written from
// its caller ConsumePayTestActivity: a queried product.
package com.base.pay.googlepay.core;

public class SkuDetails {

    private final String mItemType;
    private final String mSku;

    public SkuDetails(String itemType, String sku) {
        mItemType = itemType;
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
