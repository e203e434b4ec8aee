// Stand-in for com.base.pay.googlepay.listener.PurchaseListener of the billing SDK (not served);
// written from its caller GooglePayManager: a purchase flow's start and end.
package com.base.pay.googlepay.listener;

import com.base.pay.entity.PurchaseInfo;
import com.base.pay.googlepay.core.PayResult;

public interface PurchaseListener {

    void onStart(PurchaseInfo purchase);

    void onSuccess(PurchaseInfo purchase);

    void onFail(PurchaseInfo purchase, PayResult result);
}
