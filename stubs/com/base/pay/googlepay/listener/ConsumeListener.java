// Stand-in for com.base.pay.googlepay.listener.ConsumeListener of the billing SDK (not served);
// written from its caller ConsumePayTestActivity: a consume's start and end.
package com.base.pay.googlepay.listener;

import com.base.pay.entity.PurchaseInfo;
import com.base.pay.googlepay.core.PayResult;

public interface ConsumeListener {

    void onConsumeStarted(PurchaseInfo purchase);

    void onConsumeSucceeded(PurchaseInfo purchase);

    void onConsumeFailed(PurchaseInfo purchase, PayResult result);
}
