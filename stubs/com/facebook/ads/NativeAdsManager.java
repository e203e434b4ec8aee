// Stand-in for com.facebook.ads.NativeAdsManager of the Facebook Audience Network SDK (not served);
// written from its caller LoadAdTask. A load answers on the main thread with one plain native ad
// of the placement.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {

    private final Context mContext;
    private final String mPlacementId;
    private final int mCount;
    private final List<NativeAd> mAds = new ArrayList<>();
    private Listener mListener;
    private int mNext;

    public NativeAdsManager(Context context, String placementId, int count) {
        mContext = context;
        mPlacementId = placementId;
        mCount = count;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Unlike Audience Network's manager, which may call onAdError, this stub ignores the count,
     * always gives exactly one ad and never fails.
     */
    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAds.clear();
                mNext = 0;
                mAds.add(new NativeAd(mContext, mPlacementId));
                if (mListener != null) {
                    mListener.onAdsLoaded();
                }
            }
        });
    }

    public int getUniqueNativeAdCount() {
        return mAds.size();
    }

    /** The loaded ads in turn, starting over after the last. */
    public NativeAd nextNativeAd() {
        if (mAds.isEmpty()) {
            return null;
        }
        NativeAd ad = mAds.get(mNext % mAds.size());
        mNext++;
        return ad;
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}
