/*
 * Decides whether an ad may be shown at a position, how its close button and click area behave,
 * and which ad types to request for it. canShowAd rejects paid users first, then sensitive-user
 * positions, then runs AdControl's checks in this order: switch, daily count, interval, time
 * window, first-request delay. Each position's show count and last show time live in the "sp_ad"
 * preferences. recordAdShown writes them and the checks read them back, so it must be called after
 * each display for limits and intervals to take effect. Close-button clickability and the click
 * type come from rollProbability against percentages supplied by AdControl.
 */
package com.calnozo.fit.engine.ad;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.cs.bd.mopub.mopubstate.CsMopubView;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.engine.AdControl;
import com.calnozo.fit.engine.analytics.AdwChecker;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.user.UserInstallInfo;
import com.calnozo.fit.entity.PageConstants;
import com.calnozo.fit.entity.constants.AppConstants;
import com.calnozo.fit.utils.ChannelUtils;
import com.calnozo.fit.utils.LogUtils2;
import com.mopub.mobileads.MoPubView;

import java.util.Calendar;
import java.util.List;

/**
 * 广告管理请求，以及策略控制
 */
public class AdManager {
    private AdManager() {

    }

    /**
     * Holder idiom: the single instance is created on the first getInstance call, without explicit
     * locking.
     */
    private static final class AdManagerHolder {
        private static final AdManager instance = new AdManager();
    }

    public static AdManager getInstance() {
        return AdManagerHolder.instance;
    }

    ///////////////////////////////////////1 广告逻辑总控: 获取显示次数
    public int getVirtualAdId(int position) {
        return AdControl.getInstance().getVirtualAdId(position);
    }

    ///////////////////////////////////////1 广告逻辑总控: 是否可以展示
    public boolean canShowAd(int position) {
        // Paid status short-circuits every other check, so paid users never reach the preference
        // reads.
        boolean isGpPaidUser = GooglePayManager.getInstance().isPaid();
        if (isGpPaidUser) {
            LogUtils2.log(AppConstants.appNameRef, "付费用户无广告");
            return false;
        } else {
            // && stops at the first false, so isShowControlPassed runs only when the
            // sensitive-user filter allows the position.
            return isAllowedToShow(position) && isShowControlPassed(position);
        }
    }

