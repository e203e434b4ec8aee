/*
 * Shows one weekday row with its name and a checked or unchecked icon, and passes taps on the row
 * or the icon to the WeekDayListener given at construction. bind records the card and its adapter
 * position. onClick reports only that position, so any change of check state is left to the
 * listener and a later rebind.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnozo.fit.adapter.WeekDayAdapter.WeekDayListener;
import com.calnozo.fit.entity.model.card.WeekDayCard;

public class WeekDayViewHolder extends BaseCardHolder<WeekDayCard> implements View.OnClickListener {
    private TextView weekDayView;
    private ImageView checkIcon;

    private WeekDayListener listener;
    private WeekDayCard card;
    /**
     * Stored because onClick receives only the tapped view, not the adapter position.
     */
    private int position = 0;

    public WeekDayViewHolder(ViewGroup parent, WeekDayListener listener) {
        super(parent, R.layout.view_holder_next_workout_reminder);
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        checkIcon = (ImageView) findView(R.id.iv_check);
        weekDayView = (TextView) findView(R.id.tv_week_day);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(WeekDayCard data, int position) {
        if (data != null) {
            card = data;
            // The check state drives both the bold typeface and the icon, so the two agree after
            // every non-null bind.
            weekDayView.setTypeface(data.isCheck() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            weekDayView.setText(data.getWeekdayName());
            checkIcon.setImageResource(data.isCheck() ? R.drawable.ic_week_day_checked : R.drawable.ic_week_day_unchecked);
            // The icon's listener is set on every non-null bind, and onClick accepts taps on the
            // icon as well as on the row.
            checkIcon.setOnClickListener(this);
            this.position = position;
        }
    }

    @Override
    public void onClick(View v) {
        if ((v == itemView || v == checkIcon) && listener != null) {
            // Any tap reports the bound position to onDaySelected, whatever the check state. The
            // position stays 0 until the first non-null bind.
            listener.onDaySelected(position);
        }
    }
}
