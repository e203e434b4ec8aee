// Stand-in for com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean of the ad SDK (not served); written from
// its callers AdManager, LoadAdTask and StatisticsReporter: the ad objects an ad source gave.
package com.cs.bd.ad.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class SdkAdSourceAdInfoBean {

    private final List<SdkAdSourceAdWrapper> mAdViewList = new ArrayList<>();

    public List<SdkAdSourceAdWrapper> getAdViewList() {
        return mAdViewList;
    }

    /** Adds the ad objects loaded for a request. */
    public void addAdViewList(String appKey, List<Object> adObjects) {
        for (Object adObject : adObjects) {
            mAdViewList.add(new SdkAdSourceAdWrapper(appKey, adObject));
        }
    }
}
