/*
 * Loads ads per request code through AdSdkApi and hands the results to the app as EventBus events.
 * loadAd and preloadAd both skip a code that already has a request in flight, tracked in
 * pendingRequests from the SDK call until onAdInfoFinish or onAdFail; preloadAd also skips while
 * an ad less than an hour old is cached. Preloaded ads live in preloadAdCache with their save time
 * in the "sp_ad" preferences under the code's decimal string, and isPreloadCacheValid,
 * getPreloadAd and clearPreloadAd keep the two in step. When a loaded ad is a Facebook native ad
 * and the slot is configured for it, extra native ads are loaded directly through
 * NativeAdsManager, and source type 55 is served by an Intowow DisplayAd through an OuterAdLoader.
 */
package com.calnozo.fit.engine.ad;

import org.greenrobot.eventbus.EventBus;
import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.params.OuterAdLoader;
import com.cs.bd.ad.sdk.MoPubAdConfig;
import com.cs.bd.ad.sdk.MoPubNativeConfig;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.intowow.sdk.Ad;
import com.intowow.sdk.AdListener;
import com.intowow.sdk.DisplayAd;
import com.intowow.sdk.RequestInfo;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.engine.user.UserInstallInfo;
import com.calnozo.fit.entity.PageConstants;
import com.calnozo.fit.entity.holder.AdClickEvent;
import com.calnozo.fit.entity.holder.AdCloseEvent;
import com.calnozo.fit.entity.holder.AdModuleHolder;
import com.calnozo.fit.entity.holder.NativeAdListHolder;
import com.calnozo.fit.entity.model.FbDilutionAdsBean;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.ThreadUtils;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 封装SDK 接口数据
 */

public class LoadAdTask {
    private static final String TAG = "LoadAdTask";

    /**
     * Keyed by request code; an entry counts only together with its timestamp in the "sp_ad"
     * preferences, as checked in isPreloadCacheValid.
     */
    private SparseArray<AdModuleInfoBean> preloadAdCache = new SparseArray<>();
    /**
     * Facebook native ads loaded for dilution during a preload, one FbDilutionAdsBean per request
     * code, dropped again by clearPreloadAd.
     */
    private SparseArray<FbDilutionAdsBean> fbDilutionAdCache = new SparseArray<>();
    /**
     * Request code to virtual ad id for each request sent to the SDK that has not yet finished or
     * failed; a code present here blocks new loads for it.
     */
    private Map<Integer, Integer> pendingRequests = new ConcurrentHashMap<>();

    public void loadAd(final Context context, final int requestCode,
                        final int[] supportAdTypes) {
        // Unlike preloadAd there is no cache check: a fetch runs even when a valid preloaded ad
        // exists, and since isNeedPreResolve is false its result is not cached, only posted as a
        // finish event.
        if (hasPendingRequest(requestCode)) {
            LogUtils2.log(TAG, "load ad task requestCode = " + requestCode + " has add");
        } else {
            LogUtils2.log(TAG, "load ad from sdk. requestCode:" + requestCode);
            fetchAdFromSdk(context, false, true, requestCode, supportAdTypes);
        }

    }


    /**
     * @param context     上下文
     * @param isSendMsg   是否需要发送消息
     * @param requestCode 请注意每个requestCode 之间可能会有冲突
     */
    public void preloadAd(final Context context, final boolean isSendMsg, final int requestCode, int[] supportAdTypes) {
        if (hasPendingRequest(requestCode)) {
            LogUtils2.log(TAG, "preload ad task requestCode = " + requestCode + " has add");
        } else {
            // A cached ad at most one hour old suppresses the fetch; an expired one is removed
            // inside isPreloadCacheValid, and the fetch that follows passes isNeedPreResolve true
            // so onAdInfoFinish caches the new ad and keeps dilution ads.
            LogUtils2.log(TAG, "preload ad");
            // 如果缓存在有效期内，则不需要预加载
            if (isPreloadCacheValid(requestCode)) {
                LogUtils2.log(TAG, "preload ad cache exist not need to reload requestCode = " + requestCode);
            } else {
                // 加载广告
                fetchAdFromSdk(context, true, isSendMsg, requestCode, supportAdTypes);

            }
        }

    }

