/*
 * A page of TrainingProgramActivity where the user picks a muscle part for the program being
 * built. Six selectable TextViews act as a choice group. On creation, their selected state is
 * restored from the activity's programData. A tap deselects the other boxes, replaces the stored
 * parts with the tapped part's code, selects the tapped box and asks the activity to refresh. A
 * statistic is sent each time the page becomes visible and on each click. The host is cast to
 * TrainingProgramActivity throughout.
 */
package com.calnozo.fit.fragment;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.activity.TrainingProgramActivity;
import com.calnozo.fit.engine.StatisticsReporter;
import com.calnozo.fit.entity.constants.StatisticOperateCode;

import java.util.ArrayList;
import java.util.List;

public class MusclePartFragment extends BaseLazyFragment implements View.OnClickListener {

    TextView absBox;
    TextView glutesBox;
    TextView armsBox;
    TextView legsBox;
    TextView backBox;
    TextView allBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_muscle_part, container, false);
        initViews(view);
        return view;
    }

    /**
     * Holds all six boxes so clearOthers can walk them; it is filled in initViews and stays null
     * before onCreateView.
     */
    List<TextView> muscleBoxes;

    private void initViews(View view) {
        TextView titleText = view.findViewById(R.id.training_program_title);
        TextView desText = view.findViewById(R.id.training_program_descript);

        titleText.setText(R.string.part_title);
        desText.setText(R.string.part_descript);

        muscleBoxes = new ArrayList<>();
        absBox = view.findViewById(R.id.cb_abs);
        glutesBox = view.findViewById(R.id.cb_glutes);
        armsBox = view.findViewById(R.id.cb_arms);
        legsBox = view.findViewById(R.id.cb_legs);
        backBox = view.findViewById(R.id.cb_back);
        allBox = view.findViewById(R.id.cb_all);

        muscleBoxes.add(absBox);
        muscleBoxes.add(glutesBox);
        muscleBoxes.add(armsBox);
        muscleBoxes.add(legsBox);
        muscleBoxes.add(backBox);
        muscleBoxes.add(allBox);

        // Must follow the findViewById calls, since restoreSelection writes to the box fields
        // directly.
        restoreSelection();

        absBox.setOnClickListener(this);
        glutesBox.setOnClickListener(this);
        armsBox.setOnClickListener(this);
        legsBox.setOnClickListener(this);
        backBox.setOnClickListener(this);
        allBox.setOnClickListener(this);
    }

    private void restoreSelection() {
        if (getActivity() == null) {
            return;
        }

        List<Integer> muscleParts = ((TrainingProgramActivity)getActivity()).programData.getMuscleParts();
        // With no stored parts, every box stays unselected.
        if (muscleParts == null || muscleParts.size() == 0) {
            return;
        }

        // part codes: 1 all, 2 glutes, 3 abs, 4 arms, 5 legs, 6 back
        for (int part : muscleParts) {
            // Each stored code selects its box, so several boxes can be restored at once; codes
            // outside 1 to 6 are ignored.
            switch (part) {
                case 1:
                    allBox.setSelected(true);
                    break;
                case 2:
                    glutesBox.setSelected(true);
                    break;
                case 3:
                    absBox.setSelected(true);
                    break;
                case 4:
                    armsBox.setSelected(true);
                    break;
                case 5:
                    legsBox.setSelected(true);
                    break;
                case 6:
                    backBox.setSelected(true);
                    break;
            }
        }
    }

    private void clearOthers(int id) {
        for (int current = 0; current < this.muscleBoxes.size(); ++current) {
            // The box whose id matches keeps its state. For example, tapping cb_legs clears abs,
            // glutes, arms, back and all.
            if (id == this.muscleBoxes.get(current).getId()) {
                continue;
            }
            this.muscleBoxes.get(current).setSelected(false);
        }
    }


    @Override
    protected void onUserVisible() {
        // Fires on every visible hint, so switching away from the page and back reports another
        // show.
        StatisticsReporter.getInstance().newBuilder(StatisticOperateCode.SHOW_TRAINING_MUSCLE).send();
    }

    @Override
    public void onClick(View v) {
        onMuscleClick(v);
    }

    private void onMuscleClick(View view) {
        int id = view.getId();

        clearOthers(id);

        // Without a host, the boxes' selection still changes, but programData, the refresh and the
        // statistic are skipped.
        if (getActivity() == null) {
            return;
        }

        ((TrainingProgramActivity)getActivity()).programData.clearMuscleParts();

        // Stays 0 only if the view id matched none of the six cases.
        int muscle = 0;
        switch (id) {
            case R.id.cb_all:
                muscle = 1;
                break;
            case R.id.cb_glutes:
                muscle = 2;
                break;
            case R.id.cb_abs:
                muscle = 3;
                break;
            case R.id.cb_arms:
                muscle = 4;
                break;
            case R.id.cb_legs:
                muscle = 5;
                break;
            case R.id.cb_back:
                muscle = 6;
                break;
        }

        // Set after clearOthers, so the tapped box ends as the only selected one.
        view.setSelected(true);

        ((TrainingProgramActivity)getActivity()).programData.addMuscleParts(muscle);
        ((TrainingProgramActivity)getActivity()).refreshPage();

        // The muscle name is read after the new part was stored, so it reflects this click.
        StatisticsReporter.getInstance()
                .newBuilder(StatisticOperateCode.CLICK_TRAINING_MUSCLE)
                .setParam3(((TrainingProgramActivity) getBaseActivity()).getMuscleName())
                .send();
    }
}
