/*
 * Combines static mute helpers with a singleton that owns one receiver for the system
 * volume-change broadcast. The static part reads and writes the saved flag and applies a mute to
 * the music stream. startListening() and stopListening() pair up: the first registers at most
 * once, and the second unregisters and clears the field so listening can start again. The listener
 * field is read as each broadcast arrives, so it can be set or replaced before or after listening
 * starts.
 */
package com.calnozo.fit.engine.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.calnozo.fit.SportApp;
import com.calnozo.fit.db.PrefsHelper;

/**
 * The training screens' sound switch. The saved mute choice (isMuted / saveMuted) is applied to the
 * music stream, which carries the voice and the tick sound, by setMuted. While listening, the
 * listener hears the music stream's volume whenever it changes (0 reads as muted).
 */
public class VolumeController {

    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    public interface VolumeListener {
        void onVolumeChanged(int volume);
    }

    private VolumeListener listener;
    private BroadcastReceiver volumeReceiver;

    private VolumeController() {
    }

    public static VolumeController getInstance() {
        return InstanceHolder.instance;
    }

    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }

    public void startListening() {
        // Already registered; a second registration would deliver each change twice.
        if (volumeReceiver != null) {
            return;
        }
        volumeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the stream extra is treated as the music stream.
                int stream = intent.getIntExtra(EXTRA_STREAM_TYPE, AudioManager.STREAM_MUSIC);
                if (stream == AudioManager.STREAM_MUSIC && listener != null) {
                    // The level comes from AudioManager at delivery time, not from the intent, so
                    // after a mute the listener gets 0.
                    listener.onVolumeChanged(getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC));
                }
            }
        };
        // Registered on the application context, so it keeps receiving across screens until
        // stopListening().
        SportApp.getInstance().registerReceiver(volumeReceiver, new IntentFilter(VOLUME_CHANGED_ACTION));
    }

    public void stopListening() {
        if (volumeReceiver != null) {
            // Guarded, because unregistering a receiver that is not registered throws.
            SportApp.getInstance().unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    /**
     * The saved choice; false until the user mutes.
     */
    public static boolean isMuted() {
        // The value lives in the workout prefs file under the same key that saveMuted() writes.
        return PrefsHelper.get("sp_workout_file_name").getBoolean("sp_key_training_muted", false);
    }

    public static void saveMuted(boolean muted) {
        PrefsHelper.get("sp_workout_file_name").putBoolean("sp_key_training_muted", muted);
    }

    /**
     * Mutes or unmutes the music stream now.
     */
    public static void setMuted(boolean muted) {
        AudioManager audioManager = getAudioManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Flag 0 changes the stream without showing the system volume panel.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    muted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, muted);
        }
    }

    /**
     * Looked up on every use instead of being cached.
     */
    private static AudioManager getAudioManager() {
        return (AudioManager) SportApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    private static class InstanceHolder {
        private static final VolumeController instance = new VolumeController();
    }
}
