// Stand-in for com.cs.bd.ad.params.AdSdkParamsBuilder of the ad SDK (not served); written from its
// caller LoadAdTask: one load's parameters. The stand-in's load reads the position and the
// listener; the rest is kept as given.
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.MoPubAdConfig;

public class AdSdkParamsBuilder {

    public final Context mContext;
    public final int mVirtualModuleId;
    public final AdSdkManager.ILoadAdvertDataListener mListener;

    private AdSdkParamsBuilder(Builder builder) {
        mContext = builder.mContext;
        mVirtualModuleId = builder.mVirtualModuleId;
        mListener = builder.mListener;
    }

    public static class Builder {
        private final Context mContext;
        private final int mVirtualModuleId;
        private final AdSdkManager.ILoadAdvertDataListener mListener;
        private MoPubAdConfig mMoPubAdConfig;
        private int mReturnAdCount = 1;
        private boolean mNeedDownloadIcon;
        private boolean mNeedDownloadBanner;
        private boolean mNeedPreResolve;
        private boolean mPreResolveBeforeShow;
        private boolean mRequestData;
        private int mUserFrom;
        private String mBuyUserChannel;
        private int mCDays;
        private AdSet mSupportAdTypes;
        private String mAppMonetApplicationId;
        private OuterAdLoader mOuterAdLoader;

        /** The third argument is always null from the callers; the stand-in does not use it. */
        public Builder(Context context, int virtualModuleId, Object unused, AdSdkManager.ILoadAdvertDataListener listener) {
            mContext = context;
            mVirtualModuleId = virtualModuleId;
            mListener = listener;
        }

        public Builder moPubAdConfig(MoPubAdConfig config) {
            mMoPubAdConfig = config;
            return this;
        }

        public Builder returnAdCount(int count) {
            mReturnAdCount = count;
            return this;
        }

        public Builder isNeedDownloadIcon(boolean need) {
            mNeedDownloadIcon = need;
            return this;
        }

        public Builder isNeedDownloadBanner(boolean need) {
            mNeedDownloadBanner = need;
            return this;
        }

        public Builder isNeedPreResolve(boolean need) {
            mNeedPreResolve = need;
            return this;
        }

        public Builder isPreResolveBeforeShow(boolean preResolve) {
            mPreResolveBeforeShow = preResolve;
            return this;
        }

        public Builder isRequestData(boolean request) {
            mRequestData = request;
            return this;
        }

        public Builder userFrom(int userFrom) {
            mUserFrom = userFrom;
            return this;
        }

        public Builder buyuserchannel(String buyUserChannel) {
            mBuyUserChannel = buyUserChannel;
            return this;
        }

        public Builder cdays(int cDays) {
            mCDays = cDays;
            return this;
        }

        public Builder supportAdTypeArray(AdSet adSet) {
            mSupportAdTypes = adSet;
            return this;
        }

        public Builder appMonetApplicationId(String id) {
            mAppMonetApplicationId = id;
            return this;
        }

        public Builder outerAdLoader(OuterAdLoader loader) {
            mOuterAdLoader = loader;
            return this;
        }

        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