    private boolean isAllowedToShow(int position) {
        // The sensitive-user filter applies only outside channel 1000. There, a position listed in
        // PageConstants.EMPTY_IDS is blocked when AdSdkApi.isNoad reports true for the app.
        if (!ChannelUtils.isChannel1000(SportApp.getInstance())) {
            // 敏感用户，完全不可展示
            for (int sensitive : PageConstants.EMPTY_IDS) {
                if (sensitive == position && AdSdkApi.isNoad(SportApp.getInstance())) {
                    LogUtils2.log(AppConstants.appNameRef, PageConstants.getPageName(position) + "广告针对敏感用户屏蔽");
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isShowControlPassed(int position) {
        String positionName = PageConstants.getPageName(position);
        boolean canShow = false;

        // The checks form a chain: the first one that fails logs its reason and leaves canShow
        // false, and only passing all five sets it to true.
        if (!AdControl.getInstance().isPositionEnabled(position)) {
            // 开关
            LogUtils2.log(AppConstants.appNameRef, positionName + "广告控制：关");
        } else {
            long hasShowCount = getShowTimesToday(position);
            Calendar currentCalendar = Calendar.getInstance();
            Calendar lastCalendar = Calendar.getInstance();
            lastCalendar.setTimeInMillis(getLastShowTime(position));
            // The stored count belongs to the day of the last show. If that day, compared by year
            // and day of year in the default time zone, differs from today, the count is treated
            // as 0. A last show time of 0 falls in 1970, so a never-shown position also starts at
            // 0.
            if (currentCalendar.get(Calendar.YEAR) != lastCalendar.get(Calendar.YEAR) || currentCalendar.get(Calendar.DAY_OF_YEAR) != lastCalendar.get(Calendar.DAY_OF_YEAR)) {
                // 记录的次数属于之前的某一天，今天尚未展示
                hasShowCount = 0;
            }
            if (!AdControl.getInstance().isBelowShowLimit(position, hasShowCount)) {
                // 展示次数
                LogUtils2.log(AppConstants.appNameRef, positionName + "广告控制：超过最多展示次数");
            } else {
                long lastShowTime = getLastShowTime(position);
                if (!AdControl.getInstance().isIntervalElapsed(position, lastShowTime)) {
                    // 展示间隔
                    LogUtils2.log(AppConstants.appNameRef, positionName + "广告控制：未超过间隔时间");
                } else if (!AdControl.getInstance().isPositionAllowed(position)) {
                    // 时间段
                    LogUtils2.log(AppConstants.appNameRef, positionName + "广告控制：未在给定时间段");
                } else {
                    // Install time is the starting point for the first-request delay, so a new
                    // install sees no ads at this position until the configured minutes have
                    // passed.
                    long startTime = UserInstallInfo.getInstance().getInstallTime();
                    if (!AdControl.getInstance().isFirstRequestDelayPassed(position, startTime)) {
                        // 首次请求延迟
                        LogUtils2.log(AppConstants.appNameRef, positionName + "广告控制：未达到首次请求时间");
                    } else {
                        canShow = true;
                    }
                }
            }
        }
        return canShow;
    }

    /**
     * 关闭按钮是否可以展示
     */
    public boolean canShowCloseButton(int position) {
        String pageName = PageConstants.getPageName(position);
        // Positions outside the isExcluded set always get the button. The others lose it when
        // shouldShowAd returns true, or for adw users within two days of install.
        if (!PageConstants.isExcluded(position)) {
            LogUtils2.log(pageName + "广告：不属于广告关闭按钮需要被控制的广告位，关闭按钮将被正常展示");
            return true;
        }

        // 敏感用户
        if (UserInstallInfo.getInstance().shouldShowAd()) {
            LogUtils2.log(pageName + "广告：敏感用户，不显示关闭按钮");
            return false;
        }

        // adw(应用安装两天内)
        long installTime = UserInstallInfo.getInstance().getInstallTime();
        // 2 * 24 * 60 * 60 * 1000L is 172800000 ms, and the final long factor makes the product
        // long. A difference of exactly two days still hides the button.
        if (AdwChecker.isAdwUser() && System.currentTimeMillis() - installTime <= 2 * 24 * 60 * 60 * 1000L) {
            LogUtils2.log(pageName + "广告: Adw用户，并且是应用安装2天内，不显示关闭按钮");
            return false;
        }

        return true;
    }

    /**
     * 关闭按钮是否可以被点击
     */
    public boolean canCloseButtonBeClicked(int position, int index) {
        String pageName = PageConstants.getPageName(position);
        if (!PageConstants.isExcluded(position)) {
            LogUtils2.log(pageName + "广告：不属于广告关闭按钮需要被控制的广告位，关闭按钮将能被点击");
            return true;
        }

        // 服务器控制广告关闭按钮的可点击概率
        int probability = AdControl.getInstance().getCloseProbability(position);
        LogUtils2.log(AppConstants.appNameRef, pageName + "广告：关闭按钮可点击概率" + probability);
        // With the default probability of 100 from AdControl this roll always succeeds, because
        // Math.random is always below 1.0.
        boolean clickable = rollProbability(probability);
        if (clickable) {
            LogUtils2.log(AppConstants.appNameRef, pageName + "广告：根据后台'397关闭按钮概率'计算，此次关闭按钮'能'被点击");
        } else {
            LogUtils2.log(AppConstants.appNameRef, pageName + "广告：根据后台'397关闭按钮概率'计算，此次关闭按钮'不能'被点击");
        }
        return clickable;
    }

    public String getClickType(int position, boolean outter) {
        String positionName = PageConstants.getPageName(position);
        String clickType;
        // Type "2" needs both isInnerFullScreen and shouldShowAd to be true. isInnerFullScreen
        // returns false for every position, so resolveClickType supplies the result.
        if (isInnerFullScreen(position) && UserInstallInfo.getInstance().shouldShowAd()) {
            // 内部伪全屏，以及是敏感用户，仅按钮可点
            clickType = "2";
            LogUtils2.log(positionName + "广告: 内部伪全屏，且是敏感用户，仅按钮可点");
        } else {
            // 根据服务器配置获取可点击区域
            clickType = resolveClickType(position);
        }
        return clickType;
    }

    private String resolveClickType(int position) {
        // 服务器控制
        String serverType = AdControl.getInstance().getClickAreaType(position);
        int probability = AdControl.getInstance().getClickAreaProbability(position);
        LogUtils2.log("click_area", PageConstants.getPageName(position) + "广告: 服务器控制点击类型：" + serverType + " 概率：" + probability);


        // 按概率决定是否采用服务器类型
        if (!rollProbability(probability)) {
            serverType = "0";
        }
        LogUtils2.log("click_area", PageConstants.getPageName(position) + "广告: 根据广告点击区域计算，点击类型：" + serverType);
        return serverType;
    }

    boolean isFbDilutionNeeded(int position) {
        LogUtils2.log(PageConstants.getPageName(position) + "广告: 不需要fb稀释");
        return false;
    }

    private boolean isInnerFullScreen(int position) {
        return false;
    }

    /**
     * 默认的adType
     */
    AdSet buildAdSet(int position, int[] adTypes) {
        // A caller-supplied array skips the per-position defaults, while null selects a built-in
        // list for the position. Unknown positions get every type from 1 to 12, and type 13
        // appears only in the list for 4097.
        if (adTypes == null) {
            LogUtils2.log(AppConstants.appNameRef, "广告：采用正式渠道所设置的广告类型");
            switch (position) {
                case 4097:
                    adTypes = new int[]{1, 7, 3, 5, 13, 11, 12};
                    break;
                case 4098:
                    adTypes = new int[]{1, 7, 3, 9, 5, 11, 12};
                    break;
                case 4100:
                    // For new adw users, position 4100 drops types 1, 7 and 3 from its list.
                    if (AdwChecker.isNewAdwUser()) {
                        adTypes = new int[]{2, 10, 6, 11, 12};
                    } else {
                        adTypes = new int[]{1, 7, 3, 2, 10, 6, 11, 12};
                    }
                    break;
                case 4101:
                case 4105:
                case 4106:
                    adTypes = new int[]{1, 7, 3, 2, 10, 6, 11, 12};
                    break;
                case 4102:
                    adTypes = new int[]{1, 7, 3, 8, 9, 4, 5, 11, 12};
                    break;
                case 4107:
                    adTypes = new int[]{1, 7, 3, 4, 11, 12};
                    break;
                case 4108:
                    adTypes = new int[]{1, 7, 3, 8, 4, 11, 12};
                    break;
                default:
                    LogUtils2.log(AppConstants.appNameRef, "广告：Warning---此广告位未找到您设置的广告类型，将支持全部类型");
                    adTypes = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
                    break;
            }

        } else {
            LogUtils2.log(AppConstants.appNameRef, "广告：采用您设置的广告类型，不再走正式渠道");
        }

        // 测试选择
        if (ChannelUtils.isSpecialChannel(SportApp.getInstance())) {
            int testAdType = AdDebugSettings.getInstance().getSavedAdType();
            if (testAdType > 0) {
                for (int adType : adTypes) {
                    if (adType == testAdType) {
                        adTypes = new int[]{testAdType};
                        LogUtils2.log(AppConstants.appNameRef, "测试选择了广告：" + adType + "采用您设置的广告类型，不再走正式渠道");
                        break;
                    }
                }
            }
        }
        // toAdSet skips numbers that toAdType does not know and returns null when none remain, so
        // callers can receive null, for example for an empty array. The log below lists adTypes as
        // chosen, including any entries that toAdSet dropped.
        AdSet adSet = toAdSet(adTypes);
        StringBuilder sb = new StringBuilder();
        for (int type : adTypes) {
            sb.append(PageConstants.getAdPositionName(type));
        }
        LogUtils2.log(AppConstants.appNameRef, "广告：此广告位支持请求的广告类型 : " + sb.toString());
        return adSet;
    }

    private AdSet toAdSet(int[] adTypes) {
        if (adTypes == null) {
            return null;
        }

        int validAdTypeCount = 0;
        AdSet.Builder adSetBuilder = new AdSet.Builder();
        for (int adType : adTypes) {
            AdSet.AdType constant = toAdType(adType);
            if (constant != null) {
                adSetBuilder.add(constant);
                ++validAdTypeCount;
            }
        }
        return validAdTypeCount == 0 ? null : adSetBuilder.build();
    }

    /**
     * Maps each list number to an AdSet.AdType built from two SDK integers. Numbers outside 1 to
     * 13 give null, and toAdSet skips them.
     */
    private AdSet.AdType toAdType(int adTypeConstant) {
        AdSet.AdType adType = null;
        switch (adTypeConstant) {
            case 1:
                adType = new AdSet.AdType(2, 3);
                break;
            case 2:
                adType = new AdSet.AdType(2, 2);
                break;
            case 3:
                adType = new AdSet.AdType(39, 3);
                break;
            case 4:
                adType = new AdSet.AdType(39, 1);
                break;
            case 5:
                adType = new AdSet.AdType(39, 5);
                break;
            case 6:
                adType = new AdSet.AdType(39, 2);
                break;
            case 7:
                adType = new AdSet.AdType(8, 3);
                break;
            case 8:
                adType = new AdSet.AdType(8, 1);
                break;
            case 9:
                adType = new AdSet.AdType(8, 5);
                break;
            case 10:
                adType = new AdSet.AdType(8, 2);
                break;
            case 11:
                adType = new AdSet.AdType(36, -1);
                break;
            case 12:
                adType = new AdSet.AdType(35, -1);
                break;
            case 13:
                adType = new AdSet.AdType(55, 4);
                break;
        }

        return adType;
    }

    /**
     * 设置广告是否自动刷新属性
     *
     * @param adModuleInfoBean        广告数据
     * @param autoNativeAdRefreshFlag 是否使自动刷新属性
     */
    public static void setAutoRefresh(AdModuleInfoBean adModuleInfoBean, boolean autoNativeAdRefreshFlag) {
        if (adModuleInfoBean != null) {
            // Acts only when the module has no regular ad info list. In that case the first view
            // in the SDK source list gets the auto-refresh flag if it is a MoPubView or a
            // CsMopubView, and any other object is left untouched.
            if (adModuleInfoBean.getAdInfoList() == null || adModuleInfoBean.getAdInfoList().size() <= 0) {
                // 同步设置Mopub内部自动刷新属性
                SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean = adModuleInfoBean.getSdkAdSourceAdInfoBean();
                if (sdkAdSourceAdInfoBean != null) {
                    List<SdkAdSourceAdWrapper> adViews = sdkAdSourceAdInfoBean.getAdViewList();
                    if (adViews != null && adViews.size() > 0) {
                        SdkAdSourceAdWrapper sdkAdSourceAdWrapper = adViews.get(0);
                        Object adObject = sdkAdSourceAdWrapper.getAdObject();
                        if (adObject instanceof MoPubView) {
                            MoPubView mopubView = (MoPubView) adObject;
                            mopubView.setAutorefreshEnabled(autoNativeAdRefreshFlag);
                        } else if (adObject instanceof CsMopubView) {
                            CsMopubView csMopubView = (CsMopubView) adObject;
                            csMopubView.setAutorefreshEnabled(autoNativeAdRefreshFlag);
                        }
                    }
                }
            }
        }
    }

    ///////////////////////////////////////4 记录展示
    public void recordAdShown(int position) {
        PrefsHelper prefsHelper = PrefsHelper.get("sp_ad");
        long lastShowTime = prefsHelper.getLong("key_ad_last_show_time_prefix" + position);
        Calendar currentCalendar = Calendar.getInstance();
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTimeInMillis(lastShowTime);
        // When the previous show fell on another day, the count restarts at 1; otherwise it is
        // incremented.
        if (currentCalendar.get(Calendar.YEAR) != lastCalendar.get(Calendar.YEAR) || currentCalendar.get(Calendar.DAY_OF_YEAR) != lastCalendar.get(Calendar.DAY_OF_YEAR)) {
            // 新的一天
            prefsHelper.putInt("key_ad_show_times_in_last_day_prefix" + position, 1);
        } else {
            // 当天
            int hasShown = prefsHelper.getInt("key_ad_show_times_in_last_day_prefix" + position);
            prefsHelper.putInt("key_ad_show_times_in_last_day_prefix" + position, hasShown + 1);
        }

        // This time is written after the count so that the day comparison above sees the previous
        // show's time. canShowAd reads it for both the day check and the interval check.
        prefsHelper.putLong("key_ad_last_show_time_prefix" + position, System.currentTimeMillis());
    }

    public long getLastShowTime(int position) {
        PrefsHelper pf = PrefsHelper.get("sp_ad");
        // Returns 0 for a position never shown. isShowControlPassed treats that as a past day, and
        // it passes any interval.
        return pf.getLong("key_ad_last_show_time_prefix" + position, 0L);
    }

    public int getShowTimesToday(int position) {
        PrefsHelper pf = PrefsHelper.get("sp_ad");
        // Returns the raw stored count, which may come from an earlier day; callers must compare
        // it against the day of getLastShowTime, as isShowControlPassed does.
        return pf.getInt("key_ad_show_times_in_last_day_prefix" + position, 0);
    }

    ///////////////////////////////////////5 概率
    private boolean rollProbability(int probability) {
        // Math.random draws from [0, 1), and dividing by 100f avoids integer division. Probability
        // 30 gives 0.3, so about 30% of calls return true; 0 or less always returns false, and 100
        // or more always returns true.
        double number = Math.random();
        return number < (probability / 100f);
    }

}
