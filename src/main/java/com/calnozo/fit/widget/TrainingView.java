/*
 * Drives one exercise screen of a workout. It shows the action's video, name, position and a
 * progress ring, and runs a two-phase flow. bindData takes a TrainingData, resets the per-action
 * state and registers this view on the data's timer. Ticks of that timer speak a 3-2-1 countdown.
 * When it finishes, beginPrepare shows a go prompt, switches to the training phase and builds a
 * new FixedTimer for the action's total time. During training each tick either counts reps aloud
 * or speaks timed cues, updates the ring and forwards the tick to the TrainingListener taken from
 * the data. When an action ends or is skipped, finishCurrentAction folds calories and time into
 * the shared WorkoutStats before the listener is told.
 */
package com.calnozo.fit.widget;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnozo.fit.activity.ActionDetailActivity;
import com.calnozo.fit.activity.TrainActivity;
import com.calnozo.fit.activity.TrainPauseActivity;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.ad.AdManager2;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.engine.session.MediaPlayerManager;
import com.calnozo.fit.engine.session.VolumeController;
import com.calnozo.fit.engine.session.WorkoutStats;
import com.calnozo.fit.engine.speech.TextToSpeechManager;
import com.calnozo.fit.engine.timer.CountdownTimer;
import com.calnozo.fit.engine.timer.FixedTimer;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.TrainingRecordedEvent;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.uimodel.TrainingData;
import com.calnozo.fit.utils.AdvertisingIdUtil;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.StringUtils;
import com.calnozo.fit.widget.ad.CommonAdView;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click handler for every control and as the listener for both the countdown timer
 * and each training timer it creates later.
 */
public class TrainingView extends RelativeLayout implements View.OnClickListener, CountdownTimer.TimerListener {


    private TextView actionNameView;
    private TextView actionIndexCurrent;
    private TextView actionIndexTotal;
    private CircleProgressBar progressBar;
    private ImageView playPauseButton;
    private ImageView prevButton;
    private ImageView volumeButton;

    private VideoPlayerView videoPlayer;
    private TrainingData trainingData;
    /**
     * The timer currently driving ticks: first the one supplied by TrainingData, then the one
     * built in beginPrepare.
     */
    private FixedTimer timer;
    private TrainingListener listener;
    /**
     * Video position saved by pauseVideo; bindData resets it to 0.
     */
    private int playbackPosition;
    /**
     * The playback state the user wants; pauseIfPlaying and resumeIfPlaying act on it without
     * changing it, so it survives interruptions from the host.
     */
    private boolean playing = true;

    private TextView countDownText;
    private TextView timeText;
    private ImageView coverImage;
    private CommonAdView adView;
    private Animation countDownAnim;

    /**
     * Set by pause() and cleared by resume(); while set, beginPrepare leaves the new training
     * timer stopped and ads do not auto-refresh.
     */
    private boolean paused = false;
    private ImageView questionMarkButton;

    /**
     * Highest rep number already spoken, so each count is announced once even though many ticks
     * fall inside the same rep.
     */
    private int lastRepCount = 0;
    /**
     * Length of one rep in ms (the action's per-time times 1000); it divides the elapsed time in
     * rep counting, and a value of zero or less turns rep counting off.
     */
    private float unitMillis = 0;
    /**
     * Milliseconds trained in the current action, updated on each training tick; read by
     * getTrainCal and saveCalories, then reset by finishCurrentAction.
     */
    private long elapsedMillis = 0;
    private String[] voiceTexts;
    /**
     * Paired by index with voiceTexts: voicePoints[i] is the second or rep number at which
     * voiceTexts[i] is spoken; either array may be null.
     */
    private int[] voicePoints;

    //阶段标识：1=准备提示；2=训练
    private static final int PHASE_COUNT_DOWN = 1,// 准备提示
            PHASE_TRAIN = 2;// 训练
    /**
     * Every bindData starts in the countdown phase; only beginPrepare moves to training, and
     * onStart, onTick and onFinish all branch on it.
     */
    private int phase = PHASE_COUNT_DOWN;
    private long lastTickTime = 0;

    public TrainingView(Context context) {
        this(context, null);
    }