    /**
     * @param context     上下文
     * @param requestCode 请注意每个requestCode 之间可能会有冲突
     */
    public void forceLoadAd(final Context context, final int requestCode, int[] supportAdTypes) {
        // Goes through the same pending and cache checks as preloadAd, with the finish event on:
        // while a valid ad for the code is cached, nothing is loaded and no event is sent.
        preloadAd(context, true, requestCode, supportAdTypes);
    }

    /**
     * 解析广告数据，准备广告参数等
     */
    private void fetchAdFromSdk(final Context context, final boolean isNeedPreResolve, final boolean isSendMsg, final int requestCode, final int[] supportAdTypes) {
        LogUtils2.log(TAG, "load ad from sdk");

        // Nothing is requested and no pending mark is set when AdManager refuses the code or
        // yields virtual id 0, and no event is posted in either case.
        if (AdManager.getInstance().canShowAd(requestCode)) {
            final int virtualAdId = AdManager.getInstance().getVirtualAdId(requestCode);
            if (virtualAdId == 0) {
                return;
            }
            LogUtils2.log(TAG, "virtualAdId : " + virtualAdId + " requestCode : " + requestCode);
            // Marked before the SDK call so a load or preload for the same code arriving meanwhile
            // is dropped; every path that ends the request has to clear it, which onAdInfoFinish
            // and onAdFail both do.
            putPendingRequest(requestCode, virtualAdId);
            AdSdkManager.ILoadAdvertDataListener loadCallBack = new AdSdkManager.ILoadAdvertDataListener() {
                @Override
                public void onAdInfoFinish(boolean isSuccess, AdModuleInfoBean adBean) {
                    // The pending mark is released before caching and posting, so a request made
                    // while handling the finish event is not rejected as a duplicate.
                    LogUtils2.log(TAG, "onAdFinish: " + requestCode + " type:" + (adBean != null ? adBean.getAdType() : null));
                    // 释放标记
                    removePendingRequest(requestCode);
                    // 广告稀释
                    handleFbDilution(SportApp.getInstance(), requestCode, isNeedPreResolve, adBean);
                    //广告数据加载完毕
                    if (isNeedPreResolve) {
                        // The isNeedPreResolve argument of this method decides caching, not the
                        // builder flag of the same name, which is always set to true below.
                        savePreloadCache(requestCode, adBean);
                    }
                    if (isSendMsg) {
                        // The finish event is posted on the main thread and carries the bean as
                        // received, null included.
                        ThreadUtils.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                //广告数据加载完毕
                                postAdFinishEvent(adBean, requestCode);
                            }
                        });
                        LogUtils2.log(TAG, "onAdInfoFinish: sendFinishMessage");
                    }
                }

                @Override
                public void onAdImageFinish(AdModuleInfoBean adBean) {
                    //广告图资源加载完毕
                    onAdImageLoaded(adBean, requestCode);
                    LogUtils2.log(TAG, "onAdImageFinish = " + requestCode);
                    onAdImageLoaded(adBean, requestCode);
                }

                // A failure releases the pending mark but caches and posts nothing.
                @Override
                public void onAdFail(int errorCode) {
                    LogUtils2.log(TAG, "onAdFail: " + errorCode + " requestCode:" + requestCode);
                    // 释放标记
                    removePendingRequest(requestCode);
                    onAdFailed(errorCode, requestCode);
                }

                @Override
                public void onAdShowed(Object ad) {

                }

                @Override
                public void onAdClicked(Object ad) {
                    LogUtils2.log(TAG, "onAdClicked: " + ad);
                    // Click and close events are posted directly on the callback's thread, unlike
                    // the finish event.
                    postAdClickedEvent(ad, requestCode);
                }

