/*
 * Lets the user pick a weekly workout goal of days and minutes with two seek bars and stores it
 * through WeeklyGoal. updateViews turns the stored goal into bar positions. onProgressChanged
 * turns positions back into the numbers shown, and saveGoal and saveGoalNextWeek store them using
 * the same mapping. Setting a goal for the first time saves it at once, while changing an existing
 * goal asks whether it applies this week or next. Each save or removal posts holder events on the
 * default EventBus and sends a statistics event before the activity finishes.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.engine.session.WeeklyGoal;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.holder.FlagHolder;
import com.calnozo.fit.entity.holder.ToggleHolder;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.PopupMenus;

import org.greenrobot.eventbus.EventBus;

public class SetWeeklyGoalActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Lowest minutes value: minutes bar position p means p * 5 + MIN_MIN minutes, so position 0 is
     * 10 and position 4 is 30.
     */
    private static final int MIN_MIN = 10;

    private ImageView backButton;
    private ImageView menuButton;
    private TextView daysNumText;
    private SeekBar daysSeekBar;
    private TextView minsNumText;
    private SeekBar minsSeekBar;
    private Button setButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, SetWeeklyGoalActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_weekly_goal);
        initAll();
    }

    private void initAll() {
        findViews();
        setupNothing();
        updateViews();
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        menuButton = (ImageView) findViewById(R.id.iv_menu);
        daysNumText = (TextView) findViewById(R.id.tv_days_num);
        daysSeekBar = (SeekBar) findViewById(R.id.sb_set_days);
        minsNumText = (TextView) findViewById(R.id.tv_mins_num);
        minsSeekBar = (SeekBar) findViewById(R.id.sb_set_mins);
        setButton = (Button) findViewById(R.id.btn_set);
        // Only back and set are wired here; the menu button and both seek bars get their listeners
        // at the end of updateViews.
        setButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupNothing() {

    }

    private void updateViews() {
        getTitleView().setVisibility(View.GONE);
        // The quit-goal menu is offered only when WeeklyGoal holds the goal-time key, which
        // saveGoal and saveGoalNextWeek write through setGoalTime.
        menuButton.setVisibility(WeeklyGoal.hasKey("sp_key_week_set_goal_time") ?
                View.VISIBLE : View.GONE);

        // the days bar starts at 2 days, the minutes bar at MIN_MIN in steps of 5
        int minDay = 2;

        // Reverse of the days mapping: a stored 5 days gives position 3, and a stored value under
        // 2 is clamped to position 0.
        int progress = WeeklyGoal.getThisWeekGoalDays() - minDay;
        if (progress < 0) {
            progress = 0;
        }
        daysSeekBar.setProgress(progress);
        // The label takes the stored value directly, because onProgressChanged is not yet
        // registered when setProgress runs above.
        daysNumText.setText(String.valueOf(WeeklyGoal.getThisWeekGoalDays()));

        // Stored 30 minutes gives (30 - 10) / 5 = 4; integer division drops values between steps,
        // so 33 also gives 4.
        int minProgress = (WeeklyGoal.getThisWeekGoalMinutes() - MIN_MIN) / 5;
        if (minProgress < 0) {
            minProgress = 0;
        }
        minsSeekBar.setProgress(minProgress);
        minsNumText.setText(String.valueOf(WeeklyGoal.getThisWeekGoalMinutes()));

        // Listeners are attached only after the bars are positioned, so only later changes reach
        // onProgressChanged.
        menuButton.setOnClickListener(this);
        daysSeekBar.setOnSeekBarChangeListener(this);
        minsSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_menu:
                PopupMenus.showQuitMenu(this, menuButton, R.string.quit_goal_menu_text,
                        new PopupMenus.MenuClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                DialogHelper.showTitledConfirmDialog(SetWeeklyGoalActivity.this,
                                        R.string.dialog_quit_goal_title,
                                        new DialogHelper.DialogListener() {
                                            @Override
                                            public void onDialogConfirm(View v) {
                                                // On confirm, the goal data is cleared,
                                                // ToggleHolder(false) is posted, the delete is
                                                // reported, and the screen closes.
                                                WeeklyGoal.clearGoalData();
                                                EventBus.getDefault().post(new ToggleHolder(false));
                                                StatisticsReporter.getInstance().newBuilder(
                                                        StatisticOperateCode
                                                                .WEEKLY_GOAL_DELETE_CLICK).send();
                                                finish();
                                            }

                                            @Override
                                            public void onCancelClick() {

                                            }

                                            @Override
                                            public void onCloseClick() {

                                            }
                                        });
                            }
                        }, 32);
                break;
            case R.id.btn_set:
                onSetGoalClick();
                break;
            default:
                break;
        }

    }

    private void onSetGoalClick() {
        // Without the goal-time key no goal exists yet, so the new one is saved for this week
        // without asking.
        if (!WeeklyGoal.hasKey("sp_key_week_set_goal_time")) {
            // first time to set goal
            saveGoal();
            // Opportunity 1 follows a save for this week; the next-week path in the dialog below
            // uses 2.
            WeeklyGoal.setGoalOpportunity(1);
            EventBus.getDefault().post(new FlagHolder(false));
            EventBus.getDefault().post(new ToggleHolder(true));
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SET_WEEKLY_GOAL)
                    .setParam1(getGoalSummary()).send();
            finish();
        } else {
            // Confirm applies the goal now, and cancel stores it for next week. Close changes
            // nothing and leaves this activity open.
            DialogHelper.showSetGoalEffectiveDialog(this,
                    new DialogHelper.DialogListener() {
                        @Override
                        public void onDialogConfirm(View v) {
                            saveGoal();
                            WeeklyGoal.setGoalOpportunity(1);
                            EventBus.getDefault().post(new FlagHolder(false));
                            EventBus.getDefault().post(new ToggleHolder(true));
                            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode
                                    .CHANGE_WEEKLY_GOAL).setParam1(getGoalSummary()).send();
                            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode
                                    .CHANGE_WEEKLY_GOAL_NOW).send();
                            finish();
                        }

                        @Override
                        public void onCancelClick() {
                            saveGoalNextWeek();
                            WeeklyGoal.setGoalOpportunity(2);
                            EventBus.getDefault().post(new FlagHolder(false));
                            EventBus.getDefault().post(new ToggleHolder(true));
                            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode
                                    .CHANGE_WEEKLY_GOAL).setParam1(getGoalSummary()).send();
                            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode
                                    .CHANGE_WEEKLY_GOAL_NEXT_WEEK).send();
                            finish();
                        }

                        @Override
                        public void onCloseClick() {

                        }
                    });
        }
    }

    /**
     * Statistics parameter built after saving: stored this-week days, then "d/", then stored
     * next-week minutes.
     */
    private String getGoalSummary() {
        return WeeklyGoal.getThisWeekGoalDays() + "d/" + WeeklyGoal.getNextWeekGoalMinutes();
    }

    /**
     * Records the current time as goal time and stores the bar values as this week's goal: days
     * position 3 becomes 5 days, and minutes position 4 becomes 30. The null checks skip a bar
     * that findViews did not find.
     */
    private void saveGoal() {
        WeeklyGoal.setGoalTime(System.currentTimeMillis());
        if (daysSeekBar != null) {
            WeeklyGoal.setThisWeekGoalDays(daysSeekBar.getProgress() + 2);
        }
        if (minsSeekBar != null) {
            WeeklyGoal.setThisWeekGoalMinutes(minsSeekBar.getProgress() * 5 + MIN_MIN);
        }
    }

    /**
     * Same mapping and goal-time update as saveGoal, but it writes through the next-week setters.
     */
    private void saveGoalNextWeek() {
        WeeklyGoal.setGoalTime(System.currentTimeMillis());
        if (daysSeekBar != null) {
            WeeklyGoal.setNextWeekGoalDays(daysSeekBar.getProgress() + 2);
        }
        if (minsSeekBar != null) {
            WeeklyGoal.setNextWeekGoalMinutes(minsSeekBar.getProgress() * 5 + MIN_MIN);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == daysSeekBar) {
            // The days label is position + 2, capped at 7; position 5 shows 7, and any higher
            // position still shows 7.
            int progressDay = 7;
            if (progress + 2 <= 7) {
                progressDay = progress + 2;
            }

            daysNumText.setText(String.valueOf(progressDay));
        } else if (seekBar == minsSeekBar) {
            // The minutes label is position * 5 + MIN_MIN, capped at 60; position 10 shows 60, and
            // higher positions also show 60.
            int progressMin = 60;
            if (progress * 5 + MIN_MIN <= 60) {
                progressMin = progress * 5 + MIN_MIN;
            }

            minsNumText.setText(String.valueOf(progressMin));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