    public TrainingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views are inflated and bound during construction, so the layout exists before bindData is
     * called.
     */
    public TrainingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bindViews();
        loadAnimations();
    }

    private void bindViews() {
        // Clears existing children so inflating into this layout cannot stack a second copy.
        removeAllViews();
        // Inflating with this view as root attaches the layout, so trainerView is this view
        // itself.
        View trainerView = LayoutInflater.from(getContext()).inflate(R.layout.training_view_layout, this);
        videoPlayer = trainerView.findViewById(R.id.video_player);
        actionNameView = trainerView.findViewById(R.id.tv_action_name);
        playPauseButton = trainerView.findViewById(R.id.iv_video_conrtorl);
        playing = true;
        prevButton = trainerView.findViewById(R.id.iv_pre);
        actionIndexCurrent = trainerView.findViewById(R.id.tv_action_index_1);
        actionIndexTotal = trainerView.findViewById(R.id.tv_action_index_2);
        progressBar = trainerView.findViewById(R.id.progressbar);
        questionMarkButton = trainerView.findViewById(R.id.iv_question_mark);
        volumeButton = trainerView.findViewById(R.id.iv_volume_control);
        countDownText = trainerView.findViewById(R.id.tv_prepare_count_down_time);
        timeText = trainerView.findViewById(R.id.tv_time);
        coverImage = trainerView.findViewById(R.id.iv_cover);
        adView = trainerView.findViewById(R.id.ad_view);
        //恢复播放进度
        videoPlayer.seekTo(playbackPosition);
        playPauseButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        final View nextButton = trainerView.findViewById(R.id.iv_next);
        nextButton.setOnClickListener(this);
        final View closeButton = trainerView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        // The progress ring also works as a play/pause control (see onClick).
        progressBar.setOnClickListener(this);
        progressBar.setProgressTextBold(true);
        questionMarkButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        actionNameView.setOnClickListener(this);
    }

    // 加载动画资源
    private void loadAnimations() {
        countDownAnim = AnimationUtils.loadAnimation(getContext(), R.anim.training_count_down_time_anim);
    }

    // 绑定训练数据，默认未开始
    public void bindData(TrainingData data) {
        // A null argument leaves the previous binding untouched.
        if (data != null) {
            trainingData = data;
            playing = true;
            playbackPosition = 0;
            lastRepCount = 0;
            // Must be set before refreshUi, because getTotalTime divides by it for rep actions; a
            // per-time of 2 gives 2000 ms per rep.
            unitMillis = trainingData == null ? 0f :
                    trainingData.getCurrentAction().getPerTime() * 1000;
            elapsedMillis = 0;
            phase = PHASE_COUNT_DOWN;
            listener = data.getOnTrainCompleteListener();
            voicePoints = getVoicePoints();
            voiceTexts = getVoiceTexts();
            // Only registers this view on the supplied timer; starting it is left to the caller.
            bindTimer(data);
            bindActionIndex(data);
            loadVideo(data);
            refreshUi(data);
            updateVolumeIcon(VolumeController.isMuted());
            // Hides the countdown text and cover an earlier action may have left visible.
            showCountDown(View.GONE, "");
            preloadPauseAd();
            // A volume change to 0 from outside also flips the icon; the listener is cleared again
            // in finishCurrentAction and finishTraining.
            VolumeController.getInstance().setListener(new VolumeController.VolumeListener() {
                @Override
                public void onVolumeChanged(int volume) {
                    updateVolumeIcon(volume == 0);
                }
            });
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SHOW_YOUTUBE).setParam1(data.getCurrentAction().getDefaultName()).send();
        }
    }

    public CommonAdView getAdView(){return adView;}

    private void preloadPauseAd() {
        AdManager2.getInstance().preloadAd(getContext(), 4098);
    }

    //绑定Timer
    private void bindTimer(TrainingData data) {
        timer = data.getMillisecondsTimer();
        timer.addListener(this);
    }

    /**
     * 暂停状态恢复后，继续坚持完成后的播放状态。
     */
    public void resume() {
        // Does nothing unless pause() ran first.
        if (paused) {
            paused = false;
            if (trainingData != null) {
                // In the countdown phase playback always restarts; in the training phase playing
                // keeps its value, which pause() set to false unless markPlaying or a click
                // changed it since.
                if (phase == PHASE_COUNT_DOWN) playing = true;
                // Video and icon follow half a second later, while the timer below is started or
                // stopped at once.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayState(playing);
                    }
                }, 500);
                if (playing) {
                    timer.start();
                } else {
                    timer.stop();
                }
            }
        }
    }

    public void pause() {
        paused = true;
        playing = false;
        playPauseButton.setImageResource(R.drawable.ic_training_playing);
        // Pauses the video, saves its position and stops the timer through pauseVideo.
        updatePlayState(playing);
    }

    public void finishTraining() {
        // Total spend time is kept in ms: it goes to the minute totals in minutes and is recorded
        // in seconds with 0 calories. Calories are recorded per action in saveCalories.
        WorkoutStats.addMinutes(WorkoutStats.getTotalSpendTime() / 60000);
        // Adds the ms of an action still in progress, which finishCurrentAction has not yet saved.
        WorkoutStats.addTrainingTime(elapsedMillis);
        WorkoutRepository.getInstance().recordTraining(WorkoutStats.getTotalSpendTime() / 1000, 0f);
        VolumeController.getInstance().setListener(null);
        // Lets EventBus subscribers know a workout was recorded.
        EventBus.getDefault().post(new TrainingRecordedEvent());
        adView.destroyAds();
    }

    @Override
    public void onStart() {
        // Runs when a timer starts: in the countdown phase it announces the coming action,
        // otherwise it restarts the media player for timed actions.
        if (phase == PHASE_COUNT_DOWN) {
            speakActionIntro();
        } else {
            playRestSound();
        }
        setProgressValue(0);
    }

    private void speakActionIntro() {
        final StringBuilder builder = new StringBuilder();
        // Speaks the first- or next-action phrase, the action's default name and the total from
        // getTotalTimeStr, joined by spaces.
        builder.append(getContext().getString(trainingData.isFirstAction() ? R.string.tts_read_first : R.string.tts_read_next));
        builder.append(" ");
        builder.append(trainingData == null ? "" : trainingData.getCurrentAction().getDefaultName());
        builder.append(" ");
        builder.append(getTotalTimeStr());
        TextToSpeechManager.getInstance().speak(builder.toString());
    }

    private void playRestSound() {
        // Only timed actions (type 0) restart the media player here.
        if (trainingData.getCurrentAction().getActionType() == 0) {
            MediaPlayerManager.getInstance().restart();
        }
    }

    /**
     * 时间变化的回调接口
     *
     * @param total   本阶段总时长（毫秒）
     * @param msToEnd 本阶段剩余时长（毫秒）
     * @param rate    本阶段进度百分比（0-1）
     */
    @Override
    public void onTick(long total, long msToEnd, float rate, TimeUnit unit) {
        if (phase == PHASE_COUNT_DOWN) {// 准备提示
            onCountDownTick(msToEnd);
        } else {// 训练
            onTimerProgress(total, msToEnd, rate);
        }
        // Each tick in either phase adds the timer's interval to the shared spend time, so the
        // clock also runs during the countdown.
        WorkoutStats.addTotalSpendTime(timer.getInterval());
        timeText.setText(getSpendTimeStr());
    }

    /**
     * 获取计时的时间
     *
     * @return 00:00:00
     */
    private String getSpendTimeStr() {
        // Gives MM:SS, or HH:MM:SS from one hour on, each part padded to two digits; 45 s gives
        // "00:45", 125 s gives "02:05", 3725 s gives "01:02:05".
        long spendTimeSeconds = WorkoutStats.getTotalSpendTime() / 1000;
        String spendTimeStr;
        if (spendTimeSeconds < 60) {
            spendTimeStr = "00:" + (spendTimeSeconds < 10 ? ("0" + spendTimeSeconds) : spendTimeSeconds);
        } else {
            long minutes = spendTimeSeconds / 60;
            long seconds = spendTimeSeconds % 60;
            if (minutes < 60) {
                spendTimeStr = (minutes < 10 ? ("0" + minutes) : minutes) + ":" + (seconds < 10 ? ("0" + seconds) : seconds);
            } else {
                long hour = minutes / 60;
                long minutes2 = minutes % 60;
                spendTimeStr = (hour < 10 ? ("0" + hour) : hour) + ":" + (minutes2 < 10 ? ("0" + minutes2) : minutes2) + ":" + (seconds < 10 ? ("0" + seconds) : seconds);
            }
        }
        return spendTimeStr;
    }

    private void onCountDownTick(long msToEnd) {
        speakCountDown(msToEnd);
    }

    private void speakCountDown(long msToEnd) {
        // Only ticks that land on a whole second can speak; at 3000, 2000 and 1000 ms left, the
        // matching number is spoken, shown over the cover and animated.
        if (msToEnd % 1000 == 0) {
            if (msToEnd / 1000 == 3) {
                TextToSpeechManager.getInstance().speakResource(R.string.tts_count_down_three);
                showCountDown(View.VISIBLE, String.valueOf(msToEnd / 1000));
                countDownText.startAnimation(countDownAnim);
            } else if (msToEnd / 1000 == 2) {
                TextToSpeechManager.getInstance().speakResource(R.string.tts_count_down_two);
                showCountDown(View.VISIBLE, String.valueOf(msToEnd / 1000));
                countDownText.startAnimation(countDownAnim);
            } else if (msToEnd / 1000 == 1) {
                TextToSpeechManager.getInstance().speakResource(R.string.tts_count_down_one);
                showCountDown(View.VISIBLE, String.valueOf(msToEnd / 1000));
                countDownText.startAnimation(countDownAnim);
            }
        }
    }

    private void showCountDown(int visible, String time) {
        // The cover image and countdown text always show and hide together.
        countDownText.setVisibility(visible);
        coverImage.setVisibility(visible);
        countDownText.setText(time);
    }

    private void onTimerProgress(long total, long msToEnd, float rate) {
        final int type = trainingData.getCurrentAction().getActionType();//0-秒/1-次
        if (type == 1) {// 跟数
            onRepTick(total, msToEnd);
        } else if (type == 0) {// 跟时间
            onTimedTick(total, msToEnd);
        }
        // Kept for the calorie and time totals when the action ends or is skipped.
        elapsedMillis = total - msToEnd;
        // Maps the rate of 0 to 1 onto ring progress of 0 to 1000.
        progressBar.setProgress((int) (rate * 1000));
    }

    private void onTimedTick(long total, long msToEnd) {
        // Acts only on whole-second elapsed times; for a 30 s action at msToEnd 24000, left is 24
        // - 1 = 23 and totalSeconds is 30, so the ring shows 7.
        if ((total - msToEnd) % 1000 == 0) {
            final long left = msToEnd / 1000 - 1;
            final long totalSeconds = total / 1000;
            updateProgressText(totalSeconds, left);
            onTimedCountdown(totalSeconds, left);
            onSegmentChange(totalSeconds, left);
            notifyTick(totalSeconds, left);
        }
    }

    //更新进度条文本，按计时或跟数显示
    private void updateProgressText(long total, long left) {
        final boolean based_time = trainingData.getCurrentAction().getActionType() == 0;// 是否按计时
        // Shows the amount done (total - left), capped at total when left is negative, with a
        // double-quote mark for timed actions; total 30 and left 23 give 7 followed by the mark,
        // and reps 10 and left 7 give 3.
        final long showTime = (total - left) > total ? total : (total - left);
        progressBar.setProgressText(String.valueOf(showTime) + (based_time ? "\"" : ""));
    }

    //计时的倒计时提示
    private void onTimedCountdown(long total, long left) {
        final int type = trainingData.getCurrentAction().getActionType();// 0-秒/1-次
        if (type == 0) {// 跟时间
            // Voice points are matched against total - left, the same number the ring shows.
            speakVoicePoint(total - left, null);
            // left is one less than the whole seconds remaining, so left == 6 is reached at
            // msToEnd 7000 and left == 3 at 4000.
            if (left == 6) {// 还剩5秒
                TextToSpeechManager.getInstance().speakResource(R.string.tts_train_five_more_seconds);
            } else if (left == 3) {
                TextToSpeechManager.getInstance().speakResource(R.string.tts_count_down_three);
            } else if (left == 2) {
                TextToSpeechManager.getInstance().speakResource(R.string.tts_count_down_two);
            } else if (left == 1) {
                TextToSpeechManager.getInstance().speakResource(R.string.tts_count_down_one);
            }
        }
    }

    // 某些按时长的训练，某些阶段需要语音提示
    private boolean speakVoicePoint(long perform, String text) {
        // Speaks the text of the first voice point equal to perform that has a text at the same
        // index, with a given text joined before it by a comma; points {5,10}, texts {"a","b"},
        // perform 10 and text "10" speak "10,b" and return true. Returns false when nothing
        // matched, so the caller can speak its own text.
        boolean speaked = false;
        if (voicePoints != null) {
            for (int i = 0, l = voicePoints.length; i < l; i++) {
                final int point = voicePoints[i];
                if (point == perform) {
                    // A point without a text at its index is passed over and the search continues.
                    if (voiceTexts != null && voiceTexts.length > i) {
                        if (text == null) {
                            text = voiceTexts[i];
                        } else {
                            text += ("," + voiceTexts[i]);
                        }
                        TextToSpeechManager.getInstance().speak(text);
                        speaked = true;
                        break;
                    }
                }
            }
        }
        return speaked;
    }

    private void onSegmentChange(long total, long left) {
        // For timed actions, restarts the media player on each whole-second tick where left
        // differs from total.
        if (trainingData.getCurrentAction().getActionType() == 0  // 按时间
                && left != total) {// 从第2秒开始
            MediaPlayerManager.getInstance().restart();
        }
    }

    /**
     * Left empty; all per-tick work is done in onTick.
     */
    @Override
    public void onUpdate(long total, long msToEnd, float rate, TimeUnit unit) {
    }

    @Override
    public void onFinish() {
        // The end of the countdown leads to the go prompt; the end of training waits half a
        // second, then saves the action and reports completion.
        if (phase == PHASE_COUNT_DOWN) {
            beginPrepare();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishCurrentAction();
                    notifyComplete();
                }
            }, 500);
        }
    }

    private void beginPrepare() {
        showCountDown(View.VISIBLE, getContext().getString(R.string.prepare_go));
        TextToSpeechManager.getInstance().speakResource(R.string.tts_prepare_go);
        countDownText.startAnimation(countDownAnim);
        // After one second of the go prompt, the phase switches and a fresh timer for the action's
        // total time replaces the countdown timer.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                countDownText.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                phase = PHASE_TRAIN;
                // Removes this view from the countdown timer's listeners before switching timers.
                unregisterTimer();
                timer = new FixedTimer((long) (trainingData.getCurrentAction().getTotalTime() * 1000), 100);
                timer.addListener(TrainingView.this);
                // The listener gets the new timer before it starts.
                notifyTimerReady(timer);
                // If the host paused during the countdown, the new timer stays stopped until
                // resume() decides.
                if (!paused) {
                    timer.start();
                    // Stopping and then playing restarts the video for the training phase.
                    videoPlayer.stop();
                    videoPlayer.play();
                }
            }
        }, 1000);
    }

    //完成当前action
    private void finishCurrentAction() {
        unregisterTimer();
        VolumeController.getInstance().setListener(null);
        videoPlayer.stop();
        // saveCalories reads elapsedMillis, so the reset must come after it.
        saveCalories();
        elapsedMillis = 0;
    }

    //保存消耗的能量
    private void saveCalories() {
        final float cal = getTrainCal();
        WorkoutStats.addCalories(cal);
        WorkoutStats.addThisTimeCalories(cal);
        WorkoutStats.addTrainingTime(elapsedMillis);
        // Records 0 seconds with this action's calories; time in seconds is recorded once, in
        // finishTraining.
        WorkoutRepository.getInstance().recordTraining(0, cal);
    }

    private void onRepTick(long total, long msToEnd) {
        // Without a rep length no count can be computed, so nothing is spoken.
        if (unitMillis <= 0) return;// 每组时长为0秒
        final long current = total - msToEnd;// 当前已用时间
        final boolean symmetry = trainingData.getCurrentAction().getIsSymmetry() == 1;//  是否对称
        final int currentCount;
        // Symmetric actions count each side, so a count lasts half a unit; with 2000 ms units and
        // 3000 ms elapsed, the count is 4 if symmetric and 2 otherwise.
        if (symmetry) currentCount = (int) (current / (unitMillis / 2f)) + 1;
        else currentCount = (int) (current / unitMillis) + 1;

        final long totalCount;//最终到了几次，对称的话*2
        // 20000 ms with 2000 ms units gives 10 counts, or 20 if symmetric.
        if (symmetry) totalCount = (int) (total / unitMillis) * 2;//总共要数到几个
        else totalCount = (int) (total / unitMillis);

        // Counting starts at 1 on the first tick, only rising counts are spoken, and counts past
        // totalCount are dropped.
        if (currentCount <= totalCount
                && currentCount > lastRepCount) {// 确保每次只数1个

            lastRepCount = currentCount;
            final StringBuilder builder = new StringBuilder(String.valueOf(lastRepCount));
            // When the rep number matches a voice point, the number and cue are spoken together;
            // otherwise only the number is spoken.
            final boolean playVoice = speakVoicePoint((long) lastRepCount, builder.toString());
            if (!playVoice) TextToSpeechManager.getInstance().speak(builder.toString());
            updateProgressText(totalCount, totalCount - lastRepCount);
            // The listener gets one more than the reps remaining, e.g. rep 3 of 10 passes left 8.
            notifyTick(totalCount, totalCount - lastRepCount + 1);
        }
    }

    //绑定标题数据
    private void bindActionIndex(TrainingData data) {
        // Shows a 1-based position; the total sits in a separate view.
        actionIndexCurrent.setText((data.getActionIndex() + 1) + "/");
        actionIndexTotal.setText(String.valueOf(data.getTotalActionCount()));
    }

    private void setProgressValue(int value) {
        if (trainingData != null) {
            progressBar.setProgress(value);
        }
    }

    private void unregisterTimer() {
        // Only removes the listener; this method does not stop the timer.
        if (timer != null) {
            timer.removeListener(this);
        }
    }

    private void loadVideo(TrainingData data) {
        final String videoPath = getVideoPath(data);
        // A blank path hides the player; otherwise the video is set, prepared and played at once,
        // also during the countdown.
        if (StringUtils.isBlank(videoPath)) {
            videoPlayer.setVisibility(View.GONE);
        } else {
            videoPlayer.setVisibility(View.VISIBLE);
            final String actionId = getActionId(data);
            videoPlayer.setVideo(videoPath, actionId);
            videoPlayer.prepare();
            videoPlayer.play();
        }
    }


    private void refreshUi(TrainingData data) {
        bindActionName(data);
        bindTotalProgress();
        bindControls(data);
        setProgressValue(0);
    }

    private void updateVolumeIcon(boolean mute) {
        volumeButton.setImageResource(mute ? R.drawable.training_volume_close : R.drawable.training_volume_open);
    }

    private void bindActionName(TrainingData data) {
        if (data != null) {
            final String localName = data.getCurrentAction().getLocalName();
            actionNameView.setText(localName);
        }
    }

    private void bindTotalProgress() {
        if (trainingData != null) {
            // Passing left 0 makes the ring show the full count or seconds before any tick.
            updateProgressText(getTotalTime(), 0);
        }
    }

    //获取课程总时间
    private long getTotalTime() {
        final long totalTime;
        if (trainingData == null) {
            totalTime = 0;
        } else if (trainingData.getCurrentAction().getActionType() == 1) {// 是按次数计时
            final boolean symmetry = trainingData.getCurrentAction().getIsSymmetry() == 1;//  是否对称
            final float totalTimeFloat = trainingData.getCurrentAction().getTotalTime() * 1000f;
            if (symmetry) {
                totalTime = (long) ((int) (totalTimeFloat / unitMillis) * 2);
            } else {
                totalTime = (int) (totalTimeFloat / unitMillis);
            }
        } else {// 按时间计时
            totalTime = trainingData.getCurrentAction().getTotalTimeInt();
        }
        return totalTime;
    }

    private String getTotalTimeStr() {
        final String totalTimeStr;
        // With no data, the seconds phrase is used with 0.
        if (trainingData == null) {
            totalTimeStr = getContext().getString(R.string.tts_rest_second_time, 0);
        } else {
            final long totalTime = getTotalTime();
            if (trainingData.getCurrentAction().getActionType() == 1) {// 是按次数计时
                totalTimeStr = getContext().getString(R.string.tts_rest_speak_second_reps, totalTime);
            } else {// 按时间计时
                totalTimeStr = getContext().getString(R.string.tts_rest_second_time, totalTime);
            }
        }
        return totalTimeStr;
    }

    private void bindControls(TrainingData data) {
        playPauseButton.setImageResource(playing ? R.drawable.ic_training_pause : R.drawable.ic_training_playing);
        prevButton.setImageResource(data.getActionIndex() == 0 ? R.drawable.ic_training_pre_default
                : R.drawable.ic_training_pre);
        // On the first action the previous button gets a default icon and no click listener, so
        // playPrevious cannot run from it.
        prevButton.setOnClickListener(data.getActionIndex() == 0 ? null : this);
    }

    private String getVideoPath(TrainingData data) {
        // Returns null when the data or its current action is missing; getActionId returns an
        // empty string in that case.
        String videoPath = null;
        if (data != null) {
            final Action currentAction = data.getCurrentAction();
            if (currentAction != null) {
                videoPath = currentAction.getActionVideoFilePath();
            }
        }
        return videoPath;
    }

    private String getActionId(TrainingData data) {
        final String id;
        if (data == null) {
            id = "";
        } else {
            final Action currentAction = data.getCurrentAction();
            id = currentAction == null ? "" : currentAction.getId();
        }
        return id;
    }

    @Override
    public void setVisibility(int visibility) {
        // Ads auto-refresh only while the view is visible and the host has not paused it.
        adView.setAutoRefreshEnabled(visibility == View.VISIBLE && !paused);
        super.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_next:// 下一个
                // Rapid repeated taps on next are ignored; previous has no such check.
                if (!AdvertisingIdUtil.isFastDoubleClick()) {
                    playNext();
                    if (trainingData != null)
                        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_SKIP_TRAINING).setParam1(String.valueOf(trainingData.getActionIndex() + 1)).send();
                }
                break;
            case R.id.iv_pre:// 上一个
                playPrevious();
                break;
            case R.id.progressbar:// 播放/暂停
            case R.id.iv_video_conrtorl:// 播放/暂停
            case R.id.iv_play:
                // Pausing from the ring or button also opens the pause screen, which needs the
                // context to be a TrainActivity because of the cast.
                playing = !playing;
                updatePlayState(playing);
                if (!playing && trainingData != null) {
                    TrainPauseActivity.start((Activity) getContext(),
                            trainingData.getCourse(),
                            trainingData.getActionList(),
                            trainingData.getActionIndex(),
                            trainingData.getCurrentAction().getDefaultName(),
                            ((TrainActivity) getContext()).getSectionIndex());
                    StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_PAUSE_TRAINING).setParam1(trainingData.getCurrentAction().getDefaultName()).send();
                }
                break;
            case R.id.iv_close:// 关闭
                if (trainingData != null && trainingData.getOnCloseListener() != null)
                    trainingData.getOnCloseListener().onClose();
                break;
            case R.id.iv_question_mark:// 问号详情
            case R.id.tv_action_name:
                if (trainingData != null)
                    ActionDetailActivity.start((Activity) getContext(), 2, trainingData.getCourse(), trainingData.getActionList(), trainingData.getActionIndex());
                // Reported even when no data is bound.
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DETAIL_CLICK).setSource("6").send();
                break;
            case R.id.iv_volume_control: //静音
                // The mute state is read from VolumeController, inverted, then applied with
                // setMuted and passed to saveMuted.
                final boolean mute = !VolumeController.isMuted();
                updateVolumeIcon(mute);
                VolumeController.setMuted(mute);
                VolumeController.saveMuted(mute);
                StatisticsReporter.getInstance().newBuilder(mute ? StatisticOperateCode.UNMUTE_CLICK : StatisticOperateCode.MUTE_CLICK).setSource("12").send();
                break;
            default:
                break;
        }
    }

    /**
     * The parameter shadows the field; this keeps video, timer and icon in step but never changes
     * the playing field.
     */
    private void updatePlayState(boolean playing) {
        if (playing) {
            resumeVideo();
        } else {
            pauseVideo();
        }
        playPauseButton.setImageResource(playing ? R.drawable.ic_training_pause : R.drawable.ic_training_playing);
    }

    private void pauseVideo() {
        videoPlayer.pause();
        // Saved so bindViews can seek back to this position.
        playbackPosition = videoPlayer.getCurrentPosition();
        if (timer != null) {
            timer.stop();
        }
    }

    private void resumeVideo() {
        videoPlayer.resume();
        if (timer != null) {
            timer.start();
        }
    }

    //执行上一个
    private void playPrevious() {
        // Saves the current action first, so a skipped action still counts calories for the time
        // done.
        finishCurrentAction();
        notifyPrevious();
    }

    //执行下一个
    private void playNext() {
        finishCurrentAction();
        notifyNext();
    }

    public void pauseIfPlaying() {
        // Changes only the video and timer; the playing flag is untouched, so resumeIfPlaying can
        // restore the same state.
        if (playing) updatePlayState(false);
    }

    public void resumeIfPlaying() {
        if (playing) updatePlayState(true);
    }

    public void markPlaying() {
        playing = true;
        updatePlayState(playing);
    }

    //约每个全时长消耗能量
    private float getTrainCal() {
        // 120 calories over 12 actions gives 10 per action; 15000 ms of a 30 s action gives 5, and
        // 30000 ms or more gives the full 10.
        if (trainingData == null || trainingData.getCurrentAction() == null) return 0;
        int total = 0;
        final float unitTime = trainingData.getCurrentAction().getTotalTime() * 1000;
        // Calories for the training day take precedence over those of the course.
        if (trainingData.getTrainingDay() != null) {
            total = trainingData.getTrainingDay().getCalorie();
        } else if (trainingData.getCourse() != null) {
            total = trainingData.getCourse().getCalorie();
        }
        final int count = trainingData.getActionList().size();
        LogUtils2.log("TrainingView", "totalCal = " + total);
        // Zero calories or an empty list returns 0 before dividing.
        if (total == 0 || count == 0) return 0;
        final float perCal = total * 1.0f / count;

        LogUtils2.log("TrainingView", "perCal = " + perCal);
        if (elapsedMillis >= unitTime) {
            return perCal;
        }
        return perCal * elapsedMillis / unitTime;
    }

    /**
     * 获取要播放的音频播放点数组
     */
    private int[] getVoicePoints() {
        // "5; 10;15" gives {5,10,15}; any entry that is not an integer, including an empty one as
        // in "5;;10", discards the whole array and gives null.
        int[] result = null;
        final String voicePointStr = trainingData.getCurrentAction().getSpeechPoint();
        if (!StringUtils.isBlank(voicePointStr)) {
            String[] pointStr = null;
            try {
                pointStr = voicePointStr.split(";");
            } catch (Exception e) {
            }

            if (pointStr != null && pointStr.length != 0) {
                final int[] points = new int[pointStr.length];
                try {
                    int i = 0;
                    for (String str : pointStr) {
                        points[i++] = Integer.valueOf(str.trim());
                    }
                    result = points;
                } catch (NumberFormatException e) {// 播放语音标记的点数据无效
                }
            }
        }
        return result;
    }

    private String[] getVoiceTexts() {
        String[] result = null;
        // Split the same way but not trimmed; the entry at index i pairs with voicePoints[i].
        final String voiceTextsStr = trainingData.getCurrentAction().getSpeechWords();
        if (!StringUtils.isBlank(voiceTextsStr)) {
            try {
                result = voiceTextsStr.split(";");
            } catch (Exception e) {
            }
        }
        return result;
    }

    //------------------------- Train progress listener
    public interface TrainingListener {
        /**
         * Called half a second after the training timer finishes, once the action's stats are
         * saved.
         */
        void onComplete();

        void onPrevious();

        /**
         * Called, like onPrevious, after finishCurrentAction has saved the action.
         */
        void onNext();

        /**
         * Timed actions pass whole seconds total and left; rep actions pass the rep total and one
         * more than the reps remaining.
         */
        void onTick(long total, long left);

        /**
         * Receives each training-phase timer before it starts.
         */
        void onTimerReady(FixedTimer timer);
    }

    /**
     * Each notify method does nothing when the bound data supplied no listener.
     */
    private void notifyComplete() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    private void notifyPrevious() {
        if (listener != null) {
            listener.onPrevious();
        }
    }

    private void notifyNext() {
        if (listener != null) {
            listener.onNext();
        }
    }

    private void notifyTick(long total, long left) {
        if (listener != null) {
            listener.onTick(total, left);
        }
    }

    private void notifyTimerReady(FixedTimer timer) {
        if (listener != null) {
            listener.onTimerReady(timer);
        }
    }
}
