// Stand-in for com.cs.bd.ad.sdk.MoPubNativeConfig of the ad SDK (not served); written from its
// caller LoadAdTask: the renderer a MoPub native ad is drawn with.
package com.cs.bd.ad.sdk;

import com.mopub.nativeads.MoPubStaticNativeAdRenderer;

public class MoPubNativeConfig {

    private final MoPubStaticNativeAdRenderer mRenderer;

    /** The second argument is always null from the caller; the stand-in does not use it. */
    public MoPubNativeConfig(MoPubStaticNativeAdRenderer renderer, Object unused) {
        mRenderer = renderer;
    }
}
