// Stand-in for com.base.pay.googlepay.core.PayResult of the billing SDK (not served); written from
// its callers GooglePayManager and ConsumePayTestActivity: a billing answer, a Play Billing
// response code (0 OK, 1 user cancelled, 8 item not owned) and its message.
package com.base.pay.googlepay.core;

public class PayResult {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_NOT_OWNED = 8;

    private final int mResponse;
    private final String mMessage;

    public PayResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == OK;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "PayResult: " + mMessage + " (response " + mResponse + ")";
    }
}
