/*
 * Shows the result screen after a workout ends, records the finished course or training-camp day,
 * and then sends the user back to the main screen. start() packs the day, course and duration into
 * the intent, and onCreate reads them back and saves the course progress through
 * WorkoutRepository. For a camp day it also observes the camp and moves its finished-course or
 * finished-day counters forward. checkWeeklyGoal fills the goal fields from this week's records,
 * and the overridden finish() reads them to decide whether to show the weekly-goal dialog before
 * leaving. EventBus posts tell other screens which courses and camps changed.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.engine.session.WeeklyGoal;
import com.calnozo.fit.engine.session.WorkoutStats;
import com.calnozo.fit.engine.viewmodel.HomeViewModel;
import com.calnozo.fit.entity.holder.CampFlagHolder;
import com.calnozo.fit.entity.holder.CampStatusHolder;
import com.calnozo.fit.entity.holder.CourseHolder;
import com.calnozo.fit.entity.holder.MyWorkoutRemovedEvent;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDataRecord;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.entity.prefs.SpManager;
import com.calnozo.fit.entity.viewmodel.TrainingCampViewModel;
import com.calnozo.fit.utils.DateUtils;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.ListUtils;
import com.calnozo.fit.utils.LogUtils2;
import com.calnozo.fit.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class TrainResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 0 when started without a training day (a standalone course), 1 when the course belongs to a
     * camp day; start() chooses it and readIntent reads it back.
     */
    private int trainType;
    private Course course;
    private TrainingDay trainingDay;
    /**
     * Passed in by the caller and added to the course in setupResult; its unit is whatever
     * addTrainDuration expects.
     */
    private int duration;

    private TextView titleView;
    private TextView minutesView;
    private TextView caloriesView;
    private TextView saveButton;

    private TrainingCampViewModel campViewModel;
    /**
     * Stays null until the camp observer in loadCamp first fires with a non-null camp; while it is
     * null, the save button and the back key do nothing on camp days.
     */
    private TrainingCamp trainingCamp;
    /**
     * The goal fields below are written by checkWeeklyGoal's observer and read by
     * showWeeklyGoalDialog when finish() runs.
     */
    private boolean goalFinished = false;
    private float goalCalories = 0;
    private int goalSeconds = 0;

    /**
     * key_type depends only on whether trainingDay is null, so a caller picks camp mode by passing
     * a day. Any exception while building or starting the intent is swallowed, so a failed launch
     * makes no sound.
     */
    public static void start(Context context, TrainingDay trainingDay, Course course, int duration) {
        try {
            Intent i = new Intent(context, TrainResultActivity.class);
            i.putExtra("key_training_day", trainingDay);
            i.putExtra("key_course", course);
            if (trainingDay == null) {
                i.putExtra("key_type", 0); // here is course
            } else {
                i.putExtra("key_type", 1);
            }
            i.putExtra("key_duration", duration);
            context.startActivity(i);
        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_result);
        // init data
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshHeader();
        trackCourseShow();
    }

    /**
     * The order matters: setupResult needs course and trainType from readIntent, and the camp
     * observer it starts calls refreshHeader, which needs the views that bindViews finds.
     */
    private void init() {
        readIntent();
        bindViews();
        setupResult();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            trainType = intent.getIntExtra("key_type", 0);
            course = intent.getParcelableExtra("key_course");
            // The training day is read only in camp mode; for type 0 it stays null.
            if (trainType != 0) {
                if (trainType == 1) {
                    trainingDay = intent.getParcelableExtra("key_training_day");
                }
            }
            duration = intent.getIntExtra("key_duration", 0);
            LogUtils2.log("duration:" + duration);
        }
    }

    private void bindViews() {
        hideToolbar();
        titleView = findViewById(R.id.tv_title);
        minutesView = findViewById(R.id.tv_min_value);
        caloriesView = findViewById(R.id.tv_cal_value);
        saveButton = findViewById(R.id.tv_save_and_continue);
        saveButton.setOnClickListener(this);
    }

    private void hideToolbar() {
        getTitleView().setVisibility(View.GONE);
    }

    private void setupResult() {
        // With no course the screen closes at once. finish() is the overridden one, but
        // goalFinished is still false here, so it goes straight to MainActivity.
        if (course == null) {
            finish();
        } else {
            // Camp days set lastTrainTime on the camp inside loadCamp's observer; only standalone
            // courses stamp the course itself here.
            if (trainType == 1) {
                this.loadCamp();
            } else {
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.OUT_COURSE_FINISH).setParam1(course.getDefaultName()).send();
                course.setLastTrainTime(System.currentTimeMillis());
            }
            // Both modes add the duration, mark the course finished and save it before any event
            // is posted.
            course.addTrainDuration(duration);
            course.finish();
            WorkoutRepository.getInstance().saveCourse(course);
            if (trainType == 0) {
                // Only standalone courses post a CourseHolder; camp days post camp events from
                // loadCamp instead.
                postCourseEvent();
            }

            checkWeeklyGoal();
        }
    }

    /**
     * Fills goalFinished, goalCalories and goalSeconds for the dialog shown on finish(). It leaves
     * them unchanged if no weekly goal was set, or if the dialog was already shown this week, so
     * the dialog appears at most once a week.
     */
    private void checkWeeklyGoal() {
        // Without a stored goal-setting key, no goal applies, so the dialog is turned off.
        if (!WeeklyGoal.hasKey("sp_key_week_set_goal_time")) {
            goalFinished = false;
            return;
        }

        SpManager sp = SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        long showTime = sp.getLong("sp_key_show_goal_finish_time", 0L);
        // The dialog was already shown this week, so the fields keep their current values.
        if (DateUtils.isSameWeek(showTime, System.currentTimeMillis())) {
            return;
        }

        // The fields are reset before observing because the result arrives later; if finish() runs
        // before then, it sees no finished goal.
        goalFinished = false;
        goalCalories = 0;
        goalSeconds = 0;

        // The records are observed from the start of this week. onChanged may fire more than once,
        // and each call recomputes every total from the full list.
        ViewModelProviders.of(this).get(HomeViewModel.class)
                .getTrainingRecords(DateUtils.getWeekStartMillis())
                .observe(this, new Observer<List<TrainingDataRecord>>() {
                    @Override
                    public void onChanged(List<TrainingDataRecord> list) {
                        if (ListUtils.isEmpty(list)) {
                            goalFinished = false;
                            return;
                        }
                        int days = 0;
                        float calories = 0;
                        int duration = 0;
                        for (TrainingDataRecord record : list) {
                            LogUtils2.log("TrainTime","record.getTrainingTime() = " + record.getTrainingTime());
                            // A record counts only if its rounded minutes are strictly above the
                            // weekly goal minutes. With a 10-minute goal, 630 s gives 11 and
                            // counts, but 600 s gives 10 and does not.
                            if (TrainResultActivity.secondsToMinutes(record.getTrainingTime()) > WeeklyGoal.getThisWeekGoalMinutes()) {
                                days++;
                                // This sums the raw training time, cast to int, of each counted
                                // record. That total is what the dialog receives as goalSeconds.
                                duration += (int) record.getTrainingTime();
                                calories += record.getKcal();
                            }
                        }

                        goalCalories = calories;
                        goalSeconds = duration;

                        // The goal is met when the number of qualifying records reaches the weekly
                        // goal days.
                        if (days >= WeeklyGoal.getThisWeekGoalDays()) {
                            goalFinished = true;
                        } else {
                            goalFinished = false;
                        }
                    }
                });
    }

    /**
     * 秒数四舍五入转换为分钟，不足60秒返回0
     */
    public static int secondsToMinutes(float secondsTime) {
        int minInteger = 0;
        if(secondsTime < 0){
            return minInteger;
        }
        if (secondsTime < 60) {
           return minInteger;
        }
        // Adding 0.5 before truncating rounds half up: 90 s gives 1.5 + 0.5 = 2, and 89 s gives
        // about 1.98, which becomes 1.
        minInteger = (int) (secondsTime / 60 + 0.5f);
        LogUtils2.log("TrainTime","minInteger = " + minInteger);
        return minInteger;
    }

    private void loadCamp() {
        // Without a training day nothing is loaded, so trainingCamp stays null for the life of the
        // screen.
        if (this.trainingDay != null) {
            campViewModel = ViewModelProviders.of(this).get(TrainingCampViewModel.class);
            campViewModel.setRefresh(true);
            campViewModel.loadCamp(trainingDay.getTrainingCampId());
            campViewModel.getCamp().observe(this, new Observer<TrainingCamp>() {
                @Override
                public void onChanged(TrainingCamp trainingCamp) {
                    // Because of the null check on the field, only the first non-null camp is
                    // handled, so counters are not moved forward again if the LiveData emits
                    // again.
                    if (trainingCamp != null && TrainResultActivity.this.trainingCamp == null) {
                        boolean isDayFinished = isDayCompleted(trainingCamp, trainingDay, course);
                        // Repeating a course that is already done leaves the counters unchanged;
                        // only the time stamp and the events follow.
                        if (!isDayFinished) {
                            // The day is finished when this course was its last unfinished one.
                            // With 3 courses and finishedCourses 1, 1 + 1 < 3 raises it to 2; at
                            // 2, 3 < 3 is false, so the day is added and the course count goes
                            // back to 0.
                            if (trainingCamp.getFinishedCourses() + 1 < trainingDay.getCourseList().size()) {
                                trainingCamp.addFinishedCourses();
                            } else {
                                trainingCamp.addFinishedDays(trainingDay);
                                trainingCamp.setFinishedCourses(0);
                                trainingDay.setFinished(true);
                            }
                        }
                        trainingCamp.setLastTrainTime(System.currentTimeMillis());
                        TrainResultActivity.this.trainingCamp = trainingCamp;
                        postCampUpdate(true);

                        // The training day is saved in every case, including a repeat.
                        WorkoutRepository.getInstance().saveTrainingDay(trainingDay);
                        // The scroll-on-focus event is posted only while the camp still has
                        // unfinished days.
                        if (TrainResultActivity.this.trainingCamp != null && TrainResultActivity.this.trainingCamp.getDaysNum() != TrainResultActivity.this.trainingCamp.getFinishedDays()) {
                            postCampEvent(false, false, true);
                        }
                        refreshHeader();

                        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DAY_FINISH).setParam1(TrainResultActivity.this.trainingCamp.getDefaultName()).send();
                        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.IN_COURSE_FINISH).setParam1(course.getDefaultName()).send();
                        // The camp-finish statistic is sent only when every day of the camp is
                        // done.
                        if (TrainResultActivity.this.trainingCamp.getDaysNum() == TrainResultActivity.this.trainingCamp.getFinishedDays()) {
                            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CAMP_FINISH).setParam1(TrainResultActivity.this.trainingCamp.getDefaultName()).send();
                        }
                    }
                }
            });
        }
    }

    /**
     * A day placed before finishedDays is done. The day at index finishedDays is the current one,
     * and it counts as done only if this course's index is below finishedCourses. Later days, and
     * days not in the list, are not done. For example, with finishedDays 2 and finishedCourses 1,
     * day index 1 gives true, and day index 2 gives true for course 0 but false for course 1.
     */
    private boolean isDayCompleted(TrainingCamp trainingCamp, final TrainingDay trainingDay, final Course trainCourse) {
        boolean result = false;
        if (trainingCamp != null && trainingDay != null && trainingCamp.getTrainingDayList() != null) {
            int selectedPosition = indexOfDay(trainingCamp.getTrainingDayList(), trainingDay);
            int finishedDays =trainingCamp.getFinishedDays();
            if (selectedPosition >= 0 && selectedPosition < finishedDays) {
                result = true;
            } else if (selectedPosition == finishedDays) {
                int coursePosition = indexOfCourse(trainingDay.getCourseList(), trainCourse);
                if (coursePosition >= 0 && coursePosition < trainingCamp.getFinishedCourses()) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Days are matched by the string "campId/id"; a list item with a null id or a null camp id
     * never matches.
     */
    private int indexOfDay(List<TrainingDay> trainingDays, final TrainingDay trainingDay) {
        return indexOfItem(trainingDays, trainingDay, new ItemMatcher<TrainingDay>() {
            @Override
            public boolean matches(TrainingDay target, TrainingDay value) {
                if (target.getId() != null && target.getTrainingCampId() != null) {
                    return (target.getTrainingCampId() + "/" + target.getId()).equals(value.getTrainingCampId() + "/" + value.getId());
                }
                return false;
            }
        });
    }

    /**
     * Courses are matched by "parentId/id" in the same way, using the list item's fields for the
     * null check.
     */
    private int indexOfCourse(List<Course> courses, final Course course) {
        return indexOfItem(courses, course, new ItemMatcher<Course>() {
            @Override
            public boolean matches(Course target, Course value) {
                if (target.getId() != null && target.getParentId() != null) {
                    return (target.getParentId() + "/" + target.getId()).equals(value.getParentId() + "/" + value.getId());
                }
                return false;
            }
        });
    }

    /**
     * Returns the index of the first match, or -1 when nothing matches or any argument is null.
     */
    private <T> int indexOfItem(List<T> items, T targetValue, ItemMatcher<T> itemMatcher) {
        if (items != null && targetValue != null && itemMatcher != null) {
            for (int i = 0, size = items.size(); i < size; i++) {
                if (itemMatcher.matches(items.get(i), targetValue)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    private interface ItemMatcher<T> {
        boolean matches(T target, T value);
    }

    /**
     * The flags travel with the camp to whoever subscribes to CampStatusHolder on the default
     * EventBus.
     */
    private void postCampEvent(boolean finishCampScreen, boolean finishCourseDetail, boolean scrollOnFocus) {
        CampStatusHolder event = new CampStatusHolder(trainingCamp);
        event.setFinishCampScreen(finishCampScreen);
        event.setFinishCourseDetail(finishCourseDetail);
        event.setScrollOnFocus(scrollOnFocus);
        EventBus.getDefault().post(event);
    }

    private void showCompleteActions() {
        // Camps with campType 1 count as paid, which changes what quitting does and adds the
        // finish-plan statistic.
        final boolean paidCamp = trainingCamp != null && trainingCamp.getCampType() == 1;
        DialogHelper.showFinishPlanDialog(getActivity(), paidCamp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_restart:
                        if (paidCamp) {
                            trackFinishPlan("1");
                        }

                        // Restart clears progress and leaves through the overridden finish(), so
                        // the weekly-goal dialog can still appear.
                        trainingCamp.resetProgress();
                        postCampUpdate(true);
                        postCampEvent(false, true, false);
                        finish();

                        break;
                    case R.id.tv_quit:
                        if (paidCamp) {
                            trackFinishPlan("3");
                            // Quitting a paid camp only sets campType to 0. A free camp instead
                            // has its progress, started flag and add time reset before it is
                            // deleted.
                            trainingCamp.setCampType(0);
                            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_QUIT_PLAN).setParam6(GooglePayManager.getInstance().isPaid() ? "1" : "2").send();
                        } else {
                            trainingCamp.resetProgress();
                            trainingCamp.setStarted(false);
                            trainingCamp.setAddToMyWorkoutTime(0L);
                            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.CLICK_QUIT_MY_WORKOUTS).setParam6(GooglePayManager.getInstance().isPaid() ? "1" : "2").setParam1(trainingCamp.getId()).send();
                        }
                        WorkoutRepository.getInstance().deleteTrainingCamp(trainingCamp);
                        postClearEvent();
                        postCampUpdate(true);
                        postCampEvent(false, true, false);
                        // finish() below is the overridden one, so after MainActivity is started
                        // with 11, the weekly-goal dialog may still show, or MainActivity may be
                        // started again with 10.
                        MainActivity.startClearTop(TrainResultActivity.this, 11);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Returns true when the dialog was shown. Its confirm and cancel buttons call super.finish()
     * directly, which skips this check and so does not show the dialog again. The close button
     * does nothing, so the screen stays open.
     */
    private boolean showWeeklyGoalDialog() {
        if (goalFinished) {
            DialogHelper.showGoalFinishDialog(this, goalCalories, goalSeconds,
                    new DialogHelper.DialogListener() {
                        @Override
                        public void onCloseClick() {
                        }

                        @Override
                        public void onDialogConfirm(View tvDia) {
                            MainActivity.startClearTop(TrainResultActivity.this, 10);
                            TrainResultActivity.super.finish();
                        }

                        @Override
                        public void onCancelClick() {
                            MainActivity.startClearTop(TrainResultActivity.this, 10);
                            TrainResultActivity.super.finish();
                        }
                    });

            // The show time is stored so that checkWeeklyGoal skips the dialog for the rest of
            // this week.
            SpManager sp = SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
            sp.putLong("sp_key_show_goal_finish_time", System.currentTimeMillis());
            sp.commit();

            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.WEEKLY_GOAL_FINISH_SHOW).send();

            return true;
        }

        return false;
    }

    /**
     * clickType is "1" for restart and "3" for quit; param6 is "1" when the user has paid and "2"
     * when not.
     */
    private void trackFinishPlan(String clickType) {
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.FINISH_PLAN).setParam6(GooglePayManager.getInstance().isPaid() ? "1" : "2").setParam2(clickType).send();
    }

    protected void postClearEvent() {
        MyWorkoutRemovedEvent event = new MyWorkoutRemovedEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * Every caller passes true, which is sent as the event's hidden flag.
     */
    private void postCampUpdate(boolean update) {
        CampFlagHolder event = new CampFlagHolder();
        event.setCamp(trainingCamp);
        event.setHidden(update);
        EventBus.getDefault().post(event);
    }

    private void postCourseEvent() {
        CourseHolder event = new CourseHolder();
        event.setCourse(course);
        EventBus.getDefault().post(event);
    }

    private void refreshHeader() {
        caloriesView.setText(formatRounded(WorkoutStats.getThisTimeCalories()));
        // The total spend time is in milliseconds. For example, 150000 ms is 2.5 min, which shows
        // as 3; a value of 1 minute or less shows the "less than one" string instead.
        float thisTimeSpendMinutes = 1.0f * WorkoutStats.getTotalSpendTime() / 1000 / 60;
        minutesView.setText(thisTimeSpendMinutes > 1 ? String.valueOf((int) (thisTimeSpendMinutes + 0.5f)) : getString(R.string.train_result_trains_finished_less_than_one));

        boolean allFinished;
        if (trainType == 0) {
            allFinished = true;
        } else if (trainType == 1 && ((trainingCamp == null ? 0 : trainingCamp.getDaysNum()) == (trainingCamp == null ? 0 : trainingCamp.getFinishedDays()))) {
            allFinished = true;
        } else {
            allFinished = false;
        }
        titleView.setText(allFinished ? R.string.train_result_all_trains_finished_title : R.string.train_result_one_train_finished_title);
    }

    private String formatRounded(float f) {
        // Adding 0.5 and truncating rounds half up for positive values, so 12.5 gives 13 and 12.4
        // gives 12.
        return String.valueOf((int) (f + 0.5f));
    }

    @Override
    public void onClick(View v) {
        // On a camp day whose days are all finished, the completion actions are shown instead of
        // leaving; with no camp loaded, the tap is ignored.
        if (v == saveButton) {
            if (trainType == 1) {
                if (trainingCamp != null) {
                    if (trainingCamp.getDaysNum() == trainingCamp.getFinishedDays()) {
                        showCompleteActions();
                    } else {
                        finish();
                    }
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key follows the same rules as the save button, including doing nothing before
        // the camp loads.
        if (trainType == 1) {
            if (trainingCamp != null) {
                if (trainingCamp.getDaysNum() == trainingCamp.getFinishedDays()) {
                    showCompleteActions();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        if (!showWeeklyGoalDialog()) {
            MainActivity.startClearTop(this, 10);
            super.finish();
        }
    }

    /**
     * This runs on every onResume, so the statistic is sent again each time the screen comes back.
     */
    private void trackCourseShow() {
        String name = course == null ? "" : course.getDefaultName();
        LogUtils2.log("alexmorgan", "result name = " + name);
        if (!StringUtils.isBlank(name)) {
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.COURSE_COMPLETE_SHOW).setParam1(name).send();
        }
    }
}
