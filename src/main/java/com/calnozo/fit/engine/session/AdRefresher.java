/*
 * Shows ads for one placement in a CommonAdView. requestAd starts a load. onAdFinish receives the
 * loaded module from EventBus and either shows it at once or keeps it pending. showPendingAd binds
 * the module and arms a one-shot timeout. When the timeout fires, or the ad is clicked while it is
 * armed, the ads are destroyed, the view is hidden and cancelAdRequest runs. The constructor
 * registers with EventBus, so stop must be called to unregister and drop a pending timeout.
 */
package com.calnozo.fit.engine.session;

import android.os.Handler;
import android.view.View;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.calnozo.fit.engine.AdControl;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.engine.ad.AdManager2;
import com.calnozo.fit.entity.holder.AdClickEvent;
import com.calnozo.fit.entity.holder.AdModuleHolder;
import com.calnozo.fit.widget.ad.CommonAdView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 广告展示控制器，管理广告的请求、展示、自动刷新与超时隐藏
 */
public class AdRefresher {

    private Handler timeoutHandler = new Handler();
    private boolean showOnLoad;
    private CommonAdView adView;
    private int adPosition;
    private AdModuleInfoBean pendingAd;
    /**
     * Sets its own reference to null when it runs, so it runs at most once per instance and
     * showPendingAd never arms it again.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timeoutRunning = false;
            timeoutTask = null;
            adView.destroyAds();
            adView.setVisibility(View.GONE);
            cancelAdRequest();
        }
    };
    private boolean timeoutRunning;
    private boolean refreshPaused;

    public AdRefresher(CommonAdView adView, int adPosition) {
        this.adView = adView;
        this.adPosition = adPosition;
        EventBus.getDefault().register(this);
    }

    public void requestAd() {
        AdManager2.getInstance().loadAd(adPosition);
    }

    public void stop() {
        timeoutHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdFinish(AdModuleHolder holder) {
        // All placements share the bus, so only holders whose request code equals this position
        // are handled.
        if (holder.getRequestCode() == adPosition) {
            AdModuleInfoBean moduleInfo = holder.getModuleInfo();
            AdManager2.getInstance().clearAdCache(adPosition);
            AdManager.setAutoRefresh(moduleInfo, false);
            pendingAd = moduleInfo;
            if (showOnLoad) {
                showPendingAd();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClick(AdClickEvent event) {
        // A click while the timeout is armed cancels the delayed post and runs the hide task at
        // once.
        if (event.getRequestCode() == adPosition && timeoutRunning) {
            timeoutHandler.removeCallbacksAndMessages(null);
            if (timeoutTask != null) {
                timeoutTask.run();
            }
        }
    }

    public void setShowOnLoad(boolean show) {
        this.showOnLoad = show;
    }

    public void pauseRefresh() {
        refreshPaused = true;
        adView.setAutoRefreshEnabled(false);
        // Ads that arrive while paused stay in pendingAd until resumeRefresh shows them.
        showOnLoad = false;
    }

    public void resumeRefresh() {
        refreshPaused = false;
        adView.setAutoRefreshEnabled(true);
        showOnLoad = true;
        showPendingAd();
    }

    public void showPendingAd() {
        if (pendingAd == null) {
            return;
        }
        adView.bindAdModule(pendingAd, adPosition);
        if (!refreshPaused) {
            adView.setAutoRefreshEnabled(true);
        }
        pendingAd = null;
        // Example: a 30-second split gives 30000 ms. A split of 0 or less, ad type 8200 or an
        // already used task skips arming. Removing earlier posts keeps at most one timeout
        // pending.
        long timeoutMs = AdControl.getInstance().getTimeSplitSeconds() * 1000L;
        if (adView.getAdType() != 8200 && timeoutMs > 0 && timeoutTask != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler.postDelayed(timeoutTask, timeoutMs);
            timeoutRunning = true;
        }
    }

    public void cancelAdRequest() {
        AdManager2.getInstance().loadAd(adPosition, new int[]{4});
    }
}
