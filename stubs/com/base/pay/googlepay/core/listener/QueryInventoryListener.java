// Stand-in for com.base.pay.googlepay.core.listener.QueryInventoryListener of the billing SDK (not
// served); written from its callers GooglePayManager and ConsumePayTestActivity: a query's answer.
package com.base.pay.googlepay.core.listener;

import com.base.pay.googlepay.core.Inventory;
import com.base.pay.googlepay.core.PayResult;

public interface QueryInventoryListener {

    void onQueryFinished(PayResult result, Inventory inventory);
}
