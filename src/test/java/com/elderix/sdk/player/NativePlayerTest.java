/*
 * Tests NativePlayer's prepare, play and completion callbacks over Robolectric's ShadowMediaPlayer
 * with a registered 1000 ms clip. Each listener stores the player it is handed into an
 * AtomicReference. runUntil polls that reference while it lets real time and the looper clock
 * pass.
 */
package com.elderix.sdk.player;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NativePlayerTest {

    /** Lets the player's thread and the main looper (where MediaPlayer's events come) run until done. */
    private static void runUntil(AtomicReference<?> done) throws InterruptedException {
        // At most 200 rounds. Each round sleeps 10 ms of real time for the player's thread and
        // advances the looper by 100 ms. If done is still null after that, the assertSame that
        // follows fails.
        for (int i = 0; i < 200 && done.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void playsASourceAndCallsBackOnCompletion() throws Exception {
        String path = "/sdcard/workout.mp3";
        // 1000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        AtomicReference<Player> prepared = new AtomicReference<>();
        AtomicReference<Player> completed = new AtomicReference<>();

        NativePlayer player = new NativePlayer();
        // The listeners receive a Player, and the test stores it so it can check that it is this
        // very player.
        player.setOnPreparedListener(prepared::set);
        player.setOnCompletionListener(completed::set);
        player.setDataSource(path);
        player.prepareAsync();
        runUntil(prepared);
        assertSame(player, prepared.get());

        player.play();
        // Playing is reported at once, before any clock time passes.
        assertTrue(player.isPlaying());
        // The clip ends after 1000 ms of looper time, which the loop reaches within about ten
        // rounds.
        runUntil(completed);
        assertSame(player, completed.get());
    }
}
