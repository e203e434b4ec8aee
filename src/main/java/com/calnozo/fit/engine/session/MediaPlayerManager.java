package com.calnozo.fit.engine.session;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.media.MediaPlayer;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.utils.LogUtils2;

/**
 * Plays the short tick of a timed action (each second of an action, and the rest screen's sound).
 * prepare() loads the sound once; restart() plays it again from its start; release() frees it.
 * (com.elderix's NativePlayer takes only a path or a bare file descriptor, not a raw resource, so
 * the platform player is used directly.)
 */
public class MediaPlayerManager {

    private MediaPlayer player;

    private MediaPlayerManager() {
    }

    public static MediaPlayerManager getInstance() {
        return InstanceHolder.instance;
    }

    public void prepare() {
        if (player == null) {
            // create() prepares the player, or gives null when the sound can't be played
            player = MediaPlayer.create(SportApp.getInstance(), R.raw.training_tick);
            LogUtils2.log("MediaPlayerManager", "prepared: " + (player != null));
        }
    }

    public void restart() {
        prepare();
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        }
        player.seekTo(0);
        player.start();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private static class InstanceHolder {
        private static final MediaPlayerManager instance = new MediaPlayerManager();
    }
}
