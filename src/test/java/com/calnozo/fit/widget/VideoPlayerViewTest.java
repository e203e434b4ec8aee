/*
 * Tests VideoPlayerView's play, pause and stop over Robolectric's ShadowMediaPlayer, which plays
 * registered fake media on the main looper's clock. run advances that clock, so playback time
 * passes only when the test calls it.
 */
package com.calnozo.fit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theActionVideoLoopsAndStopMakesTheNextPlayStartOver() throws Exception {
        String path = "/data/resource/jumping-jack.mp4";
        // MediaInfo(1000, 0) registers the path as a 1000 ms clip with no preparation delay, so
        // the looper clock alone drives the position.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoPlayerView video = new VideoPlayerView(RuntimeEnvironment.getApplication());
        video.setVideo(path, "jumping-jack");
        video.prepare();
        video.play();
        // 2500 ms is longer than two full runs of the 1000 ms clip, so the video still playing
        // here means it looped.
        run(2500);
        assertTrue(video.isPlaying());
        video.pause();
        int paused = video.getCurrentPosition();
        // After looping, the position lies inside the clip, neither at its start nor at its end.
        assertTrue(paused > 0 && paused < 1000);
        run(1000);
        // A paused video keeps its position while the clock runs on.
        assertEquals(paused, video.getCurrentPosition());
        video.stop();
        assertFalse(video.isPlaying());
        // Stop puts the position back to 0, so the next play starts from the beginning.
        assertEquals(0, video.getCurrentPosition());
        video.play();
        run(100);
        assertTrue(video.isPlaying());
    }
}
