/*
 * Maps a week option to a subscription SKU, its price and its displayed price, and picks the wt_
 * SKUs for users in the "w" AB test group. Weeks 4 and 5 have their own SKUs and prices, while
 * week 2 and every other value fall to the monthly default.
 */
package com.calnozo.fit.engine.pay;

import com.calnozo.fit.engine.abtest.ABTest;
import com.calnozo.fit.utils.NumberUtils;

public class ProductCatalog {

    /**
     * The AB group only changes the SKU, because getPrice returns the same numbers for both
     * groups.
     */
    public static String getSkuId(int week) {
        return ABTest.getInstance().isTestUser("w") ? getSkuTest(week) : getSkuNormal(week);
    }

    public static String formatPrice(float price, String priceType) {
        return priceType + NumberUtils.format(price);
    }

    /**
     * Week 4 shows a per-month figure: with price 41.99f it formats 41.99 / 6, about 6.998, after
     * a "USD " prefix. Every other week shows the price as given.
     */
    public static String getDisplayPrice(int week, float price) {
        switch (week) {
            default:
                return formatPrice(price, "USD ");
            case 4:
                return formatPrice(price / 6, "USD ");
        }
    }

    public static float getPrice(int week) {
        return ABTest.getInstance().isTestUser("w") ? getPriceTest(week) : getPriceNormal(week);
    }

    private static String getSkuNormal(int week) {
        switch (week) {
            case 2:
            default:
                return "vc27_vip_month";
            case 4:
                return "vc27_vip_6month";
            case 5:
                return "vc27_2ndvip_6month";
        }
    }

    private static String getSkuTest(int week) {
        switch (week) {
            case 2:
            default:
                return "wt_vc27_vip_month";
            case 4:
                return "wt_vc27_vip_6month";
            case 5:
                return "wt_vc27_2ndvip_6month";
        }
    }

    /**
     * Week 4 is 41.99f, week 5 is 4.99f, and every other value is 9.99f. getPriceTest keeps these
     * same numbers.
     */
    private static float getPriceNormal(int week) {
        switch (week) {
            default:
                return 9.99f;
            case 4:
                return 41.99f;
            case 5:
                return 4.99f;
        }
    }

    private static float getPriceTest(int week) {
        switch (week) {
            default:
                return 9.99f;
            case 4:
                return 41.99f;
            case 5:
                return 4.99f;
        }
    }

}
