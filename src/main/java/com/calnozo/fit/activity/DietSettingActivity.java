/*
 * Shows the saved meal plan profile (age, height, weight, exercise level and goal) with a target
 * calorie figure, and lets the user edit each field in a dialog. Data is read from shared
 * preferences into MealPlanUserData, with defaults when age is 0. An observer on the data's
 * LiveData replaces userData on each change, redraws every row, animates the calorie figure and
 * enables saving. Save opens a confirmation dialog. Each row click and the first window focus send
 * a statistics event.
 */
package com.calnozo.fit.activity;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.entity.constants.StatisticOperateCode;
import com.calnozo.fit.entity.model.uimodel.MealPlanUserData;
import com.calnozo.fit.fragment.BaseDialogFragment;
import com.calnozo.fit.fragment.DietSettingConfirmDialog;
import com.calnozo.fit.fragment.DietSubSettingDialog;
import com.calnozo.fit.utils.DialogHelper;
import com.calnozo.fit.utils.UnitConverter;
import com.calnozo.fit.widget.RollingNumberView;

public class DietSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView fitnessGoalText;
    private TextView ageText;
    private TextView heightText;
    private TextView weightText;
    private TextView exerciseText;
    private RollingNumberView calorieView;
    private TextView saveButton;
    private MealPlanUserData userData;
    /**
     * Holds the last dialog opened. onClick uses it to refuse a second dialog while one is
     * showing, and onDestroy dismisses it.
     */
    private BaseDialogFragment settingDialog;
    /**
     * Limits the screen-shown event to one send per activity instance.
     */
    private boolean statisticsShown;
    /**
     * Unit system taken from userData, with 0 for metric. It is passed to each sub-setting dialog
     * so the dialog edits in the same units.
     */
    private int unitType;

    public static void start(Context context) {
        try {
            Intent i = new Intent(context, DietSettingActivity.class);
            context.startActivity(i);
        } catch (Throwable ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_setting);
        initAll();
    }

    private void initAll() {
        initViews();
        loadUserData();
    }

    private void initViews() {
        getTitleView().setTitleContent(R.string.diet_setting_title);

        fitnessGoalText = findViewById(R.id.tv_fitness_goal);
        ageText = findViewById(R.id.tv_age);
        heightText = findViewById(R.id.tv_height);
        weightText = findViewById(R.id.tv_weight);
        exerciseText = findViewById(R.id.tv_exercise_frequency);
        calorieView = findViewById(R.id.rnv_target_calorie);
        saveButton = findViewById(R.id.tv_save);

        findViewById(R.id.ll_age_item).setOnClickListener(this);
        findViewById(R.id.ll_height_item).setOnClickListener(this);
        findViewById(R.id.ll_weight_item).setOnClickListener(this);
        findViewById(R.id.ll_exercise_item).setOnClickListener(this);
        findViewById(R.id.ll_fitness_goal_item).setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Save stays disabled until the observer reports a change.
        saveButton.setEnabled(false);
    }

    private void loadUserData() {
        userData = new MealPlanUserData();
        userData.initDataFromSP();
        if (userData.getAge() == 0) {
            userData.setDefault();
        }
        updateViews(true);

        // Only non-null values are taken. Each one replaces userData, so later dialogs receive the
        // latest data.
        userData.getMealPlanLiveData().observe(this, new Observer<MealPlanUserData>() {
            @Override
            public void onChanged(MealPlanUserData mealPlanUserData) {
                if (mealPlanUserData != null) {
                    userData = mealPlanUserData;
                    updateViews(false);
                }
            }
        });
    }

    /**
     * On the first draw the calorie number is set directly. Later calls animate it and enable
     * saving, because the data has changed.
     */
    private void updateViews(boolean first) {
        MealPlanUserData data = userData;
        ageText.setText(String.valueOf(data.getAge()));
        exerciseText.setText(activityText(data.getActive()));
        fitnessGoalText.setText(goalText(data.getGoal()));
        Integer unitData = data.getUnit().getValue();
        // A null unit value falls back to 0, the metric layout.
        unitType = unitData != null ? unitData.intValue() : 0;
        updateUnitLabels(unitType);
        int calories = userData != null ? userData.getTargetCalories() : 0;
        if (!first) {
            calorieView.setNumberAnimated(calories);
            saveButton.setEnabled(true);
        } else {
            calorieView.setNumber(calories);
        }
    }

    private void updateUnitLabels(int unit) {
        MealPlanUserData data = userData;
        // Metric shows rounded centimetres and kilograms. Any other unit shows feet and inches,
        // plus weight in pounds. When the feet part is 0, for example 0 ft 11 in, an inches-only
        // string is used.
        if (unit == 0) {
            heightText.setText(getString(R.string.diet_setting_height_metric_unit, UnitConverter.roundToInt(data.getHeight())));
            weightText.setText(getString(R.string.diet_setting_weight_metric_unit, UnitConverter.roundToInt(data.getWeight())));
        } else {
            UnitConverter.FeetInches ftIn = UnitConverter.cmToFeetInches(data.getHeight());
            if (ftIn.feet == 0) {
                heightText.setText(getString(R.string.diet_setting_height_english_unit_without_ft, ftIn.inches));
            } else {
                heightText.setText(getString(R.string.diet_setting_height_english_unit_with_ft, ftIn.feet, ftIn.inches));
            }
            weightText.setText(getString(R.string.diet_setting_weight_english_unit, UnitConverter.kgToPounds(data.getWeight())));
        }
    }

    /**
     * Goals 2 and 3 have their own labels. Every other value, including 0 and 1, shows the
     * lose-weight label.
     */
    private String goalText(int goal) {
        switch (goal) {
            case 2:
                return getString(R.string.goal_option_get_fitter);

            default:
                return getString(R.string.goal_option_lose_weight);

            case 3:
                return getString(R.string.goal_option_gain_muscle);

        }
    }

    /**
     * Activity levels 2 and 3 have their own labels. Any other value shows the first option.
     */
    private String activityText(int active) {
        switch (active) {
            default:
                return getString(R.string.active_option_one);

            case 2:
                return getString(R.string.active_option_two);

            case 3:
                return getString(R.string.active_option_three);

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can return many times, for example after each dialog closes. The flag limits the
        // report to the first time.
        if (hasFocus && !statisticsShown) {
            StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DIET_SETTING_SHOW).send();
            statisticsShown = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while a dialog is showing, so taps cannot stack dialogs.
        if (settingDialog != null && settingDialog.isShowing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_age_item:
                // Within this switch, the first argument pairs with the rows: 1 age, 2 height, 3
                // weight, 4 exercise, 5 goal.
                settingDialog = DietSubSettingDialog.newInstance(1, unitType, userData);
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DIET_SETTING_AGE_CLICK).send();
                break;

            case R.id.ll_height_item:
                settingDialog = DietSubSettingDialog.newInstance(2, unitType, userData);
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DIET_SETTING_HEIGHT_CLICK).send();
                break;

            case R.id.ll_weight_item:
                settingDialog = DietSubSettingDialog.newInstance(3, unitType, userData);
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DIET_SETTING_WEIGHT_CLICK).send();
                break;

            case R.id.ll_exercise_item:
                settingDialog = DietSubSettingDialog.newInstance(4, unitType, userData);
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DIET_SETTING_EXERCISE_CLICK).send();
                break;

            case R.id.ll_fitness_goal_item:
                settingDialog = DietSubSettingDialog.newInstance(5, unitType, userData);
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DIET_SETTING_GOAL_CLICK).send();
                break;

            case R.id.tv_save:
                settingDialog = DietSettingConfirmDialog.newInstance(userData);
                StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.DIET_SETTING_SAVE_CLICK).send();
                break;

            default:
                break;
        }

        if (settingDialog != null) {
            settingDialog.show(getSupportFragmentManager(), "DietSettingSubDialog");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still open when the screen is destroyed.
        DialogHelper.dismissFragmentSafely(settingDialog, true);
    }
}
