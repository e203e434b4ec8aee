/*
 * Groups a list of Facebook Audience Network NativeAd objects with the request code they belong to
 * and the time they were loaded, stored as a long whose unit is chosen by the caller.
 */
package com.calnozo.fit.entity.model;

import com.facebook.ads.NativeAd;

import java.util.ArrayList;

public class FbDilutionAdsBean {
    private int mRequestCode;
    private ArrayList<NativeAd> mFbAds;
    private long mAdsLoadedTime;

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    public ArrayList<NativeAd> getFbAds() {
        return mFbAds;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here too.
     */
    public void setFbAds(ArrayList<NativeAd> fbAds) {
        this.mFbAds = fbAds;
    }

    public void setAdsLoadedTime(long adsLoadedTime) {
        this.mAdsLoadedTime = adsLoadedTime;
    }

    public long getAdsLoadedTime() {
        return mAdsLoadedTime;
    }
}
