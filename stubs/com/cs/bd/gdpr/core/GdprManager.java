// Stand-in for com.cs.bd.gdpr.core.GdprManager of the GDPR consent SDK (not served); written from
// its caller StartActivity. Holds the SDK's limit-state callback.
package com.cs.bd.gdpr.core;

public class GdprManager {

    /** Whether the app is limited: a GDPR user who has not agreed yet. */
    public interface LimitCallback {
        void onResult(boolean limited);
    }
}
