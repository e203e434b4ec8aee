// Stand-in for com.intowow.sdk.RequestInfo of the Intowow SDK (not served); written from its caller
// LoadAdTask: a load's placement and timeout.
package com.intowow.sdk;

public class RequestInfo {

    private String mPlacement;
    private long mTimeout;

    public void setPlacement(String placement) {
        mPlacement = placement;
    }

    public void setTimeout(long timeoutMillis) {
        mTimeout = timeoutMillis;
    }
}
