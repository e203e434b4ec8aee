/*
 * A TextureView that owns at most one MediaPlayer, built lazily in prepare and dropped in release.
 * The surface and the player may arrive in either order, and whichever comes second connects them.
 * playWhenPrepared and startPosition carry play, pause and seek requests made during asynchronous
 * preparation over to onPrepared, which applies them. An error, a new path or detaching from the
 * window drops the player, and the next play builds a fresh one.
 */
package com.calnozo.fit.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.StringUtils;

/**
 * Loops one action video (a file path or an android.resource URI) on the platform MediaPlayer.
 * play() prepares the video when needed and starts it once prepared; stop() releases the player,
 * so the next play() starts the video from the beginning.
 */
public class VideoPlayerView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "VideoPlayerView";

    /**
     * Non-null from prepare until release.
     */
    private MediaPlayer player;
    private Surface surface;
    private String path;
    private String videoId;
    /**
     * True only between onPrepared and the next release. While it is true, player is non-null and
     * ready, and pause, isPlaying, seekTo and getCurrentPosition rely on that.
     */
    private boolean prepared;
    /**
     * Tells onPrepared whether to start playback. play sets it; pause and release clear it.
     */
    private boolean playWhenPrepared;
    /**
     * Position in milliseconds to seek to once prepared. It survives release, so a rebuilt player
     * returns there; only stop resets it to 0.
     */
    private int startPosition;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own surface texture, so the callbacks below hand each surface to
        // the player.
        setSurfaceTextureListener(this);
    }

    /**
     * A different path releases the current video; the same path keeps it.
     */
    public void setVideo(String path, String videoId) {
        this.videoId = videoId;
        // The comparison handles null. Null to null keeps the player, while null to a path or one
        // path to another releases it. videoId is updated either way and is used only in log
        // messages.
        if (path == null ? this.path != null : !path.equals(this.path)) {
            release();
            this.path = path;
        }
    }

    public void prepare() {
        // Returns while a player exists, so repeated play calls during preparation never build a
        // second player. A blank path never gets one.
        if (player != null || StringUtils.isBlank(path)) {
            return;
        }
        prepared = false;
        player = new MediaPlayer();
        player.setLooping(true);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // A position of 0 skips the seek, since a fresh player starts there anyway.
                if (startPosition > 0) {
                    mp.seekTo(startPosition);
                }
                if (playWhenPrepared) {
                    mp.start();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils2.log(TAG, "video " + videoId + " error " + what + "/" + extra);
                // Releasing drops the failed player so the next play builds a new one. Returning
                // true marks the error handled, so no completion callback follows.
                release();
                return true;
            }
        });
        // Without a surface yet, preparation still goes ahead, and onSurfaceTextureAvailable
        // attaches the surface later.
        if (surface != null) {
            player.setSurface(surface);
        }
        try {
            player.setDataSource(getContext(), Uri.parse(path));
            // Returns at once. Readiness arrives later through the listener set above.
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils2.log(TAG, "video " + videoId + " not loaded: " + e);
            release();
        }
    }

    public void start() {
        play();
    }

    public void play() {
        // The flag is set first because onPrepared may run well after this call and must know to
        // start.
        playWhenPrepared = true;
        if (player == null) {
            prepare();
        } else if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void resume() {
        play();
    }

    public void pause() {
        playWhenPrepared = false;
        // Before preparation ends, clearing the flag alone keeps onPrepared from starting
        // playback.
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        release();
        startPosition = 0;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(int position) {
        // Stored even when the player is prepared, so after a later release a new play seeks back
        // to this point.
        startPosition = position;
        if (prepared) {
            player.seekTo(position);
        }
    }

    public int getCurrentPosition() {
        // Before preparation ends, the requested seek position is reported.
        return prepared ? player.getCurrentPosition() : startPosition;
    }

    private void release() {
        // A play request made before release does not survive it; the caller must call play again.
        playWhenPrepared = false;
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The path is kept, so a play after re-attaching prepares the same video again.
        release();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // Each texture gets a new Surface. It is attached to an existing player at once, or picked
        // up by the next prepare.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            // The player lets go of the surface before the surface is released.
            player.setSurface(null);
        }
        surface.release();
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
