// Stand-in for com.cs.bd.ad.manager.AdSdkManager of the ad SDK (not served); written from its
// caller LoadAdTask, which implements its load listener.
package com.cs.bd.ad.manager;

import com.cs.bd.ad.bean.AdModuleInfoBean;

public class AdSdkManager {

    /** A load's answers, and the shows, clicks and closes of the ad it gave. */
    public interface ILoadAdvertDataListener {
        void onAdInfoFinish(boolean isSuccess, AdModuleInfoBean adBean);

        void onAdImageFinish(AdModuleInfoBean adBean);

        void onAdFail(int errorCode);

        void onAdShowed(Object ad);

        void onAdClicked(Object ad);

        void onAdClosed(Object ad);
    }
}
