// Stand-in for com.cs.bd.ad.http.bean.BaseModuleDataItemBean of the ad SDK (not served); written
// from its callers LoadAdTask and AdSet: an ad position's configuration (its ad source and type,
// its Facebook ids and its frequency). The stand-in's house ads have no Facebook ids.
package com.cs.bd.ad.http.bean;

public class BaseModuleDataItemBean {

    private int mAdvDataSource;
    private int mOnlineAdvType;

    public void setAdvDataSource(int advDataSource) {
        mAdvDataSource = advDataSource;
    }

    public int getAdvDataSource() {
        return mAdvDataSource;
    }

    public void setOnlineAdvType(int onlineAdvType) {
        mOnlineAdvType = onlineAdvType;
    }

    public int getOnlineAdvType() {
        return mOnlineAdvType;
    }

    public String[] getFbIds() {
        return null;
    }

    public int getAdFrequency() {
        return 0;
    }
}
