// Stand-in for com.cs.bd.ad.sdk.MoPubAdConfig of the ad SDK (not served); written from its caller
// LoadAdTask: the MoPub settings of a load.
package com.cs.bd.ad.sdk;

public class MoPubAdConfig {

    private MoPubNativeConfig mNativeConfig;

    public MoPubAdConfig moPubNativeConfig(MoPubNativeConfig nativeConfig) {
        mNativeConfig = nativeConfig;
        return this;
    }
}
