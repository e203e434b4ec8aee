/*
 * Sets up the ad SDK and fronts a single LoadAdTask for loading, preloading, reading and clearing
 * cached ads per request code. init has to run before any load: it passes the statistics user id,
 * channel id, buy-channel data, install time and upgrade flag to AdSdkApi.initSDK, then supplies
 * the Google advertising id, read from the "sp_ad" preferences or fetched on a background thread.
 * showFullScreenAd consumes a cached ad either inline through AdViewPresenter or by opening
 * FullScreenAdActivity.
 */
package com.calnozo.fit.engine.ad;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.params.ClientParams;
import com.cs.statistic.StatisticsManager;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.activity.ad.FullScreenAdActivity;
import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.engine.AdControl;
import com.calnozo.fit.engine.abtest.ABTest;
import com.calnozo.fit.engine.user.UserInstallInfo;
import com.calnozo.fit.entity.constants.AppConstants;
import com.calnozo.fit.utils.AdvertisingIdUtil;
import com.calnozo.fit.utils.ChannelUtils;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.widget.ad.AdViewPresenter;
import com.calnozo.fit.widget.ad.CommonAdView;

public class AdManager2 {
    /**
     * One task inside the singleton, so its pending-request map and caches are shared by every
     * caller.
     */
    private LoadAdTask adLoadTask = new LoadAdTask();

    private AdManager2() {

    }

    public static AdManager2 getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final AdManager2 instance = new AdManager2();
    }

    public void init(Context context) {
        initSdk(context);
    }

    private void initSdk(Context context) {

        String gcId = StatisticsManager.getUserId(context);
        if (LogUtils2.isDebug()) {
            //开始输出
            AdSdkApi.setEnableLog(true);

        }
        // The value named versionCode is the channel id from ChannelUtils; it goes into the fifth
        // argument of initSDK.
        String versionCode = ChannelUtils.getChannelId(context);

        com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean buyChannelBean = com.cs.bd.buychannel.BuyChannelApi.getBuyChannelBean(context);
        String buyUserChannel = buyChannelBean.getBuyChannel();
        long firstInstallTime = UserInstallInfo.getInstance().getInstallTime();

        boolean isUpgradeUser = ABTest.getInstance().isUpgradeUser();

        ClientParams clientParams = new ClientParams(buyUserChannel, firstInstallTime, isUpgradeUser);

        // The int user-from value is stored in the client params as its decimal string.
        clientParams.setUseFrom(String.valueOf(buyChannelBean.getUserFrom()));
        // 初始化
        AdSdkApi.initSDK(context, "absworkout.gymworkout.butt.fitness.exercises.loseweight", gcId, "UNABLE-TO-RETRIEVE", versionCode,
                clientParams);
        fetchGoogleAdId();
    }

    private void fetchGoogleAdId() {
        final PrefsHelper prefs = PrefsHelper.get("sp_ad");
        String id = prefs.getString("key_ga_id");
        // TextUtils.isEmpty treats null and "" alike, so a missing key or an empty stored id both
        // lead to a fresh fetch; once a non-empty id is saved, later launches reuse it without
        // fetching again.
        if (TextUtils.isEmpty(id)) {
            LogUtils2.log(AppConstants.appNameRef, "google ad id is null , new thread to get ");
            //启动子线程获取
            new Thread() {
                @Override
                public void run() {
                    String advertisingId = AdvertisingIdUtil.getAdvertisingId(SportApp.getInstance());
                    AdSdkApi.setGoogleAdvertisingId(SportApp.getInstance(), advertisingId);
                    prefs.putStringSync("key_ga_id", advertisingId);
                    LogUtils2.log(AppConstants.appNameRef, "get google ad id success save in sp");
                }
            }.start();
        } else {
            LogUtils2.log(AppConstants.appNameRef, "get google ad id from sp id = " + id);
            //设置存在某处的google ID
            AdSdkApi.setGoogleAdvertisingId(SportApp.getInstance(), id);
        }
    }

    public void loadAd(int requestCode) {
        // Uses the application context and no ad type filter; a code that already has a request in
        // flight is ignored by LoadAdTask.
        adLoadTask.loadAd(SportApp.getInstance(), requestCode, null);
    }

    public void loadAd(int requestCode, int[] supportAdTypes) {
        adLoadTask.loadAd(SportApp.getInstance(), requestCode, supportAdTypes);
    }

    /**
     * 返回预加载的广告缓存
     */
    public AdModuleInfoBean getCachedAd(int requestCode) {
        return adLoadTask.getPreloadAd(requestCode);
    }

    public void preloadAd(Context context, int requestCode) {
        // Routes through forceLoadAd, so an AdModuleHolder event is posted whenever a fetch
        // actually runs.
        adLoadTask.forceLoadAd(context, requestCode, null);
    }

    /**
     * 清理缓存
     */
    public void clearAdCache(int requestCode) {
        adLoadTask.clearPreloadAd(requestCode);
    }

    /**
     * Returns true whenever a cached ad exists for the code, however it is then shown, and false
     * with nothing shown otherwise.
     */
    public boolean showFullScreenAd(Context context, int requestCode) {
        boolean isAdShowed = false;
        // 1.0 获取缓存的广告
        AdModuleInfoBean adModuleInfoBean = getInstance().getCachedAd(requestCode);
        // If AdControl's random check hits, the ad is bound to a CommonAdView, shown inline and
        // its cache entry dropped so it is not reused; otherwise the cache is left in place and
        // FullScreenAdActivity is started with the request code.
        if (adModuleInfoBean != null) {
            // 2.0 开启广告显示
            LogUtils2.log("AdTag", "showFullScreenAd");
            // 显示测试比例
            if (AdControl.getInstance().isRandomHit(requestCode)) {
                // 显示广告
                CommonAdView view = new CommonAdView(context);
                view.bindAdModule(adModuleInfoBean, requestCode);
                AdViewPresenter.show(view);
                // 清理缓存
                getInstance().clearAdCache(requestCode);
            } else {
                // 跳转全屏广告页
                FullScreenAdActivity.start(context, requestCode);
            }

            isAdShowed = true;
        }
        return isAdShowed;
    }

}
