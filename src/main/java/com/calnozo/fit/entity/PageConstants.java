/*
 * Lookup tables that turn page ids and ad position numbers into display labels, plus the pixel
 * areas of a 300x250 dp and a 320x50 dp ad.
 */
package com.calnozo.fit.entity;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.utils.UnitConverter;

public final class PageConstants {

    public static final int[] EMPTY_IDS = new int[0];

    private static final int[] excludedIds = new int[] {

    };

    /**
     * Linear scan of excludedIds; returns true only when pageId appears in it.
     */
    public static boolean isExcluded(int pageId) {
        boolean buildIn = false;
        for (int id : excludedIds) {
            if (pageId == id) {
                buildIn = true;
                break;
            }
        }
        return buildIn;
    }

    /**
     * Computed once at class load from SportApp.getInstance(), which must be available before
     * PageConstants is first used; if dpToPx gives 600 and 500, mrecArea is 300000.
     */
    public static final int mrecArea = UnitConverter.dpToPx(SportApp.getInstance(), 300) * UnitConverter.dpToPx(SportApp.getInstance(), 250);
    public static final int bannerArea = UnitConverter.dpToPx(SportApp.getInstance(), 320) * UnitConverter.dpToPx(SportApp.getInstance(), 50);

    public static final String[] adPositionNames = new String[] {
            " 0.Default ",
            " 1.FB Native ",
            " 2.FB Interstitial ",
            " 3.MoPub Native ",
            " 4.MoPub Banner ",
            " 5.MoPub Banner 300*250 ",
            " 6.MoPub Interstitial ",
            " 7.AdMob Native ",
            " 8.AdMob Banner ",
            " 9.AdMob Banner 300*250 ",
            " 10.AdMob Interstitial ",
            " 11.Offline Applovin ",
            " 12.Offline CS ",
            " 13.Intowow Card Ad ",
    };

    /**
     * Indexes the array directly: 0 to 13 give the labels above, and any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getAdPositionName(int position) {
        return adPositionNames[position];
    }

    // Page ids start at 4096
    public static int toPageIndex(int pageId) {
        return pageId - 4096;
    }

    public static final String[] pageNames = new String[] {
        "Default",
        "准备",
        "暂停",
        "解锁",
        "进入列表",
        "训练完成",
        "主页面",
        "退出应用",
        "Home键",
        "退出训练",
        "返回键",
        "健身过程中",
        "动作详情页",
    };

    /**
     * Ids under 4096 map to "Default"; 4101 gives index 5; ids above 4108 run past the 13 names
     * and throw ArrayIndexOutOfBoundsException.
     */
    public static String getPageName(int pageId) {
        return pageId < 4096 ? "Default" : pageNames[toPageIndex(pageId)];
    }
}
