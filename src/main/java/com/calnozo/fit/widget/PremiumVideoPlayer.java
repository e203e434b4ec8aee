package com.calnozo.fit.widget;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ab;
import com.google.android.exoplayer2.ac;
import com.google.android.exoplayer2.i;
import com.google.android.exoplayer2.s;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.l;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.f;
import com.google.android.exoplayer2.u;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.h;
import com.google.android.exoplayer2.upstream.j;
import com.google.android.exoplayer2.util.x;
import com.google.android.exoplayer2.video.e;
import com.calnozo.fit.engine.video.PremiumVideoProvider;
import com.calnozo.fit.entity.constants.AppConstants;

/**
 * Plays the premium video inside the inflated layout, switches to the localized URI on a playback
 * error, and reports events to an optional VideoListener.
 */
public class PremiumVideoPlayer extends FrameLayout implements View.OnClickListener {

    private com.google.android.exoplayer2.upstream.e.a dataSourceFactory;
    private ab player;

    private PlayerView playerView;
    private ProgressBar progressBar;

    private boolean wasPlaying;
    private VideoListener videoListener;

    public PremiumVideoPlayer(Context context) {
        this(context, null);
    }

    public PremiumVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only when the view comes from XML, so a PremiumVideoPlayer built
        // with new has no player and play, pause and release would throw NullPointerException.
        initPlayer();
    }

    private void initPlayer() {
        // The layout must be attached first; the findViewById calls below look up views inside it.
        inflate(getContext(), R.layout.premium_video_layout, this);

        Context context = getContext();
        String userAgent = x.a(context, AppConstants.appName);
        dataSourceFactory = new j(context, userAgent);
        com.google.android.exoplayer2.trackselection.a.a_2 videoTrackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.a.a_2(new h());
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        playerView = (PlayerView) findViewById(R.id.video_view);
        // The controller stays off until playback is ready; onPlayerStateChanged enables it then
        // and disables it again while buffering.
        playerView.setControllerAutoShow(false);
        playerView.setShutterBackgroundColor(Color.WHITE);
        playerView.setControllerShowTimeoutMs(2 * 1000);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        player = i.a(getContext(), trackSelector);
        playerView.setPlayer(player);
        // Both listener fields are set by their initializers during construction, so they are
        // non-null here.
        player.a(playerListener);
        player.a(renderListener);
    }

    private l buildMediaSource(Uri uri) {
        return new com.google.android.exoplayer2.source.i.c(dataSourceFactory).a(uri);
    }

    public void play() {
        Uri uri = PremiumVideoProvider.getInstance().getVideoUri();
        l mediaSource = buildMediaSource(uri);
        player.a(mediaSource);
        player.a(true);
        player.a(2);
    }

    /**
     * Loads the localized URI from the same provider. If it also fails, onPlayerError calls this
     * again with the same URI.
     */
    private void loadFallbackSource() {
        Uri uri = PremiumVideoProvider.getInstance().getLocalizedVideoUri();
        l mediaSource = buildMediaSource(uri);
        player.a(mediaSource);
    }

    public void release() {
        // initPlayer is not run again, so any later call reaches this same player object.
        player.k();
    }

    @Override
    public void onClick(View v) {

    }

    public void pause() {
        wasPlaying = !player.e();
        player.a(false);
    }

    public void resumeIfWasPlaying(boolean release) {
        if (!wasPlaying) {
            player.a(true);
        }
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    private e renderListener = new e() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

        }

        @Override
        public void onRenderedFirstFrame() {
            // The listener is optional and may be set late; events before setVideoListener are
            // dropped.
            if (videoListener != null) {
                videoListener.onStatusReport("1");
            }
        }
    };

    private u.b playerListener = new u.b() {
        @Override
        public void a(ac timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, f trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Only the two states below change the UI; any other state leaves the progress bar and
            // controller as they were.
            switch (playbackState) {
                // ready
                case 3:
                    progressBar.setVisibility(INVISIBLE);
                    playerView.setUseController(true);
                    // Runs on each state report while ready, so the listener hears play or pause
                    // according to playWhenReady every time.
                    if (playWhenReady) {
                        if (videoListener != null) {
                            videoListener.onVideoPlay();
                        }
                    } else {
                        if (videoListener != null) {
                            videoListener.onVideoPause();
                        }
                    }
                    break;
                // buffering
                case 2:
                    progressBar.setVisibility(VISIBLE);
                    playerView.setUseController(false);
                    break;
            }
        }

        @Override
        public void a_(boolean shuffleModeEnabled) {

        }

        @Override
        public void a_(int repeatMode) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

            if (videoListener != null) {
                videoListener.onStatusReport("2");
            }

            // The status report goes out before the fallback source is loaded.
            loadFallbackSource();
        }

        @Override
        public void b(int reason) {

            if (reason == 0) {
                if (videoListener != null) {
                    videoListener.onVideoRestart();
                }
            }
        }

        @Override
        public void onPlaybackParametersChanged(s playbackParameters) {

        }

        @Override
        public void e_() {

        }
    };

    public interface VideoListener {
        void onVideoRestart();

        void onStatusReport(String status);

        void onVideoPause();

        void onVideoPlay();
    }

}
