// Stand-in for com.base.pay.googlepay.core.PayException of the billing SDK (not served); written
// from its caller GooglePayManager, which catches it around PayManager.handleActivityResult.
package com.base.pay.googlepay.core;

public class PayException extends Exception {

    public PayException(String message) {
        super(message);
    }
}
