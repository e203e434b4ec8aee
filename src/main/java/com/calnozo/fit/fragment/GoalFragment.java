/*
 * Lets the user choose one of three fitness goals for a custom training program, stored as 1, 2 or
 * 3 in the hosting TrainingProgramActivity's programData. The earlier goal is restored before the
 * checked-change listener is attached. A later change writes the new value and refreshes the host
 * page, and a click on any option asks the host to move to the next step.
 */
package com.calnozo.fit.fragment;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnozo.fit.activity.TrainingProgramActivity;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.entity.constants.StatisticOperateCode;

/**
 * 自定义训练课程-健身目标
 *
 */

public class GoalFragment extends BaseLazyFragment implements View.OnClickListener{

    private RadioGroup goalGroup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_goal, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        ((TextView) v.findViewById(R.id.training_program_title)).setText(R.string.goal_title);
        ((TextView) v.findViewById(R.id.training_program_descript)).setText(R.string.goal_descript);
        goalGroup = v.findViewById(R.id.goal_radio);
        // Because CompoundButton toggles before it calls the click listener, the goal is already
        // stored when onClick advances. Re-clicking the checked option advances without a checked
        // change.
        v.findViewById(R.id.rb_lose_weight).setOnClickListener(this);
        v.findViewById(R.id.rb_get_fitter).setOnClickListener(this);
        v.findViewById(R.id.rb_gain_muscle).setOnClickListener(this);

        // Running this before the listener is attached keeps the restore from writing back to
        // programData or refreshing the host.
        restoreCheckedGoal();

        goalGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            if (getActivity() != null) {
                // An unmatched id, such as -1 after the group is cleared, stores nothing, but the
                // host page is still refreshed.
                switch (i) {
                    case R.id.rb_lose_weight:
                        ((TrainingProgramActivity) getActivity()).programData.setGoal(1);
                        break;
                    case R.id.rb_get_fitter:
                        ((TrainingProgramActivity) getActivity()).programData.setGoal(2);
                        break;
                    case R.id.rb_gain_muscle:
                        ((TrainingProgramActivity) getActivity()).programData.setGoal(3);
                        break;
                }
                ((TrainingProgramActivity) getActivity()).refreshPage();
            }
        });
    }

    private void restoreCheckedGoal() {
        // A goal of 0 or a detached fragment leaves every option unchecked.
        if (getActivity() == null || ((TrainingProgramActivity) getActivity()).programData.getGoal() == 0)
            return;
        int goal = ((TrainingProgramActivity) getActivity()).programData.getGoal();
        if (goal == 1) {
            goalGroup.check(R.id.rb_lose_weight);
        } else if (goal == 2) {
            goalGroup.check(R.id.rb_get_fitter);
        } else {
            goalGroup.check(R.id.rb_gain_muscle);
        }
    }

    @Override
    protected void onUserVisible() {
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SHOW_TRAINING_GOAL).send();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_lose_weight:
            case R.id.rb_get_fitter:
            case R.id.rb_gain_muscle:
                ((TrainingProgramActivity) getActivity()).autoClickNext();
                break;
        }
    }
}
