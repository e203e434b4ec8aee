// Stand-in for com.facebook.ads.NativeAd of the Facebook Audience Network SDK (not served); written
// from its callers LoadAdTask, FbDilutionAdsBean and NativeAdListHolder, which use it as a type: a
// native ad of a placement.
package com.facebook.ads;

import android.content.Context;

public class NativeAd {

    private final String mPlacementId;

    /**
     * Keeps only the placement, with no loadAd, unlike Audience Network's NativeAd.
     */
    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    @Override
    public String toString() {
        return "NativeAd{placement=" + mPlacementId + "}";
    }
}
