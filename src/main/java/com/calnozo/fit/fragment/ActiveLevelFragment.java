/*
 * Lets the user pick one of three activity-frequency options for a custom training program and
 * stores the choice as 1, 2 or 3 in the hosting TrainingProgramActivity's programData. initViews
 * gives each radio button a click listener that asks the host to advance. It restores the earlier
 * choice from programData, and only after that attaches the checked-change listener. A later
 * checked change recolors the three description texts, writes the new value and asks the host to
 * refresh its page. The code casts the host to TrainingProgramActivity without checking its type.
 */
package com.calnozo.fit.fragment;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.graphics.Color;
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
 * 自定义训练课程-久坐活动
 *
 */

public class ActiveLevelFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Description texts under the three options; the one under the checked option gets a distinct
     * color and the others get the shared default.
     */
    TextView activeOneDes, activeTwoDes, activeThreeDes;
    RadioGroup sportTimesGroup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_active, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        activeOneDes = v.findViewById(R.id.active_one_des);
        activeTwoDes = v.findViewById(R.id.active_two_des);
        activeThreeDes = v.findViewById(R.id.active_three_des);

        ((TextView) v.findViewById(R.id.training_program_title)).setText(R.string.active_title);
        ((TextView) v.findViewById(R.id.training_program_descript)).setText(R.string.active_descript);

        sportTimesGroup = v.findViewById(R.id.sport_times);
        // CompoundButton toggles before it calls the click listener, so the checked-change handler
        // has already stored the value when onClick asks the host to advance. Clicking the option
        // that is already checked still advances, because no checked change happens then.
        v.findViewById(R.id.one_two_times).setOnClickListener(this);
        v.findViewById(R.id.two_four_times).setOnClickListener(this);
        v.findViewById(R.id.five_more_times).setOnClickListener(this);

        // The checked-change listener is not attached yet, so restoring the choice neither
        // recolors the descriptions nor writes back and refreshes the host.
        restoreCheckedTimes();

        sportTimesGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            // Resetting all three first leaves only the newly chosen description in the selected
            // color.
            resetDescColors();
            if (getActivity() != null) {
                // An id matching no case, such as -1 after the group is cleared, writes nothing,
                // but refreshPage still runs.
                switch (i) {
                    case R.id.one_two_times:
                        activeOneDes.setTextColor(Color.parseColor("#ffd4c7"));
                        ((TrainingProgramActivity) getActivity()).programData.setActive(1);
                        break;
                    case R.id.two_four_times:
                        activeTwoDes.setTextColor(Color.parseColor("#ffd4c7"));
                        ((TrainingProgramActivity) getActivity()).programData.setActive(2);
                        break;
                    case R.id.five_more_times:
                        activeThreeDes.setTextColor(Color.parseColor("#ffd4c7"));
                        ((TrainingProgramActivity) getActivity()).programData.setActive(3);
                        break;
                }
                ((TrainingProgramActivity) getActivity()).refreshPage();
            }
        });
    }

    private void resetDescColors() {
        activeOneDes.setTextColor(Color.parseColor("#d7d7d7"));
        activeTwoDes.setTextColor(Color.parseColor("#d7d7d7"));
        activeThreeDes.setTextColor(Color.parseColor("#d7d7d7"));
    }

    /**
     * Any stored value other than 1, 2 or 3, such as 0, leaves the group unchecked.
     */
    private void restoreCheckedTimes() {
        if (getActivity() != null) {
            switch (((TrainingProgramActivity) getActivity()).programData.getActive()) {
                case 1:
                    sportTimesGroup.check(R.id.one_two_times);
                    break;
                case 2:
                    sportTimesGroup.check(R.id.two_four_times);
                    break;
                case 3:
                    sportTimesGroup.check(R.id.five_more_times);
                    break;
            }
        }
    }

    @Override
    protected void onUserVisible() {
        // Sends a SHOW_TRAINING_LEVEL event each time the base class reports this page as visible.
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SHOW_TRAINING_LEVEL)
                .send();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_two_times:
            case R.id.two_four_times:
            case R.id.five_more_times:
                ((TrainingProgramActivity) getActivity()).autoClickNext();
                break;
        }
    }
}
