// Stand-in for com.intowow.sdk.AdError of the Intowow SDK (not served); written from its caller
// LoadAdTask: why a load failed.
package com.intowow.sdk;

public class AdError {

    private final int mErrorCode;

    public AdError(int errorCode) {
        mErrorCode = errorCode;
    }
}
