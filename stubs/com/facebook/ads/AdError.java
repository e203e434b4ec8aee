// Stand-in for com.facebook.ads.AdError of the Facebook Audience Network SDK (not served); written
// from its caller LoadAdTask: why a load failed.
package com.facebook.ads;

/**
 * This stub has no getErrorCode or getErrorMessage, unlike Audience Network's AdError.
 */
public class AdError {

    private final int mErrorCode;
    private final String mErrorMessage;

    public AdError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "AdError{" + mErrorCode + ", " + mErrorMessage + "}";
    }
}
