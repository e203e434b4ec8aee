// Stand-in for com.mopub.nativeads.MoPubStaticNativeAdRenderer of the MoPub SDK (not served);
// written from its caller LoadAdTask: draws a native ad with a ViewBinder's layout and ids.
package com.mopub.nativeads;

/**
 * Draws nothing in this stub, while MoPub's renderer creates and fills the ad view.
 */
public class MoPubStaticNativeAdRenderer {

    private final ViewBinder mViewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }
}
