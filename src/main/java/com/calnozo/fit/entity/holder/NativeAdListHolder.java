/*
 * An AdItem subtype that stores a reference to a list of NativeAd objects through setNativeAds.
 */
package com.calnozo.fit.entity.holder;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;

public class NativeAdListHolder extends AdItem {

    private ArrayList<NativeAd> nativeAds;

    public void setNativeAds(ArrayList<NativeAd> nativeAds) {
        this.nativeAds = nativeAds;
    }
}
