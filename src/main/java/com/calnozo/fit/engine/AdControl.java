/*
 * Holds ad settings taken from an A/B-test response and a base config in one process-wide
 * instance, and answers per-position questions for AdManager. loadConfig fills a map of
 * per-position items keyed by a numeric type id, and keeps one switch item, one time-split item
 * and one pay-guide item; setBaseConfig stores the base config read by the course and pay-guide
 * flags. Every position query first turns the caller's position code into a type id through
 * mapPositionToTypeId and then looks that id up. Each answer falls back to false, 0 or a fixed
 * default when nothing matching was loaded or the position is not mapped, so queries made before
 * any load see only those fallbacks.
 */
package com.calnozo.fit.engine;

import android.util.SparseArray;

import com.calnozo.fit.entity.PageConstants;
import com.calnozo.fit.entity.abtest.AbTestResponse;
import com.calnozo.fit.entity.abtest.AbTestResponse.AbTestData.BodybuildingAdConfig.BodybuildingAdItem;
import com.calnozo.fit.entity.abtest.AbTestResponse.AbTestData.CloseChanceConfig.CloseChanceItem;
import com.calnozo.fit.entity.abtest.AbTestResponse.AbTestData.EjectSubscribeConfig.EjectSubscribeItem;
import com.calnozo.fit.entity.abtest.AbTestResponse.AbTestData.SwitchConfig.SwitchItem;
import com.calnozo.fit.entity.abtest.AbTestResponse.AbTestData.TimeSplitConfig.TimeSplitItem;
import com.calnozo.fit.entity.config.BaseConfigResponse;
import com.calnozo.fit.entity.constants.AppConstants;
import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.SafeParser;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 广告控制
 */
public class AdControl {

    /**
     * Keyed by the parsed adPosition string of each item, which must match the type ids from
     * mapPositionToTypeId, for example 11 for position 4097. An item with an existing key replaces
     * the earlier one, and entries from earlier loads stay until they are replaced.
     */
    private SparseArray<BodybuildingAdItem> positionConfigs = new SparseArray<>();
    /**
     * 关闭按钮概率配置
     */
    private SparseArray<CloseChanceItem> closeProbabilityConfigs = new SparseArray<>();
    /**
     * Each of these three fields holds only the last item of its list from the most recent
     * loadConfig that carried that section; a response without that section leaves the previous
     * value in place.
     */
    private SwitchItem closeButtonConfig;
    private TimeSplitItem timeSplitConfig;
    private EjectSubscribeItem payGuideConfig;
    /**
     * Null until setBaseConfig is called; while it is null every base-config flag reads as false
     * and getRecommendPosition returns 3.
     */
    private BaseConfigResponse baseConfig;

    private AdControl() {

    }

    /**
     * Holder idiom: the JVM initializes InstanceHolder on the first getInstance call, so the
     * single instance is created once without explicit locking.
     */
    private static class InstanceHolder {
        private static final AdControl instance = new AdControl();
    }

    public static AdControl getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取新配置
     */
    public void loadConfig(AbTestResponse abTestResponse) {
        // A response without data is ignored entirely, so all earlier settings remain in effect.
        if (abTestResponse == null || abTestResponse.getData() == null) {
            return;
        }
        if (abTestResponse.getData().getAdConfig() != null) {
            List<BodybuildingAdItem> config = abTestResponse.getData().getAdConfig().getConfigs();
            for (BodybuildingAdItem configInfo : config) {
                // The string position is parsed into the map key; items whose positions parse to
                // the same number overwrite each other, and the last one wins.
                positionConfigs.put(SafeParser.parseInt(configInfo.getAdPosition()), configInfo);
            }
        }

        if (abTestResponse.getData().getSwitchConfig() != null) {
            List<SwitchItem> config = abTestResponse.getData().getSwitchConfig().getConfigs();
            for (SwitchItem configInfo : config) {
                // The loop overwrites on each pass, so only the final SwitchItem survives; an
                // empty list leaves the old value.
                closeButtonConfig = configInfo;
            }
        }

        if (abTestResponse.getData().getTimeSplitConfig() != null) {
            List<TimeSplitItem> config = abTestResponse.getData().getTimeSplitConfig().getConfigs();
            for (TimeSplitItem configInfo : config) {
                // As above, only the last TimeSplitItem in the list is kept.
                timeSplitConfig = configInfo;
            }
        }

        if (abTestResponse.getData().getEjectConfig() != null) {
            List<EjectSubscribeItem> config = abTestResponse.getData().getEjectConfig().getConfigs();
            for (EjectSubscribeItem configInfo : config) {
                // As above, only the last EjectSubscribeItem in the list is kept.
                payGuideConfig = configInfo;
            }
        }

    }

