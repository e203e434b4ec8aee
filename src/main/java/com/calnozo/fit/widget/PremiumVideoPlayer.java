/*
 * Wraps an ExoPlayer and its PlayerView inside an inflated layout. Both are built in
 * onFinishInflate, so the view must come from XML inflation before play, pause or release is
 * called. play loads the provider's video URI as a progressive source and loops it. Two listeners
 * turn player events into VideoListener callbacks: the first rendered frame reports "1", and an
 * error reports "2" and switches to the provider's localized URI. Ready and buffering states
 * toggle the spinner and the controls, and each loop back to the start reports a restart. pause
 * and resumeIfWasPlaying work as a pair that remembers whether playback was already off.
 */
package com.calnozo.fit.widget;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.calnozo.fit.engine.video.PremiumVideoProvider;
import com.calnozo.fit.entity.constants.AppConstants;

public class PremiumVideoPlayer extends FrameLayout implements View.OnClickListener {

    private DataSource.Factory dataSourceFactory;
    private ExoPlayer player;

    private PlayerView playerView;
    private ProgressBar progressBar;

    private boolean wasPaused;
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
        // onFinishInflate runs only for views inflated from XML; a view made with a constructor in
        // code never builds its player.
        initPlayer();
    }

    private void initPlayer() {
        // Attaches the layout as children of this FrameLayout, which is what lets the findViewById
        // calls below find the video view and the spinner.
        inflate(getContext(), R.layout.premium_video_layout, this);

        Context context = getContext();
        String userAgent = Util.getUserAgent(context, AppConstants.appName);
        // DefaultDataSource serves local URIs itself and hands http and https requests to the
        // given HTTP factory, which sends the user agent.
        dataSourceFactory = new DefaultDataSource.Factory(context,
                new DefaultHttpDataSource.Factory().setUserAgent(userAgent));
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, videoTrackSelectionFactory);

        playerView = (PlayerView) findViewById(R.id.video_view);
        playerView.setControllerAutoShow(false);
        playerView.setShutterBackgroundColor(Color.WHITE);
        // Once shown, the controller hides after 2 seconds.
        playerView.setControllerShowTimeoutMs(2 * 1000);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        player = new ExoPlayer.Builder(getContext()).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);
        player.addListener(playerListener);
        player.addListener(renderListener);
    }

    /**
     * A progressive source plays a single media file rather than an adaptive streaming manifest.
     */
    private MediaSource buildMediaSource(Uri uri) {
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * Each call replaces the current source and starts playback. REPEAT_MODE_ALL loops the single
     * item, which is what produces the auto-transition restarts reported below.
     */
    public void play() {
        Uri uri = PremiumVideoProvider.getInstance().getVideoUri();
        MediaSource mediaSource = buildMediaSource(uri);
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
    }

    /**
     * Does not touch playWhenReady or the repeat mode, so the fallback keeps playing and looping
     * as play set them.
     */
    private void loadFallbackSource() {
        Uri uri = PremiumVideoProvider.getInstance().getLocalizedVideoUri();
        MediaSource mediaSource = buildMediaSource(uri);
        player.setMediaSource(mediaSource);
        player.prepare();
    }

    public void release() {
        player.release();
    }

    @Override
    public void onClick(View v) {

    }

    public void pause() {
        // The state is recorded before pausing. If playback was already off, wasPaused becomes
        // true, and a later resume leaves it off.
        wasPaused = !player.getPlayWhenReady();
        player.setPlayWhenReady(false);
    }

    public void resumeIfWasPlaying(boolean release) {
        // Before any pause call wasPaused is false, so this starts playback.
        if (!wasPaused) {
            player.setPlayWhenReady(true);
        }
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * onRenderedFirstFrame fires for the first frame after each newly prepared source, so a switch
     * to the fallback can report "1" again.
     */
    private Player.Listener renderListener = new Player.Listener() {
        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {

        }

        @Override
        public void onRenderedFirstFrame() {
            if (videoListener != null) {
                videoListener.onStatusReport("1");
            }
        }
    };

    private Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        @Override
        public void onTracksChanged(Tracks tracks) {

        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // States other than these two leave the spinner and the controller as they are.
            switch (playbackState) {
                // ready
                case 3:
                    progressBar.setVisibility(INVISIBLE);
                    // Controls are turned on only when ready and off while buffering, so they
                    // can't be used while the spinner shows.
                    playerView.setUseController(true);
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
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onPlayerError(PlaybackException error) {

            // Every error reports "2" and then loads the localized URI. A failure of that source
            // lands here again and loads the same URI once more.
            if (videoListener != null) {
                videoListener.onStatusReport("2");
            }

            loadFallbackSource();
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

            // With one looping item, each return to the start is an auto transition, so every loop
            // reports a restart.
            if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                if (videoListener != null) {
                    videoListener.onVideoRestart();
                }
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }
    };

    /**
     * The shown code sends only two status strings: "1" on the first rendered frame and "2" on a
     * playback error.
     */
    public interface VideoListener {
        void onVideoRestart();

        void onStatusReport(String status);

        void onVideoPause();

        void onVideoPlay();
    }

}
