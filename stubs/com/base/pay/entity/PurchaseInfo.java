// Stand-in for com.base.pay.entity.PurchaseInfo of the billing SDK (not served); written from its
// callers GooglePayManager and ConsumePayTestActivity: what a purchase or a consume is made for
// (the user's token, the SKU, a count and a payload) and the order id Play gives a bought item.
package com.base.pay.entity;

public class PurchaseInfo {

    private final String mToken;
    private final String mSku;
    private final long mQuantity;
    private final String mPayload;
    private String mOrderId;

    public PurchaseInfo(String token, String sku, long quantity, String payload) {
        mToken = token;
        mSku = sku;
        mQuantity = quantity;
        mPayload = payload;
    }

    /** Null: the stand-in completes no purchase, so no order is ever made. */
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public String toString() {
        return "PurchaseInfo{sku=" + mSku + ", quantity=" + mQuantity + ", payload=" + mPayload + "}";
    }
}
