// Stand-in for com.base.pay.googlepay.core.listener.SetupListener of the billing SDK (not served);
// written from its callers GooglePayManager and ConsumePayTestActivity: billing setup's answer.
package com.base.pay.googlepay.core.listener;

import com.base.pay.googlepay.core.PayResult;

public interface SetupListener {

    void onSetupFinished(PayResult result);

    void onSetupFailed();
}
