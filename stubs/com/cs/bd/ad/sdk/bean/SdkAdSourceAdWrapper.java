// Stand-in for com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper of the ad SDK (not served); written from
// its callers AdManager, LoadAdTask and StatisticsReporter: one loaded ad object and the request
// it came for.
package com.cs.bd.ad.sdk.bean;

public class SdkAdSourceAdWrapper {

    private final Object mAdObject;
    private final String mAppKey;

    SdkAdSourceAdWrapper(String appKey, Object adObject) {
        mAppKey = appKey;
        mAdObject = adObject;
    }

    public Object getAdObject() {
        return mAdObject;
    }
}
