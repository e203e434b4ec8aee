/*
 * Checks how PremiumVideoProvider picks its bundled raw video by the default locale, and how
 * PremiumVideoPlayer recovers when playback fails. On failure it reports status 2 and loads the
 * locale's raw video, which then reaches READY. Each test changes the JVM-wide default locale, and
 * restoreLocale puts the original back afterwards.
 */
package com.calnozo.fit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.calnozo.fit.engine.video.PremiumVideoProvider;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PremiumVideoPlayerTest {

    /**
     * Captured when the test instance is created, before the test changes the default.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Builds URIs in the same raw-resource form the provider returns, so expected and actual URIs
     * compare equal.
     */
    private static Uri raw(int id) {
        return RawResourceDataSource.buildRawResourceUri(id);
    }

    @Test
    public void chineseAndKoreanHaveTheirOwnVideoAndOtherLanguagesTheEnglishOne() {
        // The same instance answers after each locale change, so the URI is chosen from the
        // default locale on every call and is not fixed when the provider is created.
        PremiumVideoProvider provider = PremiumVideoProvider.getInstance();
        Locale.setDefault(Locale.CHINA);
        assertEquals(raw(R.raw.premium_video_zh), provider.getVideoUri());
        Locale.setDefault(Locale.KOREA);
        assertEquals(raw(R.raw.premium_video_ko), provider.getVideoUri());
        Locale.setDefault(Locale.FRANCE);
        assertEquals(raw(R.raw.premium_video_en), provider.getVideoUri());
    }

    /** Lets ExoPlayer's thread and the main looper, where its events come, run until done. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Stops as soon as done holds, or after 300 rounds without failing; the assertions that
        // follow report a timeout.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void aPlayerErrorIsReportedAndTheLocalizedVideoIsLoadedInstead() throws Exception {
        Locale.setDefault(Locale.US);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built in code rather than inflated from XML, so onFinishInflate is called by hand before
        // the view goes into the activity and its children are looked up.
        PremiumVideoPlayer video = new PremiumVideoPlayer(activity);
        video.onFinishInflate();
        activity.setContentView(video);
        List<String> statuses = new ArrayList<>();
        video.setVideoListener(new PremiumVideoPlayer.VideoListener() {
            @Override
            public void onVideoRestart() {
            }

            @Override
            public void onStatusReport(String status) {
                statuses.add(status);
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onVideoPlay() {
            }
        });
        Player player = ((PlayerView) video.findViewById(R.id.video_view)).getPlayer();
        // A missing asset makes preparation fail, which sets off the player's error handling.
        player.setMediaItem(MediaItem.fromUri("asset:///no_such_video.mp4"));
        player.prepare();

        // Waits for both the error report and the replacement video reaching READY.
        runUntil(() -> statuses.contains("2") && player.getPlaybackState() == Player.STATE_READY);
        assertTrue(statuses.toString(), statuses.contains("2"));
        // With the US locale the replacement is the English raw video.
        assertEquals(raw(R.raw.premium_video_en), player.getCurrentMediaItem().localConfiguration.uri);
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        // The progress bar is hidden again once the replacement is ready.
        assertEquals(View.INVISIBLE, video.findViewById(R.id.progress_bar).getVisibility());
        // Frees the player, which runs its work on its own thread.
        video.release();
    }
}
