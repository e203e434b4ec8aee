/*
 * Classifies the install by the channel string the buy-channel SDK returns, reading the SDK afresh
 * for every answer. The checks build on one another: a known channel, then not organic, then
 * containing adwords, then installed less than a day ago.
 */
package com.calnozo.fit.engine.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;
import com.calnozo.fit.SportApp;

import java.util.Locale;

/**
 * Sorts the install by where it came from, as the buy-channel SDK reports it: organic, bought
 * (any paid source), or bought through AdWords.
 */
public class AdwChecker {

    private static final String ORGANIC = "organic";
    private static final String ADWORDS = "adwords";
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private static BuyChannelBean getBean() {
        // Nothing is cached; each public check calls this one or more times, so the answer follows
        // the SDK's current state.
        return BuyChannelApi.getBuyChannelBean(SportApp.getInstance());
    }

    /**
     * The buy channel (utm source), "" while the SDK has none.
     */
    public static String getUtmSource() {
        BuyChannelBean bean = getBean();
        // A missing bean or a null channel both become "", which isEnabled treats as not yet
        // placed.
        return bean == null || bean.getBuyChannel() == null ? "" : bean.getBuyChannel();
    }

    public static int getUserFrom() {
        BuyChannelBean bean = getBean();
        // Returns 0 while the SDK has no bean.
        return bean == null ? 0 : bean.getUserFrom();
    }

    /**
     * True once the SDK has placed the install in a channel.
     */
    public static boolean isEnabled() {
        return !TextUtils.isEmpty(getUtmSource());
    }

    /**
     * A bought user: the channel is known and is not organic.
     */
    public static boolean isBuyUser() {
        // The comparison ignores case, so "Organic" and "ORGANIC" both count as organic.
        return isEnabled() && !ORGANIC.equalsIgnoreCase(getUtmSource());
    }

    /**
     * A user bought through AdWords.
     */
    public static boolean isAdwUser() {
        // Lower-casing with Locale.US keeps the match independent of the device language. For
        // example, "AdWords_Search" contains "adwords".
        return isBuyUser() && getUtmSource().toLowerCase(Locale.US).contains(ADWORDS);
    }

    /**
     * An AdWords user on the first day after installing.
     */
    public static boolean isNewAdwUser() {
        if (!isAdwUser()) {
            return false;
        }
        Context context = SportApp.getInstance();
        try {
            long installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Example: an install 23 hours ago is under DAY_MILLIS (86,400,000 ms), so this gives
            // true; after 25 hours it gives false.
            return System.currentTimeMillis() - installTime < DAY_MILLIS;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be looked up counts as not new.
            return false;
        }
    }
}
