/*
 * Rest screen between workout actions: it plays the next action's video, shows its name, position
 * and duration or rep count, runs a countdown and may show a cached ad. setData loads a RestData
 * and wires the timer, video, volume icon and ad; the TimeCountDownView calls back onStart, onTick
 * and onFinish, and finishRest, reached on timer end or skip, tells the RestData callback and then
 * stops the timer and video. pauseRest and resumeRest follow the host's pause state and switch ad
 * auto-refresh, while pausePlayback and resumePlayback act only when playable is set. Ad click and
 * close events for slot 4097 move the timer down, with EventBus registration tied to window attach
 * and detach.
 */
package com.calnozo.fit.widget;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.calnozo.fit.activity.ActionDetailActivity;
import com.calnozo.fit.engine.ad.AdManager2;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.session.VolumeController;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.uimodel.RestData;
import com.calnozo.fit.entity.holder.AdClickEvent;
import com.calnozo.fit.entity.holder.AdCloseEvent;
import com.calnozo.fit.entity.listener.NoDoubleClickListener;
import com.calnozo.fit.engine.speech.TextToSpeechManager;
import com.calnozo.fit.widget.ad.CommonAdView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RestView extends RelativeLayout implements View.OnClickListener, TimeCountDownView.TimeCountDownCallback {
    private VideoPlayerView videoPlayer;
    private ImageView volumeButton;
    /**
     * Gate for pausePlayback and resumePlayback, and the running state resumeRest restores;
     * setData and enableControls set it to true.
     */
    private boolean playable = true;
    private TextView flagText;
    private TextView nameText;
    private TextView timeText;
    private TextView actionIndexText;
    private TextView actionCountText;
    private TimeCountDownView countDownView;
    //ad
    private CommonAdView adView;
    //关闭按钮
    private ImageView closeButton;

    /**
     * Data for the current rest, null until setData; onStart reads it without a check, so setData
     * must run before the timer starts.
     */
    private RestData restData;
    private RestFinishCallback finishCallback;
    /**
     * Elapsed seconds at the last tick handled; currentElapsed below is the latest value and is
     * reported on skip.
     */
    private long lastElapsed;
    private long currentElapsed;

    /**
     * Set by pauseRest and cleared by resumeRest; while set, showAd and setVisibility leave ad
     * auto-refresh off.
     */
    private boolean paused = false;
    /**
     * Extra-time presses in this rest; setData resets it to 0.
     */
    private int addedTimeCount = 0;

    public RestView(@NonNull Context context) {
        this(context, null);
    }

    public RestView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RestView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        bindViews();
        // Makes the icon follow volume changes even before setData.
        bindVolumeListener();
    }

    private void bindViews() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.rest_view_layout, this);
        countDownView = inflate.findViewById(R.id.time_count_down_view);
        countDownView.setOnClickListener(this);
        // The skip control inside the countdown view is handled by skipListener, which filters by
        // view id.
        countDownView.setOnNoDoubleClickListener(skipListener);
        countDownView.setTimeCountDownCallback(this);

        videoPlayer = inflate.findViewById(R.id.video_player);
        volumeButton = inflate.findViewById(R.id.iv_volume_control);
        playable = true;
        closeButton = inflate.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        // Tapping the bottom area opens the action detail screen in onClick.
        findViewById(R.id.rl_bottom_view).setOnClickListener(this);

        this.flagText = (TextView) inflate.findViewById(R.id.tv_action_flag);
        this.nameText = (TextView) inflate.findViewById(R.id.tv_action_name);
        this.timeText = (TextView) inflate.findViewById(R.id.tv_action_time);
        this.actionIndexText = (TextView) inflate.findViewById(R.id.tv_action_index_1);
        this.actionCountText = (TextView) inflate.findViewById(R.id.tv_action_index_2);

        adView = inflate.findViewById(R.id.ad_view);
        volumeButton.setOnClickListener(this);
    }


    private void bindVolumeListener() {
        VolumeController.getInstance().setListener(new VolumeController.VolumeListener() {
            @Override
            public void onVolumeChanged(int value) {
                // A volume of 0 counts as muted.
                boolean ismute = value == 0;
                updateVolumeIcon(ismute);
            }
        });
    }

    public void setAdModuleInfoBean(AdModuleInfoBean adModuleInfoBean) {
        // An ad is tried only while visible; showAd takes it from the AdManager2 cache for slot
        // 4097.
        if (this.getVisibility() == VISIBLE) {
            showAd();
        }
    }

    public void setData(RestData data) {
        if (data != null) {
            this.restData = data;

            this.playable = true;
            // Resetting the count makes the add-time control visible again for each rest.
            this.addedTimeCount = 0;

            // Text, timer, video, icon and ad are all refreshed from the new data; the volume
            // listener is then set again.
            updateActionIndex(data);
            setupCountDown(data);
            setupVideo(data);
            updateVolumeIcon(VolumeController.isMuted());
            updateActionInfo(data);
            updateAddTimeButton();
            showAd();

            VolumeController.getInstance().setListener(new VolumeController.VolumeListener() {
                @Override
                public void onVolumeChanged(int value) {
                    boolean ismute = value == 0;
                    updateVolumeIcon(ismute);
                }
            });
        }
    }

    private void setBottomOffset(boolean isAdDisplaying) {
        if (isAdDisplaying) {
            countDownView.setTranslationY(0);
        } else {
            // Without an ad the timer is moved down by a dimension resource; with an ad its
            // translation is 0.
            final int offset = getResources().getDimensionPixelSize(R.dimen.train_rest_timer_translation_y_without_ad);
            countDownView.setTranslationY(offset);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ad events arrive only while attached; detach unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    // 4097: 休息页广告位
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClick(AdClickEvent adClickEvent) {
        if (adClickEvent.getRequestCode() == 4097) {
            // Clicking or closing the rest-page ad both move the timer to its no-ad position.
            setBottomOffset(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClose(AdCloseEvent adCloseEvent) {
        if (adCloseEvent.getRequestCode() == 4097) {
            setBottomOffset(false);
        }
    }

    public void enableControls() {
        playable = true;
    }

    public void resumeRest() {
        // Acts only after pauseRest; otherwise a call does nothing.
        if (paused) {
            paused = false;
            adView.setAutoRefreshEnabled(true);
            if (restData != null) {
                // setupVideo prepares and starts the video again.
                setupVideo(restData);
                // 300 ms later the running state is applied once more, after the immediate call
                // below.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCountDownRunning(playable);
                    }
                }, 300);
                if (playable) {
                    countDownView.resumeCountDown();
                } else {
                    countDownView.pauseCountDown();
                }

            }
        }
    }

    public void pauseRest() {
        paused = true;
        setCountDownRunning(false);
        // Ad auto-refresh stays off while paused.
        adView.setAutoRefreshEnabled(false);
    }

    public void pauseAdRefresh() {
        // Destroys the ad view's ads rather than only stopping refresh.
        adView.destroyAds();
    }

    private void updateActionIndex(final RestData data) {
        // The 0-based index is shown 1-based: index 2 of 10 gives "3/" and "10".
        actionIndexText.setText((data.getCurrentActionIndex() + 1) + "/");
        actionCountText.setText(String.valueOf(data.getTotalActionCount()));
    }

    private void setupCountDown(RestData data) {
        // Callback is taken from each new RestData and run by finishRest.
        finishCallback = data.getCallback();
        countDownView.setOnClickListener(this);

        // Binds the rest timer to this view; TrainActivity has already started it.
        countDownView.start(data.getMillisecondsTimer());
        // Title shown inside the countdown view.
        countDownView.setTitleContent(R.string.rest_take_reset);
    }

    private void setupVideo(final RestData data) {
        final String path = getVideoPath(data);
        videoPlayer.setVisibility(View.VISIBLE);
        final String actionId = getActionId(data);
        // Path is null and id empty when the data has no current action.
        videoPlayer.setVideo(path, actionId);
        videoPlayer.prepare();
        videoPlayer.start();
    }

    private void updateAddTimeButton() {
        // Shown only while no time was added: count 0 shows it, 1 or more hides it.
        countDownView.setAddTimeVisible(addedTimeCount < 1);
    }

    @Nullable
    private String getVideoPath(@Nullable RestData data) {
        String path = null;
        if (data != null) {
            final Action action = data.getCurrentAction();
            if (action != null) {
                path = action.getActionVideoFilePath();
            }
        }
        return path;
    }

    private String getActionId(@Nullable RestData data) {
        String actionId = "";
        if (data != null) {
            final Action action = data.getCurrentAction();
            if (action != null) {
                actionId = action.getId();
            }
        }
        return actionId;
    }

    private void updateActionInfo(RestData data) {
        final Action action = data.getCurrentAction();
        if (action != null) {
            this.flagText.setText(data.isFirstAction() ? R.string.rest_first : R.string.rest_next);
            String content;
            // 1 次， 0 s
            final boolean isByTime = action.getActionType() == 0;
            // Type 0 shows seconds with a trailing quote mark, e.g. 30 gives 30".
            if (isByTime) {
                content = action.getTotalTimeInt() + "\"";
            } else {
                final float totalTimeInMs = restData.getCurrentAction().getTotalTime() * 1000;
                final float perTimeInMs = restData.getCurrentAction().getPerTime() * 1000;
                final boolean isSymetric = restData.getCurrentAction().getIsSymmetry() == 1;

                // Reps are total time over per-rep time, doubled for symmetric actions: 30 s over
                // 2 s gives 15, or 30 when symmetric; a per-rep time of 0 or less gives 0.
                int reps = perTimeInMs <= 0 ? 0 : (int) (totalTimeInMs / perTimeInMs);
                if (isSymetric) {
                    reps *= 2;
                }
                content = getContext().getString(R.string.tts_rest_show_second_reps, reps);
            }
            this.timeText.setText(content);
            this.nameText.setText(action.getLocalName());
        }
    }

    /**
     * 根据是否静音 更新音量icon
     */
    private void updateVolumeIcon(boolean mute) {
        this.volumeButton.setImageResource(
                mute ? R.drawable.rest_volume_close : R.drawable.rest_volume_open);
    }

    private void showAd() {
        // A cached ad is used once: the cache is cleared, the ad bound, and a new one preloaded
        // for the next rest.
        AdModuleInfoBean adModuleInfoBean = AdManager2.getInstance().getCachedAd(4097);
        if (adModuleInfoBean != null) {
            AdManager2.getInstance().clearAdCache(4097);
            // With an ad, the timer sits at translation 0.
            setBottomOffset(true);
            adView.bindAdModule(adModuleInfoBean, 4097);
            if (!paused) {
                adView.setAutoRefreshEnabled(true);
            }
            AdManager2.getInstance().preloadAd(getContext(), 4097);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility != VISIBLE) {
            // Hiding destroys the ads; showing re-enables refresh only when not paused.
            adView.destroyAds();
        } else {
            if (!paused) {
                adView.setAutoRefreshEnabled(true);
            }
        }
        super.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                onCloseClicked();
                break;
            case R.id.iv_volume_control:
                // Toggles the mute state, updates the icon, applies it and saves it.
                boolean mute = !VolumeController.isMuted();
                updateVolumeIcon(mute);
                VolumeController.setMuted(mute);
                VolumeController.saveMuted(mute);
                StatisticsReporter.getInstance()
                        .newBuilder(mute ? StatisticOperateCode.UNMUTE_CLICK : StatisticOperateCode.MUTE_CLICK)
                        .setSource("12")
                        .send();
                break;
            case R.id.rl_bottom_view:

                if (restData != null) {
                    // The context must be an Activity; detail opens on the current action within
                    // the course's action list.
                    ActionDetailActivity.start((Activity) getContext(), 2,
                            restData.getCourse(), restData.getActionList(), restData.getCurrentActionIndex());
                }

                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DETAIL_CLICK)
                        .setSource("5")
                        .send();
                break;

            case R.id.tv_add_time:
                addRestTime();
                break;
        }
    }

    private NoDoubleClickListener skipListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            switch (view.getId()) {
                case R.id.tv_time_count_down_skip:

                    onSkipClicked();
                    break;
            }
        }
    };

    private void onSkipClicked() {
        // Finishes the rest first, then reports the seconds elapsed at the skip.
        finishRest();
        //skip统计
        if (restData != null) {
            // The first action's rest counts as a prepare skip; later ones as rest skips.
            StatisticOperateCode code = restData.isFirstAction()
                    ? StatisticOperateCode.CLICK_SKIP_PREPARE
                    : StatisticOperateCode.CLICK_SKIP_REST;
            StatisticsReporter.getInstance()
                    .newBuilder(code)
                    .setParam1(String.valueOf(currentElapsed))
                    .send();
        }
    }

    private void onCloseClicked() {
        if (restData != null) {
            if (restData.getOnCloseListener() != null) {
                // Closing is left to the listener supplied in RestData; with none set, nothing
                // happens.
                restData.getOnCloseListener().onClose();
            }
        }
    }

    private void addRestTime() {
        // Each accepted call adds 16000 ms (16 s). The count stops adding after two calls, and
        // updateAddTimeButton hides the control after the first.
        if (addedTimeCount <= 1) {
            addedTimeCount++;
            countDownView.addTime(16000);

            updateAddTimeButton();

            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.REST_ADD_TIME).send();
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        if (playable) {
            setCountDownRunning(false);
            // The video is toggled from its current state: playing becomes paused, not playing
            // becomes resumed.
            setVideoPlaying(!videoPlayer.isPlaying());
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlayback() {
        if (playable) {
            setCountDownRunning(true);
            setVideoPlaying(!videoPlayer.isPlaying());
        }
    }

    private void setVideoPlaying(boolean play) {
        if (play) {
            videoPlayer.resume();
        } else {
            videoPlayer.pause();
        }
    }

    /**
     * Pausing or resuming the countdown view keeps its remaining time.
     */
    private void setCountDownRunning(boolean run) {
        if (run) {
            startCountDown();
        } else {
            stopCountDown();
        }
    }

    private void startCountDown() {
        countDownView.resumeCountDown();
    }

    private void stopCountDown() {
        countDownView.pauseCountDown();
    }

    @Override
    public void onStart() {
        // Announces the rest with the current action's prepare time; needs restData from setData.
        String speak = getContext().getString(R.string.tts_rest_tip, restData.getCurrentAction().getPrepareTime());
        //休息前语音
        TextToSpeechManager.getInstance().speak(speak);
    }

    @Override
    public void onTick(long totalSeconds, long remainingSeconds) {
        // E.g. total 30 and remaining 28 give 2 seconds elapsed.
        currentElapsed = totalSeconds - remainingSeconds;

        // 每个计时单位只播报一次
        if (lastElapsed != currentElapsed) {
            announceTimeUp(remainingSeconds);
            lastElapsed = currentElapsed;
        }
    }

    private void announceTimeUp(long remainingSeconds) {
        // Only a remainingSeconds of exactly 1 triggers the time-up phrase.
        if (remainingSeconds == 1) {
            TextToSpeechManager.getInstance().speakResource(R.string.tts_rest_time_up);
        }
    }

    @Override
    public void onFinish() {
        // Timer end takes the same path as skip, without the skip statistic.
        finishRest();
    }

    public void finishRest() {
        if (finishCallback != null) {
            // The callback runs first, then the timer is paused, unbound from this view and the
            // video stopped.
            finishCallback.onFinish();
        }

        countDownView.pauseCountDown();
        countDownView.unbindTimer();
        videoPlayer.stop();
    }

    /**
     * Implemented by the host and passed in through RestData; onFinish runs once per finishRest
     * call.
     */
    public interface RestFinishCallback {
        void onFinish();
    }
}
