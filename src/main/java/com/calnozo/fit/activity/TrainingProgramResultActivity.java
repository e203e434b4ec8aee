/*
 * Shows the plan summary after the wizard has saved its choices, reloading them from preferences
 * to fill in the length and difficulty. The start button turns a type-1 camp into type 0 and saves
 * it, then routes the user to the pay guide or the main screen. That route depends on paid status,
 * a stored first-time flag and a remote switch. It then writes the follow-up flags and posts
 * MyWorkoutAddedEvent. The time between onStart and onStop is reported in whole seconds.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.engine.AdControl;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.MyWorkoutAddedEvent;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.uimodel.TrainingProgramData;
import com.calnozo.fit.utils.LogUtils2;

import org.greenrobot.eventbus.EventBus;

public class TrainingProgramResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Uses the same extra keys as the wizard. Any Throwable is swallowed, so a failed launch is
     * silent.
     */
    public static void start(Context context, int entry, TrainingCamp camp) {
        try {
            Intent starter = new Intent(context, TrainingProgramResultActivity.class);
            starter.putExtra("key_entry", entry);
            starter.putExtra("current_training_plan", camp);
            context.startActivity(starter);
        } catch (Throwable e) {
            //supress
        }
    }

    private TextView lengthText;
    private TextView difficultyText;

    private int entry;
    private TrainingCamp camp;
    private long startTime;
    /**
     * Read once when the screen is created, so the start, main and control reports say "1" on the
     * first visit and "2" after that.
     */
    private boolean isFirstTimeGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_program_result_style_a);
        // populateViews needs the views from bindViews, and bindViews comes after readIntent.
        initAll();
        StatisticsReporter
                .getInstance()
                .newBuilder(StatisticOperateCode.SHOW_PLAN_RESULT)
                .send();
    }

    private void initAll() {
        readIntent();
        bindViews();
        populateViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            entry = intent.getIntExtra("key_entry", 1);
            camp = intent.getParcelableExtra("current_training_plan");
            // Defaults to true until onClick stores false, so it is true only until start has been
            // pressed once.
            isFirstTimeGuide = PrefsHelper.get("training_program_data").getBoolean("is_first_time_show_plan_guide", true);
        }
    }

    private void bindViews() {
        getTitleView().setVisibility(View.GONE);
        lengthText = (TextView) findViewById(R.id.tv_program_length);
        difficultyText = (TextView) findViewById(R.id.tv_difficulty);
        findViewById(R.id.btn_start).setOnClickListener(this);
    }

    private void populateViews() {
        WorkoutRepository.getInstance().uploadTrainingProgramData("");

        //populate data
        TrainingProgramData data = new TrainingProgramData();
        // Picks up the selections the wizard stored with saveDataToSP.
        data.initDataFromSP();
        // The length is always shown as 4, whatever the data holds.
        lengthText.setText(String.valueOf(4));
        difficultyText.setText(getDifficultyText(data));
    }

    /**
     * Activity levels 1 to 3 map to their own text; any other value, such as 0, falls back to the
     * level-one text.
     */
    private String getDifficultyText(TrainingProgramData data) {
        String text;
        switch (data.getActive()) {
            case 1:
                text = getString(R.string.result_level_one);
                break;
            case 2:
                text = getString(R.string.result_level_two);
                break;
            case 3:
                text = getString(R.string.result_level_three);
                break;
            default:
                text = getString(R.string.result_level_one);
                break;
        }
        return text;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so the stay
        // length is unaffected by clock edits.
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Integer division truncates the seconds; for example, 2999 ms is reported as "2".
        long length = SystemClock.elapsedRealtime() - startTime;
        StatisticsReporter
                .getInstance()
                .newBuilder(StatisticOperateCode.STAY_PLAN_RESULT)
                .setParam1(String.valueOf(length / 1000))
                .send();
    }


    /**
     * Defaults to true until markPayGuideShown stores false.
     */
    private boolean isFirstTimePayGuide() {
        boolean isFirst = PrefsHelper.get("training_program_data").getBoolean("is_first_time_show_pay_guide", true);
        return isFirst;
    }

    private void markPayGuideShown() {
        // Written synchronously before the pay guide opens, so a later press of start takes the
        // non-first-time branch.
        PrefsHelper.get("training_program_data").putBooleanSync("is_first_time_show_pay_guide", false);
    }

    @Override
    public void onClick(View v) {
        if (camp != null) {
            // Only type 1 is converted to 0 and saved; other types and a null camp are left alone.
            if (camp.getCampType() == 1) {
                //点击 start 后 campType 由 1 转为 0
                camp.setCampType(0);
                WorkoutRepository.getInstance().saveTrainingCamp(camp);
            }
        }

        //设置一个标志
        PrefsHelper.get("training_program_data").putBooleanSync("show_training_program", true);

        // Paid users go to the main screen. Unpaid users see the pay guide on their first press,
        // and after that only while the remote switch is on; otherwise they go to the main screen.
        if (!GooglePayManager.getInstance().isPaid()) {
            LogUtils2.log("PlanGuide", "用户没有付费");
            if (isFirstTimePayGuide()) {
                LogUtils2.log("PlanGuide", "首次进入付费引导");
                markPayGuideShown();
                PayGuideActivity.startNewTask(this, entry, 1);
            } else {
                if (AdControl.getInstance().isSubscribeGuideTurnOn()) {
                    LogUtils2.log("PlanGuide", "控制开关为开，非首次进入付费引导");
                    PayGuideActivity.startNewTask(this, entry, 1);
                } else {
                    LogUtils2.log("PlanGuide", "控制开关为关，非首次进入主页面");
                    MainActivity.startClearTop(TrainingProgramResultActivity.this, entry);
                    StatisticsReporter
                            .getInstance()
                            .newBuilder(StatisticOperateCode.PLAN_CONTROL_TURN_OF_TO_MAIN)
                            .setParam1(isFirstTimeGuide ? "1" : "2")
                            .send();
                }
            }
        } else {
            LogUtils2.log("PlanGuide", "付费用户直接跳转主页面");
            MainActivity.startClearTop(this, entry);
            StatisticsReporter
                    .getInstance()
                    .newBuilder(StatisticOperateCode.PLAN_PAY_SUCCESS_TO_MAIN)
                    .setParam1(isFirstTimeGuide ? "1" : "2")
                    .send();
        }


        //设置一个标志
        PrefsHelper.get("training_program_data").putBooleanSync("is_first_time_show_plan_guide", false);
        // These run whichever route was taken. Together with show_training_program, they mark the
        // wizard as completed for the rest of the app.
        PrefsHelper.get("training_program_data").putBooleanSync("should_request_training_program_data", true);
        EventBus.getDefault().post(new MyWorkoutAddedEvent());
        StatisticsReporter
                .getInstance()
                .newBuilder(StatisticOperateCode.PLAN_RESULT_START_CLICK)
                .setParam1(isFirstTimeGuide ? "1" : "2")
                .send();
    }

    @Override
    public void onBackPressed() {
        // The event is sent after the default back handling has begun finishing the screen.
        super.onBackPressed();
        StatisticsReporter
                .getInstance()
                .newBuilder(StatisticOperateCode.PLAN_RESULT_GOBACK_CLICK)
                .send();
    }

    @Override
    protected void onHomePressed() {
        super.onHomePressed();
        StatisticsReporter
                .getInstance()
                .newBuilder(StatisticOperateCode.PLAN_RESULT_HOME_CLICK)
                .send();
    }
}
