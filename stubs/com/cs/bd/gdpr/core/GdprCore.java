// Stand-in for com.cs.bd.gdpr.core.GdprCore of the GDPR consent SDK (not served); written from its
// callers PrivacyActivity and DataCollectionActivity. Holds the SDK's consent and delete callbacks.
package com.cs.bd.gdpr.core;

public class GdprCore {

    /** Whether the user still has to be asked for consent. */
    public interface ConsentCallback {
        void onResult(boolean needConsent);
    }

    /** The delete request's answer: code 0 and success true when the data was deleted. */
    public interface DeleteCallback {
        void onResult(int code, boolean success);
    }
}
