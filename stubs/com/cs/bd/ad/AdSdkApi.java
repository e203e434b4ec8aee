// Stand-in for com.cs.bd.ad.AdSdkApi of the ad SDK (not served); written from its callers AdManager,
// AdManager2, LoadAdTask, StatisticsReporter, UserInstallInfo and WorkoutRepository. A load answers
// through its listener, on the main thread, with one plain house ad for the requested position;
// the show and click statistics are recorded through the statistics SDK (files/statistics.log);
// no user is a no-ad user.
package com.cs.bd.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.cs.statistic.StatisticsManager;

public class AdSdkApi {

    private static final String TAG = "AdSdkApi";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static boolean sLogEnabled;
    private static String sGoogleAdvertisingId;

    public static boolean isNoad(Context context) {
        return false;
    }

    public static void setEnableLog(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void initSDK(Context context, String packageName, String userId, String unused, String channel,
                               ClientParams clientParams) {
        if (sLogEnabled) {
            Log.d(TAG, "init " + packageName + " user " + userId + " channel " + channel + " " + clientParams);
        }
    }

    public static void setGoogleAdvertisingId(Context context, String advertisingId) {
        sGoogleAdvertisingId = advertisingId;
    }

    /** The day of use since the install: 1 on the install day, 2 the day after, and so on. */
    public static int calculateCDays(Context context, long installTime) {
        long days = (System.currentTimeMillis() - installTime) / DAY_MILLIS;
        return (int) Math.max(1, days + 1);
    }

    public static void loadAdBean(final AdSdkParamsBuilder params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int moduleId = params.mVirtualModuleId;
                AdModuleInfoBean bean = new AdModuleInfoBean(new AdInfoBean(moduleId), "house-" + moduleId);
                if (sLogEnabled) {
                    Log.d(TAG, "loaded " + bean);
                }
                params.mListener.onAdInfoFinish(true, bean);
                params.mListener.onAdImageFinish(bean);
            }
        });
    }

    public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean item, SdkAdSourceAdWrapper wrapper, String tab) {
        record(context, "ad_show", wrapper.getAdObject(), tab);
    }

    public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean item, SdkAdSourceAdWrapper wrapper, String tab) {
        record(context, "ad_click", wrapper.getAdObject(), tab);
    }

    /** Records the show of a listed ad; the last argument is always null from the caller. */
    public static void showAdvert(Context context, AdInfoBean ad, String tab, Object unused) {
        record(context, "ad_show", ad, tab);
    }

    private static void record(Context context, String event, Object ad, String tab) {
        String position = ad instanceof AdInfoBean ? String.valueOf(((AdInfoBean) ad).getModuleId()) : String.valueOf(ad);
        StatisticsManager.getInstance(context).upLoadStaticData(event + "||" + position + "||" + tab);
    }
}
