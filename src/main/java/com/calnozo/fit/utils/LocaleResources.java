/*
 * Looks up a string resource in English whatever the device locale, by building a second Resources
 * over the same assets and display metrics with a copied Configuration whose locale is
 * Locale.ENGLISH.
 */
package com.calnozo.fit.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.calnozo.fit.SportApp;

import java.util.Locale;

public class LocaleResources {

    public static String getEnglishString(int resId) {
        Resources resources = SportApp.getInstance().getResources();

        Configuration conf = new Configuration(resources.getConfiguration());

        Locale save = conf.locale;
        conf.locale = Locale.ENGLISH;

        Resources res = new Resources(resources.getAssets(), resources.getDisplayMetrics(), conf);
        String value = res.getString(resId);

        conf.locale = save;
        res.updateConfiguration(conf, resources.getDisplayMetrics());

        return value;
    }

}
