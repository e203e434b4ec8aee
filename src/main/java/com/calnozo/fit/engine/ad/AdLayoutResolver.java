/*
 * Maps an ad request code to the native ad layout resource used to render it, in some cases also
 * weighing the channel and the buy status reported by AdwChecker, and returns -1 for request codes
 * it does not handle.
 */
package com.calnozo.fit.engine.ad;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import com.calnozo.fit.engine.analytics.AdwChecker;

/**
 * 根据广告位返回对应的广告布局
 *
 */

public final class AdLayoutResolver {
    public static int getAdLayoutId(int adChannel, int requestCode) {
        int adLayoutId;
        switch (requestCode) {
            case 4097:
                // Only channel 8203 gets the card layout; LoadAdTask always passes 8199, so its
                // 4097 requests resolve to layout_native_ad_rest.
                adLayoutId = adChannel == 8203 ?
                        R.layout.layout_intowow_card_ad_rest :
                        R.layout.layout_native_ad_rest;
                break;
            case 4101:
                adLayoutId = R.layout.layout_ad_exit;
                break;
            case 4102:
                // The not-buy layout needs both a non-buy user and channel 8193; with channel 8199
                // the buy layout is chosen for every user.
                if (AdwChecker.isBuyUser() || !isSpecialAdChannel(adChannel)) {
                    adLayoutId = R.layout.layout_ad_main_page_buy;
                } else {
                    adLayoutId = R.layout.layout_ad_main_page_not_buy;
                }
                break;
            case 4098:
                if (AdwChecker.isBuyUser()) {
                    adLayoutId = R.layout.layout_ad_pause_buy;
                } else {
                    adLayoutId = R.layout.layout_ad_pause_not_buy;
                }
                break;

            case 4100:
            case 4105:
            case 4106:
                adLayoutId = R.layout.layout_ad_native_enter_list;
                break;
            case 4107:
                adLayoutId = R.layout.layout_ad_native_training;
                break;
            case 4108:
                adLayoutId = R.layout.layout_ad_native_action_detail;
                break;

            default:
                // Callers treat -1 as no layout, and LoadAdTask then skips its MoPub renderer
                // setup.
                adLayoutId = -1;
                break;
        }
        return adLayoutId;
    }

    /**
     * 是否是特殊的广告渠道
     */
    private static boolean isSpecialAdChannel(int adChannel) {
        return adChannel == 8193;
    }
}