    public void setBaseConfig(BaseConfigResponse baseConfig) {
        this.baseConfig = baseConfig;
    }

    /**
     * 查找指定广告位,没有则返回null
     */
    private BodybuildingAdItem findPositionConfig(int position) {
        // Unlisted position codes map to -1, which finds nothing unless some item's position
        // parsed to -1, so the result is null.
        int position2 = mapPositionToTypeId(position);
        return positionConfigs.get(position2);
    }

    /**
     * 获取关闭按钮配置
     */
    private SwitchItem getCloseButtonConfig() {
        return this.closeButtonConfig;
    }

    /**
     * The time split config, null until one is loaded.
     */
    private TimeSplitItem getTimeSplitConfig() {
        return this.timeSplitConfig;
    }

    /**
     * 获取强弹付费页配置
     */
    private EjectSubscribeItem getPayGuideConfig() {
        return this.payGuideConfig;
    }


    // 广告位配置

    /**
     * The ad position's virtual module id, which the ad SDK loads by; 0 when the position has no
     * config.
     */
    public int getVirtualAdId(int position) {
        BodybuildingAdItem positionConfig = findPositionConfig(position);
        return positionConfig == null ? 0 : positionConfig.getAdModuleId();
    }

    /**
     * 广告位开关状态
     */
    public boolean isPositionEnabled(int position) {
        BodybuildingAdItem positionConfig = findPositionConfig(position);
        // adSwitch is a string, and only a value that parses to 1 enables the position; a missing
        // item or any other value disables it.
        return positionConfig != null && SafeParser.parseInt(positionConfig.getAdSwitch()) == 1;
    }

    /**
     * 还未达到当前广告位的展示限次
     */
    public boolean isBelowShowLimit(int position, long hasShowCount) {
        BodybuildingAdItem positionConfig = findPositionConfig(position);
        // The bound is inclusive: with mostOpenTimes 3, counts 0 through 3 pass and 4 fails.
        // AdManager resets the count to 0 on a new day before calling this.
        return positionConfig != null && hasShowCount <= positionConfig.getMostOpenTimes();
    }

    /**
     * 在广告位lastShowTime（上次展示时间） 与 当前时间 间隔达到了当前广告位要求的间隔时间
     */
    public boolean isIntervalElapsed(int position, long lastShowTime) {
        BodybuildingAdItem positionConfig = findPositionConfig(position);
        // splitTime is in minutes. With splitTime 5, more than 300000 ms must separate now from
        // lastShowTime. A lastShowTime of 0, meaning the position was never shown, passes any
        // realistic interval.
        return positionConfig != null && System.currentTimeMillis() - lastShowTime > positionConfig.getSplitTime() * 60000L;
    }

    /**
     * 关闭按钮开关
     */
    public boolean isCloseButtonEnabled() {
        SwitchItem closeButtonConfig = getCloseButtonConfig();
        return closeButtonConfig != null && closeButtonConfig.getSwitchValue() == 1;
    }

    /**
     * The configured time split in seconds; 0 without config.
     */
    public int getTimeSplitSeconds() {
        TimeSplitItem timeSplitConfig = getTimeSplitConfig();
        return timeSplitConfig != null ? timeSplitConfig.getTimeSplit() : 0;
    }

