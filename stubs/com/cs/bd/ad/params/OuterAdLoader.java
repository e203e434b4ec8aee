// Stand-in for com.cs.bd.ad.params.OuterAdLoader of the ad SDK (not served); written from its
// implementer LoadAdTask: a loader the app gives for an ad source the SDK does not load itself.
// The stand-in loads house ads only, so it never calls one.
package com.cs.bd.ad.params;

import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

public abstract class OuterAdLoader {

    private int mAdSourceType;
    private String mAdRequestId;

    public abstract long getTimeOut();

    public abstract void loadAd(OuterSdkAdSourceListener listener);

    public int getAdSourceType() {
        return mAdSourceType;
    }

    public String getAdRequestId() {
        return mAdRequestId;
    }

    public interface OuterSdkAdSourceListener {
        void onException(int errorCode);

        void onFinish(SdkAdSourceAdInfoBean adInfo);

        void onAdClicked(Object ad);
    }
}
