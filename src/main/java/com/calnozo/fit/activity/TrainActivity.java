/*
 * Runs one workout session as a screen that switches between a rest view and a training view for
 * each action in a list. The action list comes either from intent extras or, for a training camp,
 * from a view model that loads it asynchronously and calls updateViews on each change. updateViews
 * picks the current action, builds a fresh countdown timer and binds the visible view. The views
 * call back through onFinish, onNext, onComplete, onPrevious and onTick, which move actionIndex
 * and mode. Once the index passes the last action, finishTraining opens the result screen, shows a
 * full-screen ad and finishes.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;

import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.engine.ad.AdManager2;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.engine.session.AdRefresher;
import com.calnozo.fit.engine.session.VolumeController;
import com.calnozo.fit.engine.session.WorkoutStats;
import com.calnozo.fit.engine.timer.FixedTimer;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.AdModuleHolder;
import com.calnozo.fit.entity.holder.CampFlagHolder;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.NextReminder;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.entity.model.uimodel.RestData;
import com.calnozo.fit.entity.model.uimodel.TrainingData;
import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.entity.viewmodel.ActionViewModel;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.StringUtils;
import com.calnozo.fit.utils.ThreadUtils;
import com.calnozo.fit.widget.MultiSectionProgressBar;
import com.calnozo.fit.widget.RestView;
import com.calnozo.fit.widget.TrainingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainActivity extends BaseTrainActivity implements RestView.RestFinishCallback, TrainingView.TrainingListener {

    /**
     * Values of mode: the rest view is shown before an action starts and the training view while
     * it runs.
     */
    private static final int MODE_SHOW_REST = 1;
    private static final int MODE_SHOW_TRAINING = 2;
    /**
     * Tick interval in milliseconds for each FixedTimer built by startCountdown.
     */
    private static final int TIMER_INTERVAL = 100;
    /**
     * Countdown in seconds that startCountdown uses in training mode, giving a 7000 ms timer.
     */
    private static final int COUNT_DOWN_SEC_DEFAULT = 7;
    private static final String KEY_HAS_FINISHED_ONE_FULL_COURSE = "sp_key_has_finished_one_train";
    /**
     * Exit positions reported by finish: 5 for leaving the rest view of the first action, 6 for
     * leaving the training view, 7 for leaving any later rest view.
     */
    private static final int USER_ACTION_INTERVAL_FIRST = 5;
    private static final int USER_ACTION_TRAINING = 6;
    private static final int USER_ACTION_INTERVAL_INTERVAL = 7;
    private TrainingCamp trainingCamp;
    private TrainingDay trainingDay;
    private Course course;
    private List<Action> actionList;
    /**
     * Zero-based position in actionList; a value equal to the list size means every action is
     * done, and updateViews then ends the session.
     */
    private int actionIndex = 0;

    /**
     * 1:休息页面  2:训练页面
     */
    private int mode = MODE_SHOW_TRAINING;

    /**
     * Seconds summed from timers that have been replaced; finishTraining adds
     * currentElapsedSeconds to it for the result screen.
     */
    private int totalElapsedSeconds;
    private int currentElapsedSeconds;
    /**
     * Timer of the current view. startCountdown rebuilds it on each updateViews, onTimerReady may
     * swap it, and the lifecycle methods start, stop and reset it.
     */
    private FixedTimer countDownTimer;
    /**
     * Hash of the timer that produced the last tick, which updateElapsed uses to notice a new
     * timer.
     */
    private int lastTimerHash;
    /**
     * Cleared by finishTraining so that a completed session does not report an exit position in
     * finish.
     */
    private boolean shouldReportExit = true;

    private AdRefresher adHelper;
    /**
     * Wall-clock start of the current reporting span, set in onStart and when training resumes;
     * reportTrainingTime measures from it.
     */
    private long lastTickTime=0;

    // views
    private MultiSectionProgressBar progressBar;
    private RestView restView;
    private TrainingView trainingView;
    /**
     * Set on a worker thread in initData: true when the repository has no saved reminder for the
     * course id, which makes the exit dialog open the reminder screen.
     */
    private boolean needsReminder = false;
    /**
     * Guards finishTraining so the result screen and full-screen ad are shown once, even if
     * updateViews runs again past the end.
     */
    private boolean resultShown;

    /**
     * Launches the session for a camp day and returns false if building the intent or starting the
     * activity throws. The camp makes initData load the actions itself, so course must be
     * non-null.
     */
    public static boolean startForTrainingCamp(Activity activity,
                                               int requestCode,
                                               TrainingCamp trainingCamp,
                                               TrainingDay trainingDay,
                                               Course course) {
        boolean started = false;
        try {
            LogUtils2.log("TrainActivity <startActivityForResult> trainingCamp : " + trainingCamp + " TrainingDay : " + trainingDay);
            Intent starter = new Intent(activity, TrainActivity.class);
            starter.putExtra("key_training_camp", trainingCamp);
            starter.putExtra("key_training_day", trainingDay);
            starter.putExtra("key_course", course);
            activity.startActivityForResult(starter, requestCode);
            started = true;
        } catch (Exception e) {
            // Ignore
        }
        return started;
    }

    /**
     * Launches the session with a ready action list. The list must be an ArrayList, since any
     * other type fails the cast and the method returns false.
     */
    public static boolean startForCourse(Activity activity,
                                         int requestCode,
                                         Course course,
                                         List<Action> allActionList) {
        boolean started = false;
        try {
            LogUtils2.log("TrainActivity <startActivityForResult> course : " + course + " allActionList : " + allActionList);
            Intent starter = new Intent(activity, TrainActivity.class);
            starter.putExtra("key_course", course);
            starter.putParcelableArrayListExtra("key_action_list", (ArrayList<? extends Parcelable>) allActionList);
            activity.startActivityForResult(starter, requestCode);
            started = true;
        } catch (Exception e) {
            // Ignore
        }
        return started;
    }

    /**
     * initPage runs after initEngine resets the session stats, and the event bus is registered
     * last so onAdFinish can receive ad results.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train);
        initEngine();
        initPage();
        registerEventBus();
    }

    /**
     * Starts the time span that onPause reports.
     */
    @Override
    protected void onStart() {
        super.onStart();
        lastTickTime = System.currentTimeMillis();
    }

    private void initEngine() {
        WorkoutStats.resetTotalSpendTime();
        WorkoutStats.resetTrainingTime();
        WorkoutStats.resetThisTimeCalories();
    }

    /**
     * Restarts the countdown stopped in onPause, keeps the screen on and resumes only the view
     * that matches mode. adHelper was created in onCreate, so it exists here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (countDownTimer != null) {
            countDownTimer.start();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WorkoutStats.recordWorkoutDay();
        resumeCurrentView();
        VolumeController.getInstance().startListening();
        // Re-applies the mute state that isMuted reports, undoing the unmute that onPause forces.
        VolumeController.setMuted(VolumeController.isMuted());
    }

    private void resumeCurrentView() {
        if (mode == MODE_SHOW_REST) {
            restView.resumeRest();
        } else if (mode == MODE_SHOW_TRAINING) {
            trainingView.resume();
            adHelper.resumeRefresh();
        }
    }

    /**
     * Mirrors onResume: stops the countdown, drops the keep-screen-on flag, unmutes so the mute
     * does not outlast the screen, and reports the seconds since lastTickTime.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pauseCurrentView();
        VolumeController.getInstance().stopListening();
        VolumeController.setMuted(false);
        reportTrainingTime();
    }

    private void pauseCurrentView() {
        if (mode == MODE_SHOW_REST) {
            restView.pauseRest();
        } else if (mode == MODE_SHOW_TRAINING) {
            trainingView.pause();
            adHelper.pauseRefresh();
        }
    }

    /**
     * Tears down the timer, both views, the bus subscription and the ad refresher.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.reset();
        }
        releaseViews();
        unregisterEventBus();
        adHelper.stop();
    }

    private void releaseViews() {
        if (restView != null) {
            restView.pauseAdRefresh();
        }
        if (trainingView != null) {
            trainingView.finishTraining();
        }
    }

    /**
     * Order matters: extras first, then views, then initData, which creates adHelper from the
     * training view's ad view. updateViews comes last because its show methods use adHelper.
     */
    private void initPage(){
        readIntentExtras();
        bindViews();
        initData();
        updateViews();
    }

    /**
     * 读取界面之间的传参
     */
    private void readIntentExtras(){

        Intent intent = getIntent();
        if (intent != null) {
            trainingCamp = intent.getParcelableExtra("key_training_camp");
            trainingDay = intent.getParcelableExtra("key_training_day");
            course = intent.getParcelableExtra("key_course");
            actionList = intent.getParcelableArrayListExtra("key_action_list");
        }

    }

    private void bindViews() {
        hideTitleBar();
        progressBar = (MultiSectionProgressBar) findViewById(R.id.multi_section_progressbar);
        restView = (RestView) findViewById(R.id.rest_view);
        trainingView = (TrainingView) findViewById(R.id.training_view);
    }

    /**
     * Builds one progress section length per action. Type 0 actions use their total time. Others
     * use total time divided by per-rep time, doubled for symmetric actions, and 0 when per-rep
     * time is 0. For example, total 30 and per time 3 give 10, or 20 when symmetric. Returns an
     * empty list when actionList is null or empty.
     */
    private List<Float> getSectionBlockList(){

        List<Float> sectionBlockTimeList = new ArrayList<>();
        if(!ListUtils.isEmpty(actionList)){

            for(Action action : actionList){
                boolean isEncore = action.getActionType() == 0;
                if(isEncore){
                    sectionBlockTimeList.add((float)action.getTotalTime());
                }else{
                    float action_total_time = (float)action.getTotalTime();
                    float action_per_time = (float)action.getPerTime();

                    boolean isDoubleAction = (action.getIsSymmetry() == 1);

                    float section_time = (action_per_time == 0) ? 0 : (float)action_total_time / action_per_time;

                    if(isDoubleAction){
                        section_time = section_time * 2;
                    }

                    sectionBlockTimeList.add(section_time);
                }
            }

        }

        return sectionBlockTimeList;
    }

    private void hideTitleBar() {
        getTitleView().setVisibility(View.GONE);
    }

    /**
     * 加载已有的数据
     */
    private void initData(){

        LogUtils2.log("load-data","TrainActivity <initData> ");

        // Only the camp path loads actions here. The camp is marked started, saved and posted on
        // the event bus, then actions are loaded for the path parentId/id, so course must be
        // non-null in this branch.
        if (trainingCamp != null){

            LogUtils2.log("load-data","TrainActivity <initData> mTrainingCamp ： " + trainingCamp);

            trainingCamp.setStarted(true);
            WorkoutRepository.getInstance().saveTrainingCamp(trainingCamp);
            CampFlagHolder holder = new CampFlagHolder();
            holder.setCamp(trainingCamp);
            EventBus.getDefault().post(holder);
            LogUtils2.log("TrainActivity <initData> course : " + course.toString());
            ActionViewModel viewModel = ViewModelProviders.of(TrainActivity.this).get(ActionViewModel.class);
            viewModel.loadActions(course.getParentId() + "/" + course.getId());
            // With the activity as lifecycle owner, each new list arrives on the main thread and
            // rebuilds the current view.
            viewModel.getActions().observe(TrainActivity.this, new Observer<List<Action>>() {
                @Override
                public void onChanged(List<Action> actions) {
                    actionList = actions;

                    LogUtils2.log("load-data","mActionList Size----------->"+(actionList == null ? 0 : actionList.size()));

                    updateViews();
                }
            });
        }
        registerAdListener();

        // adHelper must exist before updateViews runs, because both show methods call it.
        adHelper = new AdRefresher(trainingView.getAdView(), 4107);
        adHelper.requestAd();
        AdManager2.getInstance().preloadAd(this, 4105);
        // The reminder lookup runs on a worker thread so the repository call stays off the main
        // thread.
        ThreadUtils.postToWorkThread(new Runnable() {
            @Override
            public void run() {
                NextReminder reminder = WorkoutRepository.getInstance().getNextReminder(getCourseId());
                needsReminder = reminder == null;
            }
        });
    }

    /**
     * Does nothing while actionList is null or empty, which is the case for a camp until the view
     * model delivers. Otherwise it ends the session when actionIndex is past the end, turns a rest
     * with zero prepare time straight into training, starts a new countdown and shows the view for
     * mode. It then sets the progress bar to the current section at progress 0.
     */
    private void updateViews(){

        LogUtils2.log("TrainActivity <initData> updateViews ");

        if(!ListUtils.isEmpty(actionList)){

            LogUtils2.log("TrainActivity <initData> mActionList : " + actionList);

            Action currentAction = getCurrentAction();
            if (currentAction == null) { // finish training
                finishTraining();
                return;
            }

            if(shouldSkipPrepare(currentAction)){
                mode = MODE_SHOW_TRAINING;
            }

            startCountdown(currentAction);
            if (mode == MODE_SHOW_REST) {
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.TRAINING_REST_SHOW).setParam2(String.valueOf(actionIndex+1)).send();
                showRestView(actionIndex == 0);
            } else {
                showTrainingView(currentAction, actionIndex == 0);
            }

            progressBar.setSectionBlockList(getSectionBlockList());

            progressBar.setSectionProgress(actionIndex + 1,0);
        }
    }

    /**
     * True only in rest mode for an action whose prepare time is 0, so such an action gets no rest
     * view.
     */
    private boolean shouldSkipPrepare(Action currentAction) {

        boolean shouldSkiPerpare = (mode == MODE_SHOW_REST) && (currentAction != null)
                && (currentAction.getPrepareTime() == 0);

        return shouldSkiPerpare;
    }

    private void registerAdListener() {
        AdManager2.getInstance().preloadAd(this, 4097);
    }

    /**
     * Stops the previous timer before replacing it. Rest mode uses the action's prepare time, and
     * training mode uses the 7-second default. A prepare time of 2.5 gives FixedTimer(2500, 100).
     */
    private void startCountdown(Action action) {
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
        boolean useActionCountdown = (mode == MODE_SHOW_REST);
        float prepareTime = useActionCountdown ? action.getPrepareTime() : COUNT_DOWN_SEC_DEFAULT;
        countDownTimer = new FixedTimer((long) (prepareTime * 1000), TIMER_INTERVAL);
        countDownTimer.start();
    }

    /**
     * The ad refresher is told not to show ads on load while resting. The rest view gets the
     * shared timer and this activity as its finish callback.
     */
    private void showRestView(boolean isFirstAction) {
        restView.setVisibility(View.VISIBLE);
        trainingView.setVisibility(View.GONE);
        adHelper.setShowOnLoad(false);
        RestData data = new RestData();
        data.setCourse(course);
        data.setActionList(actionList);
        data.setCallback(this);
        data.setIsFirstAction(isFirstAction);
        data.setMillisecondsTimer(countDownTimer);
        data.setCurrentAction(actionList.get(actionIndex));
        data.setOnCloseListener(closeListener);
        data.setCurrentActionIndex(actionIndex);
        data.setTotalActionCount(actionList.size());
        restView.setData(data);
    }

    /**
     * Turns on showing ads on load and shows any ad loaded during rest. It then hands the training
     * view the shared timer and this activity as listener.
     */
    private void showTrainingView(Action action, boolean isFirstAction) {
        restView.setVisibility(View.GONE);
        trainingView.setVisibility(View.VISIBLE);
        adHelper.setShowOnLoad(true);
        adHelper.showPendingAd();
        TrainingData data = new TrainingData();
        data.setCourse(course);
        data.setTrainingDay(trainingDay);
        data.setActionList(actionList);
        data.setMillisecondsTimer(countDownTimer);
        data.setOnTrainCompleteListener(this);
        data.setCurrentAction(action);
        data.setOnCloseListener(closeListener);
        data.setActionIndex(actionIndex);
        data.setTotalActionCount(actionList.size());
        data.setIsFirstAction(isFirstAction);
        trainingView.bindData(data);
    }

    /**
     * Called by the rest view when rest ends: the same action is shown in training mode with a new
     * timer.
     */
    @Override
    public void onFinish() {
        mode = MODE_SHOW_TRAINING;
        updateViews();
    }

    /**
     * 上一个动作
     */
    @Override
    public void onPrevious() {
        goPrevious();
    }

    /**
     * Skipping ahead goes straight to the next action's training view and counts as a finished
     * action.
     */
    @Override
    public void onNext() {
        goNext();
        incrementFinishedCount();
    }

    /**
     * 进入下一个动作的休息界面
     */
    @Override
    public void onComplete() {
        goNextAfterRest();
        incrementFinishedCount();
    }

    @Override
    public void onTick(long total, long timeLeft) {
        // Values are seconds for a timed action and reps for a rep action, the units of the
        // section list. For example, total 30 and timeLeft 20 gives 11.
        progressBar.setSectionProgress(actionIndex + 1, (int) (total - timeLeft + 1));
        onTimerTick(timeLeft);
        updateElapsed(total, timeLeft);
    }

    /**
     * Lets a view replace the timer; updateElapsed notices the replacement through its hash.
     */
    @Override
    public void onTimerReady(FixedTimer timer) {
        countDownTimer = timer;
    }

    private void onTimerTick(long timeLeft) {
        switch ((int) timeLeft) {
            default:
                break;
        }
    }

    /**
     * update elapsed time
     */
    private void updateElapsed(long total, long timeLeft) {
        // While ticks come from the same timer, the elapsed count is overwritten. On the first
        // tick of a new timer, the previous count is added to the total and the current count
        // restarts at 0. For example, a last tick of 29 followed by a new timer gives total += 29
        // and current 0.
        int elapsed = (int) (total - timeLeft);
        if (countDownTimer.hashCode() == lastTimerHash) {
            currentElapsedSeconds = elapsed;
        } else {
            lastTimerHash = countDownTimer.hashCode();
            totalElapsedSeconds += currentElapsedSeconds;
            currentElapsedSeconds = 0;
        }
    }

    public int getSectionIndex() {
        return progressBar.getSectionOffset();
    }

    /**
     * Clamps at 0, so going back from the first action shows it again; going back always lands in
     * training mode.
     */
    private void goPrevious() {
        actionIndex--;
        if (actionIndex < 0) {
            actionIndex = 0;
        }
        mode = MODE_SHOW_TRAINING;
        updateViews();
    }

    /**
     * 前进动作，直接进入训练界面
     */
    private void goNext() {

        // Advancing may push actionIndex to the list size, which makes updateViews finish the
        // session.
        actionIndex++;

        mode = MODE_SHOW_TRAINING;

        updateViews();

        // On reaching the second-to-last action, the ad with code 4101 is preloaded;
        // finishTraining shows that ad full screen.
        if (actionIndex == actionList.size() - 2) {
            AdManager2.getInstance().preloadAd(this, 4101);
        }

    }

    /**
     * 前进动作，进入休息界面
     */
    private void goNextAfterRest() {

        actionIndex++;
        mode = MODE_SHOW_REST;
        updateViews();

        // Same preload as goNext, for the path that goes through rest.
        if (actionIndex == actionList.size() - 2) {
            AdManager2.getInstance().preloadAd(this, 4101);
        }
    }

    /**
     * do some clean up at last, ensure it only be called once
     */
    private void finishTraining() {

        if (!resultShown) {

            // Includes the running timer's seconds, which updateElapsed has not yet folded into
            // the total.
            int elapsed = totalElapsedSeconds + currentElapsedSeconds;

            if (trainingDay != null) {
                TrainResultActivity.start(this, trainingDay, course, elapsed);
            } else {
                TrainResultActivity.start(this, null, course, elapsed);
            }

            // Cleared before the finish call below, so finish reports no exit position.
            shouldReportExit = false;

            // 展示训练退出页广告
            AdManager2.getInstance().showFullScreenAd(getActivity(), 4101);

            resultShown = true;

            saveFinishedFlag();

            finish();
        }
    }

    /**
     * Writes the flag only once; later calls read true and skip the commit.
     */
    private void saveFinishedFlag() {
        SpManager manager = SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        boolean hasFinshedOneCourse = manager.getBoolean(KEY_HAS_FINISHED_ONE_FULL_COURSE, false);
        if (!hasFinshedOneCourse) {
            manager.putBoolean(KEY_HAS_FINISHED_ONE_FULL_COURSE, true);
            manager.commit();
        }
    }

    /**
     * Returns null when actionIndex is at or past the list size, which callers treat as the end of
     * the session; actionList must be non-null.
     */
    private Action getCurrentAction() {
        return actionList.size() > actionIndex ? actionList.get(actionIndex) : null;
    }

    @Override
    protected void onTrainingInterrupted() {
        pauseTraining();
    }

    /**
     * Pauses playback of the visible view only, then reports the time spent since lastTickTime.
     */
    @Override
    protected void pauseTraining() {
        super.pauseTraining();
        if (mode == MODE_SHOW_REST) {
            restView.pausePlayback();
        } else if (mode == MODE_SHOW_TRAINING) {
            trainingView.pauseIfPlaying();
        }
        reportTrainingTime();
    }

    @Override
    public void resumeTraining() {
        super.resumeTraining();
        resumeViews();
    }

    @Override
    public void continueTraining() {
        super.continueTraining();
        resumeViews();
    }

    /**
     * Restarts the reporting span so that paused time is not counted.
     */
    private void resumeViews() {
        if (mode == MODE_SHOW_REST) {
            restView.resumePlayback();
        } else if (mode == MODE_SHOW_TRAINING) {
            trainingView.resumeIfPlaying();
        }
        lastTickTime = System.currentTimeMillis();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdFinish(AdModuleHolder holder) {

        // For code 4097, auto-refresh is switched off for the module that was loaded.
        if (holder.getRequestCode() == 4097) {
            AdManager.setAutoRefresh(holder.getModuleInfo(), false);
        } else if(holder.getRequestCode() == 4107){


        }
    }

    /**
     * Reports where the user left unless finishTraining ran first: the rest view of action 0 gives
     * 5, a later rest view gives 7, and the training view gives 6.
     */
    @Override
    public void finish() {
        if (shouldReportExit) {
            int exitPosition = (mode == MODE_SHOW_REST) ? (actionIndex == 0?
                    USER_ACTION_INTERVAL_FIRST :
                    USER_ACTION_INTERVAL_INTERVAL) :
                    USER_ACTION_TRAINING;
            reportExit(exitPosition);
        }
        super.finish();
    }

    /**
     * Shared by both views; pauses the session and reports the exit click with the 1-based action
     * index and the course name.
     */
    private OnCloseListener closeListener =  new OnCloseListener() {
        @Override
        public void onClose() {
            pauseTraining();
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_EXIT_TRAINING).setParam2(String.valueOf(actionIndex+1)).setParam1(course.getDefaultName()).send();
        }
    };

    @Override
    protected void onExitConfirmed() {
        super.onExitConfirmed();
        showExitFeedbackDialog();
    }

    /**
     * Request code 2 re-enables the visible view. Result 1000, which the pause screen sets when
     * exit is confirmed, opens the exit feedback dialog. Any other result, such as the default
     * result when the pause screen closes through its play button, marks the training view as
     * playing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (mode == MODE_SHOW_TRAINING) {
                trainingView.markPlaying();
            } else if (mode == MODE_SHOW_REST) {
                restView.enableControls();
            }
        } else if (resultCode == 1000) {
            showExitFeedbackDialog();
        } else {
            trainingView.markPlaying();
        }
    }

    /**
     * Reports a home press with source 1 for rest and 0 for training, along with the 1-based index
     * and the current action's name.
     */
    @Override
    protected void onHomePressed() {
        super.onHomePressed();
        String actionName = "";
        Action currentAction = getCurrentAction();
        // 所有动作结束后 currentAction 为 null
        if (currentAction != null) {
            actionName = currentAction.getDefaultName();
        }
        if (mode == MODE_SHOW_REST) {
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.TRAIN_EXIT_HOME_CLICK)
                    .setSource(String.valueOf(1))
                    .setParam2(String.valueOf(actionIndex + 1))
                    .setParam1(actionName)
                    .send();
        } else {
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.TRAIN_EXIT_HOME_CLICK)
                    .setSource(String.valueOf(0))
                    .setParam2(String.valueOf(actionIndex + 1))
                    .setParam1(actionName)
                    .send();
        }
    }

    /**
     * Counts finished actions up to 3 and then stops, and a stored -1 is left as it is. Starting
     * from 0, three calls store 1, 2 and 3, and later calls change nothing.
     */
    private void incrementFinishedCount(){
        SpManager manager = SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        int count = manager.getInt("sp_action_finished_count", 0);
        if (count != -1) {
            if (count < 3) {
                count++;
                manager.putInt("sp_action_finished_count", count);
                manager.commit();
            }
        }
    }

    /**
     * Sends whole seconds since lastTickTime: 2500 ms reports 2, and anything under 1000 ms sends
     * nothing.
     */
    private void reportTrainingTime() {
        long currentTimeMillis = System.currentTimeMillis();
        long elapsedMillis = currentTimeMillis - lastTickTime;
        long elapsedSeconds = elapsedMillis / 1000;
        if (elapsedSeconds > 0) {
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.NEW_TRAINING_TIME)
                    .setParam1(String.valueOf(elapsedSeconds)).send();
        }
    }

    /**
     * The course id wins over the camp id. The result is null when neither is present, and
     * showExitFeedbackDialog then shows nothing.
     */
    private String getCourseId() {
        return course != null ? course.getId() : (trainingCamp != null ? trainingCamp.getId() : null);
    }

    /**
     * Closing the dialog first opens the reminder screen when no reminder exists, then finishes
     * the session; confirm and cancel do nothing.
     */
    private void showExitFeedbackDialog() {
        final String courseId = getCourseId();
        if (!StringUtils.isBlank(courseId)) {
            DialogHelper.showExitTrainFeedbackDialog(TrainActivity.this, courseId, new DialogHelper.DialogListener() {

                @Override
                public void onDialogConfirm(View view) {

                }

                @Override
                public void onCancelClick() {
                }

                @Override
                public void onCloseClick() {
                    if(needsReminder){
                        NextWorkoutReminderActivity.start(TrainActivity.this, courseId);
                    }

                    finish();
                }
            });
        }
    }

    /**
     * Callback for a close click in the rest or training view.
     */
    public interface OnCloseListener {
        void onClose();
    }

}