    /**
     * 强弹付费页开关
     */
    public boolean isPayGuideOn() {
        EjectSubscribeItem payGuideConfig = getPayGuideConfig();
        return payGuideConfig != null && payGuideConfig.getEjectSubscribeGuide() == 1;
    }

    /**
     * 时间段控制，当前始终允许展示
     */
    public boolean isPositionAllowed(int position) {
        BodybuildingAdItem positionConfig = findPositionConfig(position);
        if (positionConfig != null) {
        }
        return true;
    }

    /**
     * 当前时间与首次启动时间的差值达到了当前广告位要求的首次请求广告延迟时间
     */
    public boolean isFirstRequestDelayPassed(int position, long startTime) {
        BodybuildingAdItem positionConfig = findPositionConfig(position);
        // firstCheckTime is also in minutes. With 30, the check passes only once more than 1800000
        // ms separate now from startTime.
        return positionConfig != null &&
                (System.currentTimeMillis() - startTime) > positionConfig.getFirstCheckTime() * 60000L;
    }

    /**
     * 当前时间是否在指定时间段内
     */
    private static boolean isWithinHours(int startHour, int endHour) {
        // Builds today's start and end at the given hours with minute 0, then requires now to lie
        // strictly between them. Seconds and milliseconds are not cleared, so both bounds carry
        // those of the moment they were created. Both bounds fall on the same day, so a range such
        // as 22 to 6 matches no time.
        Calendar calendar = Calendar.getInstance();
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.set(Calendar.HOUR_OF_DAY, startHour);
        calendarStart.set(Calendar.MINUTE, 0);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.set(Calendar.HOUR_OF_DAY, endHour);
        calendarEnd.set(Calendar.MINUTE, 0);
        LogUtils2.log(AppConstants.appNameRef, "after start：" + calendar.after(calendarStart) + " 时间：" + calendarStart.getTime().toString());
        LogUtils2.log(AppConstants.appNameRef, "before end：" + calendar.before(calendarEnd) + " 时间：" + calendarEnd.getTime().toString());
        return calendar.after(calendarStart) && calendar.before(calendarEnd);
    }

    /**
     * 当前广告位是否命中随机概率
     */
    public boolean isRandomHit(int position) {
        BodybuildingAdItem positionConfig = findPositionConfig(position);
        // blockRatio is a percentage. nextInt(100)+1 draws 1 to 100, so a ratio of 30 hits on
        // draws 1 to 30, about 30% of calls. A ratio of 0 or a missing config never hits, and 100
        // always hits.
        int randomPercent = positionConfig == null ? 0 : positionConfig.getBlockRatio();
        int random = new Random().nextInt(100) + 1;
        return randomPercent >= random;
    }

    /**
     * Returns the server's clickArea string for the position, or "0" when nothing is loaded.
     * AdManager.resolveClickType pairs it with getClickAreaProbability.
     */
    public String getClickAreaType(int position) {
        String positionName = PageConstants.getPageName(position);
        BodybuildingAdItem positionConfig = positionConfigs.get(mapPositionToTypeId(position));
        String clickAreaType;
        if (positionConfig != null) {
            LogUtils2.log(positionName + "广告：点击区域控制(类型)：找到了精准服务器配置");
            clickAreaType = positionConfig.getClickArea();
        } else {
            LogUtils2.log(positionName + "广告：点击区域控制(类型)：未找到服务器配置，仅点击区域可点");
            clickAreaType = "0";
        }
        return clickAreaType;
    }

    /**
     * crowdDilution is parsed from a string and used by AdManager as a 0 to 100 percentage for
     * keeping the click area type; it is 0 when no config exists.
     */
    public int getClickAreaProbability(int position) {
        String positionName = PageConstants.getPageName(position);
        BodybuildingAdItem positionConfig = positionConfigs.get(mapPositionToTypeId(position));
        int clickAreaProbability;
        if (positionConfig != null) {
            LogUtils2.log(positionName + "广告：点击区域控制(概率)：找到了精准服务器配置");
            clickAreaProbability = SafeParser.parseInt(positionConfig.getCrowdDilution());
        } else {
            LogUtils2.log(positionName + "广告：点击区域控制(概率)：未找到服务器配置，默认0");
            clickAreaProbability = 0;
        }
        return clickAreaProbability;
    }

