// Stand-in for com.base.pay.googlepay.core.Purchase of the billing SDK (not served); written from
// its callers GooglePayManager (getOriginalJson) and ConsumePayTestActivity (consume): an owned
// item, "inapp" or "subs", with Play's JSON for it.
package com.base.pay.googlepay.core;

public class Purchase {

    private final String mItemType;
    private final String mSku;
    private final String mOriginalJson;

    public Purchase(String itemType, String sku, String originalJson) {
        mItemType = itemType;
        mSku = sku;
        mOriginalJson = originalJson;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }
}
