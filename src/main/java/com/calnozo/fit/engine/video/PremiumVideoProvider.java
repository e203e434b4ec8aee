/*
 * Singleton that picks the premium video raw resource by device language and turns it into a Uri.
 * Chinese ("zh") and Korean ("ko") each get their own video, and every other language gets the
 * English one. The Uri comes from ExoPlayer's RawResourceDataSource after it opens the resource.
 */
package com.calnozo.fit.engine.video;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.calnozo.fit.SportApp;
import com.calnozo.fit.utils.DeviceUtils;

public class PremiumVideoProvider {

    public static PremiumVideoProvider getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final PremiumVideoProvider instance = new PremiumVideoProvider();
    }

    private PremiumVideoProvider() {
    }

    /**
     * The data source is opened so that getUri reports the resource that was actually opened. If
     * opening fails, the stack trace is printed and the method still returns whatever getUri
     * gives.
     */
    public Uri getRawResourceUri(int resourceId) {
        DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(resourceId));
        RawResourceDataSource rawDataSource = new RawResourceDataSource(SportApp.getInstance());
        try {
            rawDataSource.open(dataSpec);
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            e.printStackTrace();
        }
        return rawDataSource.getUri();
    }

    public Uri getVideoUri(){
        return getLocalizedVideoUri();
    }

    /**
     * The comparisons ignore case, so "ZH" also selects the Chinese video.
     */
    public Uri getLocalizedVideoUri() {
        final String lang = DeviceUtils.getLanguage();
        if ("zh".equalsIgnoreCase(lang)) {
            return getRawResourceUri(R.raw.premium_video_zh);
        } else if ("ko".equalsIgnoreCase(lang)) {
            return getRawResourceUri(R.raw.premium_video_ko);
        } else {
            return getRawResourceUri(R.raw.premium_video_en);
        }
    }
}
