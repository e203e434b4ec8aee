// Stand-in for com.cs.bd.ad.params.ClientParams of the ad SDK (not served); written from its caller
// AdManager2: who the client is (buy channel, install time, upgrade user, user-from).
package com.cs.bd.ad.params;

public class ClientParams {

    private final String mBuyChannel;
    private final long mInstallTime;
    private final boolean mUpgrade;
    private String mUseFrom;

    public ClientParams(String buyChannel, long installTime, boolean upgrade) {
        mBuyChannel = buyChannel;
        mInstallTime = installTime;
        mUpgrade = upgrade;
    }

    public void setUseFrom(String useFrom) {
        mUseFrom = useFrom;
    }

    @Override
    public String toString() {
        return "ClientParams{buyChannel=" + mBuyChannel + ", installTime=" + mInstallTime + ", upgrade=" + mUpgrade
                + ", useFrom=" + mUseFrom + "}";
    }
}
