// Stand-in for com.intowow.sdk.DisplayAd of the Intowow SDK (not served); written from its caller
// LoadAdTask. A load answers on the main thread: this ad is loaded.
package com.intowow.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DisplayAd implements Ad {

    private AdListener mListener;

    public DisplayAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(RequestInfo requestInfo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoaded(DisplayAd.this);
                }
            }
        });
    }
}