                @Override
                public void onAdClosed(Object ad) {
                    postAdClosedEvent(ad, requestCode);
                }
            };

            AdSdkParamsBuilder.Builder builder = new AdSdkParamsBuilder.Builder(context, virtualAdId, null, loadCallBack);
            // Layout resolved for channel 8199; request codes the resolver does not handle give -1
            // and get no MoPub native renderer.
            int adLayoutId = AdLayoutResolver.getAdLayoutId(8199, requestCode);
            if (adLayoutId != -1) {
                // Binds the MoPub static native renderer to the icon, banner, title, text, action
                // and privacy-icon views of the resolved layout.
                ViewBinder viewBinder = new ViewBinder.Builder(adLayoutId)
                        .iconImageId(R.id.iv_ad_icon)
                        .mainImageId(R.id.iv_ad_banner)
                        .titleId(R.id.tv_ad_title)
                        .textId(R.id.tv_ad_content)
                        .callToActionId(R.id.tv_ad_action)
                        .privacyInformationIconImageId(R.id.iv_ad_choice)
                        .build();

                builder.moPubAdConfig(new MoPubAdConfig().moPubNativeConfig(new MoPubNativeConfig(new MoPubStaticNativeAdRenderer(viewBinder), null)));
            }

            // 本地参数设置
            // 组建参数：返回广告数量，是否需要下载ICON图资源，是否需要下载广告图资源，是否需要提前解析（解析就是获取广告的资源【例如：文字描述等等】）
            builder.returnAdCount(10);
            builder.isNeedDownloadIcon(true);
            builder.isNeedDownloadBanner(true);
            builder.isNeedPreResolve(true);
            // 组建参数：展示前不预解析
            builder.isPreResolveBeforeShow(false);
            // 组建参数：是否需要向后台请求广告数据
            builder.isRequestData(false);

            // 组建参数：买量渠道信息与安装天数
            com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean buyChannelBean = com.cs.bd.buychannel.BuyChannelApi.getBuyChannelBean(context);
            builder.userFrom(buyChannelBean.getUserFrom());
            builder.buyuserchannel(buyChannelBean.getBuyChannel());
            builder.cdays(AdSdkApi.calculateCDays(context, UserInstallInfo.getInstance().getInstallTime()));

            // With a null AdSet no type restriction is passed to the builder, and the outer loader
            // below skips its set check.
            AdSet set = AdManager.getInstance().buildAdSet(requestCode, supportAdTypes);
            if (set != null) {
                builder.supportAdTypeArray(set);
            }

            builder.appMonetApplicationId("-1");
            builder.outerAdLoader(new OuterAdLoader() {
                private BaseModuleDataItemBean moduleDataItem;

                @Override
                public long getTimeOut() {
                    // Thirty-second timeout reported to the SDK, the same value set on the Intowow
                    // request.
                    return 30000L;
                }

                // Any source type other than 55, or a set that excludes the source-55 item built
                // in isSetMatched, is declined with -2, the code every failure in this loader
                // reports.
                @Override
                public void loadAd(final OuterSdkAdSourceListener listener) {
                    // 只处理数据源类型为55的外部广告
                    if (getAdSourceType() != 55
                            || (set != null && !isSetMatched(set))) {
                        listener.onException(-2);
                        return;
                    }
                    // The request id is read on the calling thread before the hop, and the Intowow
                    // load itself runs on the main thread.
                    final String adRequestId = getAdRequestId();
                    ThreadUtils.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadIntowowAd(context, adRequestId, listener);
                        }
                    });
                }

                private boolean isSetMatched(AdSet set) {
                    // Built once per loader and reused: data source 55 with online type 4 is the
                    // item the AdSet is asked about.
                    if (moduleDataItem == null) {
                        moduleDataItem = new BaseModuleDataItemBean();
                        moduleDataItem.setAdvDataSource(55);
                        moduleDataItem.setOnlineAdvType(4);
                    }
                    return set.isContain(moduleDataItem);
                }
            });

            // Starts the load; results arrive through loadCallBack above.
            AdSdkApi.loadAdBean(builder.build());

        }
    }

    /**
     * 广告稀释功能
     */
    private void handleFbDilution(Context context, int requestCode, boolean isNeedPreResolve, AdModuleInfoBean adBean) {
        if (adBean == null) {
            return;
        }

        // Returns without dilution whenever shouldShowAd is true, the case the log labels as a
        // sensitive user.
        if (UserInstallInfo.getInstance().shouldShowAd() ) {
            LogUtils2.log(PageConstants.getPageName(requestCode) + "FB稀释广告: 敏感用户，不稀释");
            return;
        }

        // 需要配置好稀释的广告位才有效
        if (AdManager.getInstance().isFbDilutionNeeded(requestCode)) {
            // Dilution runs only for codes AdManager marks as needing it, and only when the first
            // loaded ad object is a Facebook NativeAd.
            if (isFbNativeAd(adBean, requestCode)) {
                BaseModuleDataItemBean baseModuleDataItemBean = adBean.getModuleDataItemBean();
                String[] fbIds = baseModuleDataItemBean.getFbIds();
                String realFbId = null;
                if (fbIds != null && fbIds.length > 0) {
                    // Only the first configured Facebook id is used; with no ids realFbId stays
                    // null and loadFbNativeAds returns at once.
                    realFbId = fbIds[0];
                }
                // The ad frequency from the module config becomes the number of extra native ads
                // requested, e.g. 3 requests three.
                int multiple = baseModuleDataItemBean.getAdFrequency();
                LogUtils2.log(PageConstants.getPageName(requestCode) + "FB稀释广告: 配置——倍数：" + multiple + "真实id：" + realFbId);
                loadFbNativeAds(context, requestCode, isNeedPreResolve, realFbId, multiple);
            }
        }

    }

    /**
     * @param fbId     fb 的真是广告位id
     * @param multiple 稀释的倍数，取值1到10
     */
    private void loadFbNativeAds(Context context, final int requestCode, final boolean isNeedPreResolve, String fbId, int multiple) {
        // multiple is accepted only from 1 to 10, so a frequency of 0 or 11 loads nothing, as do a
        // null context or an empty id.
        if (context == null || TextUtils.isEmpty(fbId) || multiple <= 0 || multiple > 10) {
            return;
        }

        LogUtils2.log(PageConstants.getPageName(requestCode) + "FB稀释广告: 直接使用FB SDK 加载native广告");
        final NativeAdsManager nativeAdsManager = new NativeAdsManager(context, fbId, multiple);
        nativeAdsManager.setListener(new NativeAdsManager.Listener() {

            @Override
            public void onAdsLoaded() {
                // Calls nextNativeAd once per unique ad reported, e.g. a count of 3 gives a
                // three-element list.
                int nativeAdCount = nativeAdsManager.getUniqueNativeAdCount();
                LogUtils2.log(PageConstants.getPageName(requestCode) + "FB稀释广告: 加载成功，个数：" + nativeAdCount);

                ArrayList<NativeAd> nativeAdList = new ArrayList<>(nativeAdCount);
                for (int index = 0; index < nativeAdCount; index++) {
                    NativeAd nativeAd = nativeAdsManager.nextNativeAd();
                    nativeAdList.add(nativeAd);
                }
                // The list is posted on every load but kept in fbDilutionAdCache only when the
                // original fetch was a preload.
                postFbAdsLoadedEvent(nativeAdList, requestCode);
                // 如果只是预加载，则先暂存下来，为稀释所用
                if (isNeedPreResolve) {
                    saveFbDilutionCache(requestCode, nativeAdList);
                }
            }

            @Override
            public void onAdError(AdError error) {

            }
        });
        // loadAds is issued from a worker thread, after the listener above is in place.
        ThreadUtils.postToWorkThread(new Runnable() {
            @Override
            public void run() {
                // Load the Native Ad
                nativeAdsManager.loadAds();
            }
        });
    }

    /**
     * Loads one Intowow DisplayAd and answers the SDK's outer listener: onFinish with the ad
     * stored in a one-element list under adRequestId, or onException(-2) on an error, on a load
     * reported for a different Ad instance, or when setting up the request throws.
     */
    private void loadIntowowAd(Context context, final String adRequestId, final OuterAdLoader.OuterSdkAdSourceListener listener) {
        try {
            final DisplayAd displayAd = new DisplayAd(context);
            displayAd.setAdListener(new AdListener() {
                @Override
                public void onAdImpression(Ad ad) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (displayAd != ad) {
                        listener.onException(-2);
                        return;
                    }
                    SdkAdSourceAdInfoBean sdkAdSourceAdInfo = new SdkAdSourceAdInfoBean();
                    List<Object> adObjects = new ArrayList<>();
                    adObjects.add(ad);
                    sdkAdSourceAdInfo.addAdViewList(adRequestId, adObjects);
                    listener.onFinish(sdkAdSourceAdInfo);
                }

                @Override
                public void onError(Ad ad, com.intowow.sdk.AdError adError) {
                    listener.onException(-2);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    listener.onAdClicked(ad);
                }

                @Override
                public void onAdMute(Ad ad) {

                }

                @Override
                public void onAdUnmute(Ad ad) {

                }

                @Override
                public void onVideoStart(Ad ad) {

                }

                @Override
                public void onVideoProgress(Ad ad, int i, int i1) {

                }

                @Override
                public void onVideoEnd(Ad ad) {

                }
            });

            RequestInfo reqInfo = new RequestInfo();
            reqInfo.setPlacement("WAITING_PAGE_CARD");
            reqInfo.setTimeout(30000L);
            displayAd.loadAd(reqInfo);
        } catch (Throwable e) {
            // Catching Throwable means any failure while building or starting the request, errors
            // included, still answers the listener with -2.
            listener.onException(-2);
        }
    }

    /**
     * 保存待处理的广告位
     */
    private void putPendingRequest(int requestCode, int virtualAdId) {
        // Keeps the first virtual id when the code is already present.
        if (!pendingRequests.containsKey(requestCode)) {
            pendingRequests.put(requestCode, virtualAdId);
        }
    }

    /**
     * 判断正在请求中是否存在同位置的请求
     */
    private boolean hasPendingRequest(int requestCode) {
        return pendingRequests.containsKey(requestCode);
    }

    /**
     * 释放待处理广告位
     */
    private void removePendingRequest(int requestCode) {
        if (pendingRequests.containsKey(requestCode)) {
            pendingRequests.remove(requestCode);
        }
    }

    /**
     * Valid only when both the in-memory ad and a non-zero save time exist and at most 3,600,000
     * ms have passed: saved at T, still valid at T+3,600,000, expired at T+3,600,001, when the
     * preference and the cached ad are both removed.
     */
    public boolean isPreloadCacheValid(Integer requestCode){
        LogUtils2.log(TAG, "checkPreLoadAdCache = " + requestCode);
        // 1.加载缓存
        if (preloadAdCache.get(requestCode) != null) {
            // 2.校验时间
            PrefsHelper helper = PrefsHelper.get("sp_ad");
            long time = helper.getLong(String.valueOf(requestCode), 0);
            // An in-memory ad with no stored time is reported as missing, and neither is removed
            // here.
            if (time != 0) {
                if (System.currentTimeMillis() - time <= 3600000L) {
                    LogUtils2.log(TAG, "checkPreLoadAdCache preload ad cache valid");
                    return true;
                // 3.过期的，清理之
                } else {
                    LogUtils2.log(TAG, "checkPreLoadAdCache preload ad cache have expired");
                    helper.remove(new String[]{String.valueOf(requestCode)});
                    preloadAdCache.remove(requestCode);
                }
            }
        }

        LogUtils2.log(TAG, "checkPreLoadAdCache = " + requestCode + " no cache");
        return false;
    }


    /**
     * 处理缓存广告
     * 返回预加载获取的广告缓存
     */
    public AdModuleInfoBean getPreloadAd(Integer requestCode) {
        LogUtils2.log(TAG, "getPreLoadCacheAd = "+requestCode);
        // Same expiry rule as isPreloadCacheValid, with an expired entry removed; a valid ad is
        // returned but left in the cache, so callers drop it with clearPreloadAd once used.
        if(preloadAdCache.get(requestCode)!=null){
            PrefsHelper helper = PrefsHelper.get("sp_ad");
            long time = helper.getLong(String.valueOf(requestCode), 0);
            if (time != 0) {
                if (System.currentTimeMillis() - time <= 3600000L) {
                    LogUtils2.log(TAG, "getPreLoadCacheAd preload ad cache valid and return");
                    return preloadAdCache.get(requestCode);
                } else {
                    helper.remove(new String[]{String.valueOf(requestCode)});
                    preloadAdCache.remove(requestCode);
                    LogUtils2.log(TAG, "preload ad cache have expired");
                }
            }
        }

        LogUtils2.log(TAG, "getPreLoadCacheAd = "+requestCode +"cache no exist");
        return null;
    }

    /**
     * 将广告数据存入缓存，还带有时间戳
     */
    private void savePreloadCache(Integer requestCode, AdModuleInfoBean adBean) {
        // A null result is not stored, leaving the cache as it was; the timestamp key is the code
        // as a string, e.g. 4097 becomes "4097".
        if (adBean != null) {
            LogUtils2.log(TAG, "save to cache requestCode = " + requestCode);
            preloadAdCache.put(requestCode, adBean);
            LogUtils2.log(TAG, "<saveCache> has cache requestCode = " + requestCode);
            PrefsHelper.get("sp_ad").putLong(String.valueOf(requestCode), System.currentTimeMillis());
        }
    }

    private void saveFbDilutionCache(int requestCode, ArrayList<NativeAd> nativeAdList) {
        if (nativeAdList != null) {
            LogUtils2.log(PageConstants.getPageName(requestCode) + "FB稀释广告：保存缓存");
            FbDilutionAdsBean fbDilutionAdsBean = new FbDilutionAdsBean();
            fbDilutionAdsBean.setRequestCode(requestCode);
            fbDilutionAdsBean.setFbAds(nativeAdList);
            fbDilutionAdsBean.setAdsLoadedTime(System.currentTimeMillis());
            fbDilutionAdCache.put(requestCode, fbDilutionAdsBean);
        }
    }

    /**
     * 清理广告缓存
     *  1. 预加载缓存
     *  2. fb稀释广告缓存
     */
    public void clearPreloadAd(Integer requestCode) {
        // Drops the ad, its timestamp and any dilution ads for the code, so getPreloadAd stops
        // returning an ad that has already been shown.
        preloadAdCache.remove(requestCode);
        PrefsHelper.get("sp_ad").remove(new String[]{String.valueOf(requestCode)});
        clearFbDilutionCache(requestCode);
    }

    /**
     * 清理fb稀释全部广告
     */
    private void clearFbDilutionCache(int requestCode) {
        if (fbDilutionAdCache.get(requestCode) == null) {
            LogUtils2.log(PageConstants.getPageName(requestCode) + "FB稀释广告：没有此广告的缓存，无法清理");
            return;
        }

        LogUtils2.log(PageConstants.getPageName(requestCode) + "FB稀释广告：清理了此广告的缓存");
        fbDilutionAdCache.remove(requestCode);
    }

    /**
     * 广告数据加载完毕
     */
    private void postAdFinishEvent(AdModuleInfoBean adBean, int requestCode) {
        AdModuleHolder holder = new AdModuleHolder();
        holder.setModuleInfo(adBean);
        holder.setRequestCode(requestCode);
        EventBus.getDefault().post(holder);
    }


    private void postFbAdsLoadedEvent(ArrayList<NativeAd> nativeAdList, int requestCode) {
        Object holder = new NativeAdListHolder();
        ((NativeAdListHolder) holder).setRequestCode(requestCode);
        ((NativeAdListHolder) holder).setNativeAds(nativeAdList);
        EventBus.getDefault().post(holder);
    }

    /**
     * 广告加载失败
     */
    private void onAdFailed(int errorCode, int requestCode) {

    }

    /**
     * 广告点击事件
     *
     * @param ad          广告
     * @param requestCode 广告请求吗
     */
    private void postAdClickedEvent(Object ad, int requestCode) {
        AdClickEvent event = new AdClickEvent();
        event.setRequestCode(requestCode);
        event.setAd(ad);
        EventBus.getDefault().post(event);

    }

    /**
     * 广告关闭
     */
    private void postAdClosedEvent(Object ad, int requestCode) {
        AdCloseEvent event = new AdCloseEvent();
        event.setRequestCode(requestCode);
        EventBus.getDefault().post(event);
    }

    /**
     * 广告资源加载完毕
     */
    private void onAdImageLoaded(AdModuleInfoBean bean, int requestCode){

    }

    /**
     * Only the first wrapper's ad object is checked: the bean counts as a Facebook native ad when
     * that object is a NativeAd, and as not one when the source info or wrapper list is null or
     * empty.
     */
    private boolean isFbNativeAd(AdModuleInfoBean bean, int requestCode) {
        SdkAdSourceAdInfoBean sdkAdSourceAdInfo = bean.getSdkAdSourceAdInfoBean();
        if (sdkAdSourceAdInfo != null) {
            List<SdkAdSourceAdWrapper> wrapperList = sdkAdSourceAdInfo.getAdViewList();
            if (wrapperList != null && wrapperList.size() > 0) {
                Object adObject = wrapperList.get(0).getAdObject();
                if (adObject instanceof NativeAd) {
                    LogUtils2.log(PageConstants.getPageName(requestCode) + "广告: 此广告是fb native广告，进行稀释操作");
                    return true;
                }
            }
        }
        LogUtils2.log(PageConstants.getPageName(requestCode) + "广告: 此广告不是fb native广告，不进行稀释操作");
        return false;
    }


}
