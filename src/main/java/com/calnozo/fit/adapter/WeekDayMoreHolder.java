/*
 * Row for the more entry of the weekly day list. It shows a fixed layout, ignores its card, and
 * turns a tap on the whole row into onMoreClick.
 */
package com.calnozo.fit.adapter;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.View;
import android.view.ViewGroup;

import com.calnozo.fit.adapter2.BaseCardHolder;
import com.calnozo.fit.entity.model.card.WeekDayMoreCard;

public class WeekDayMoreHolder extends BaseCardHolder<WeekDayMoreCard> implements View.OnClickListener {
    private WeekDayAdapter.WeekDayListener listener;

    public WeekDayMoreHolder(ViewGroup parent, WeekDayAdapter.WeekDayListener listener) {
        super(parent, R.layout.view_holder_next_workout_reminder_more);
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(WeekDayMoreCard card, int position) {
        //do nothing
    }

    @Override
    public void onClick(View v) {
        // Reacts only to taps on the row itself and does nothing when no listener was given.
        if (v == itemView && listener != null) {
            listener.onMoreClick();
        }
    }
}