    /**
     * 获取服务器控制关闭按钮点击的概率
     */
    public int getCloseProbability(int position) {
        // Looks up the key from getDefaultKey, which is -1 for every position. When no item is
        // stored there, getDefaultCloseProbability supplies 100, which makes AdManager's roll
        // succeed every time.
        CloseChanceItem config = closeProbabilityConfigs.get(getDefaultKey(position));
        if (config != null) {
            return config.getAllowCloseChance();
        }
        return getDefaultCloseProbability(position);
    }

    private int getDefaultKey(int position) {
        return -1;
    }

    private int getDefaultCloseProbability(int position) {
        return 100;
    }

    /**
     * Turns a caller position code into the type id used as the key in positionConfigs, for
     * example 4097 to 11 and 4098 to 2. Codes not listed, such as 4099, 4103 and 4104, yield -1.
     */
    private int mapPositionToTypeId(int position) {
        int typeId;
        switch (position) {
            case 4097:
                typeId = 11;
                break;
            case 4098:
                typeId = 2;
                break;
            case 4100:
                typeId = 5;
                break;
            case 4101:
                typeId = 6;
                break;
            case 4102:
                typeId = 7;
                break;
            case 4105:
                typeId = 13;
                break;
            case 4106:
                typeId = 14;
                break;
            case 4107:
                typeId = 12;
                break;
            case 4108:
                typeId = 15;
                break;
            default:
                typeId = -1;
                break;
        }
        return typeId;
    }

    public int getRecommendPosition() {
        return baseConfig == null ? 3 : baseConfig.getRecommendAdPosition();
    }


    ///////////////////////////////////////////
    // 免费course加强弹付费页开关
    ///////////////////////////////////////////
    public boolean isFreeCoursePayGuideOn() {
        return baseConfig != null && baseConfig.getFreeCoursePayGuideControl() == 1;
    }

    public boolean isPayCoursePayGuideOn() {
        return baseConfig != null && baseConfig.getPayCoursePayGuideControl() == 1;
    }

    ///////////////////////////////////////////
    // 订阅引导是否打开
    ///////////////////////////////////////////
    private boolean isSubscribeGuideSaved() {
        // Only the presence of the key matters here, not the value stored under it.
        SpManager sp = SpManager.getInstance("sp_workout_file_name", 0);
        return sp.containsKey("sp_key_base_supscribe_guide_turnon");
    }

    public boolean isSubscribeGuideTurnOn() {
        boolean turnOn = true;
        // The guide defaults to on while the preference key has never been written. Once the key
        // exists, a loaded base config decides through control == 1; without one, the stored
        // boolean is used, with false as its default.
        if (isSubscribeGuideSaved()) {
            if (baseConfig == null) {
                SpManager sp = SpManager.getInstance("sp_workout_file_name", 0);
                turnOn = sp.getBoolean("sp_key_base_supscribe_guide_turnon", false);
            } else {
                turnOn = baseConfig.getPayGuideTurnOnControl() == 1;
            }
        }
        return turnOn;
    }

    ///////////////////////////////////////////
    // 强弹付费页是否自动加“菜谱”
    ///////////////////////////////////////////

    public boolean isPayGuideFoodAutoOn() {
        return baseConfig != null && baseConfig.getPayGuideFoodAutoControl() == 1;
    }

    ///////////////////////////////////////////
    // 强弹付费页是否使用新版布局
    ///////////////////////////////////////////

    /**
     * 1:新版付费页布局
     * 0:老版付费页布局
     */
    public boolean isPayGuideLayoutOn() {
        return baseConfig != null && baseConfig.getPayGuideLayoutType() == 1;
    }

}
