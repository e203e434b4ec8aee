/*
 * Offers a three-choice radio list for one diet setting and reports the pick to a listener.
 * settingType chooses both the label set and which userData field preselects a button. Each later
 * check is mapped to 1, 2 or 3 and passed back together with settingType, so one listener can
 * serve both lists.
 */
package com.calnozo.fit.fragment;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calnozo.fit.entity.model.uimodel.MealPlanUserData;

public class DietRadioGroupFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    // 1 shows the activity level options, anything else the fitness goal options
    private int settingType;
    private OnRadioSelectedListener listener;
    private MealPlanUserData userData;

    /**
     * Values go into plain fields rather than the arguments bundle; listener may be null, but
     * userData is dereferenced in onCreateView and has to be non-null.
     */
    public static DietRadioGroupFragment newInstance(int settingType, OnRadioSelectedListener listener, MealPlanUserData userData) {
        DietRadioGroupFragment fragment = new DietRadioGroupFragment();
        fragment.settingType = settingType;
        fragment.listener = listener;
        fragment.userData = userData;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_diet_sub_setting_radio_group, container, false);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_setting);
        RadioButton firstRadioBtn = (RadioButton) view.findViewById(R.id.rb_first);
        RadioButton secondRadioBtn = (RadioButton) view.findViewById(R.id.rb_second);
        RadioButton thirdRadioBtn = (RadioButton) view.findViewById(R.id.rb_third);

        firstRadioBtn.setText(settingType == 1 ? R.string.active_option_one : R.string.goal_option_lose_weight);
        secondRadioBtn.setText(settingType == 1 ? R.string.active_option_two : R.string.goal_option_get_fitter);
        thirdRadioBtn.setText(settingType == 1 ? R.string.active_option_three : R.string.goal_option_gain_muscle);

        // Done before setOnCheckedChangeListener so preselecting a button does not fire
        // onRadioSelected.
        checkSelectedOption(radioGroup);

        radioGroup.setOnCheckedChangeListener(this);
        return view;
    }

    /**
     * Values 2 and 3 select the second and third button; any other value, such as 0, falls back to
     * the first. Example: getGoal() returning 3 on the goal list checks rb_third.
     */
    private void checkSelectedOption(RadioGroup radioGroup) {
        if (settingType == 1) {
            if (userData.getActive() == 2) {
                radioGroup.check(R.id.rb_second);
            } else if (userData.getActive() == 3) {
                radioGroup.check(R.id.rb_third);
            } else {
                radioGroup.check(R.id.rb_first);
            }
        } else {
            if (userData.getGoal() == 2) {
                radioGroup.check(R.id.rb_second);
            } else if (userData.getGoal() == 3) {
                radioGroup.check(R.id.rb_third);
            } else {
                radioGroup.check(R.id.rb_first);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (listener != null) {
            listener.onRadioSelected(mapIdToValue(checkedId), settingType);
        }
    }

    /**
     * Inverse of checkSelectedOption: rb_second gives 2, rb_third gives 3, and rb_first or any
     * other id gives 1, so the reported value is always 1 to 3.
     */
    private int mapIdToValue(int checkedId) {
        switch (checkedId) {
            case R.id.rb_second:
                return 2;
            case R.id.rb_third:
                return 3;
        }
        return 1;
    }

    public interface OnRadioSelectedListener {
        void onRadioSelected(int value, int settingType);
    }
}
