/*
 * Builds the weekly day list from cards of two view types, day cards and a more card, both
 * reporting to one WeekDayListener.
 */
package com.calnozo.fit.adapter;

import android.view.ViewGroup;

import com.calnozo.fit.adapter2.BaseCardHolder;
import com.calnozo.fit.adapter2.WeekDayViewHolder;
import com.calnozo.fit.entity.model.card.BaseCard;

/**
 * 每周Plan Adapter
 */
public class WeekDayAdapter extends BaseCardAdapter {
    private WeekDayListener listener;

    /**
     * Overloads the parent's setClickListener rather than replacing it; only holders created after
     * this call receive this listener.
     */
    public void setClickListener(WeekDayListener listener) {
        this.listener = listener;
    }

    @Override
    BaseCardHolder createHolder(ViewGroup parent, int viewType) {
        BaseCardHolder holder = null;
        switch (viewType) {
            case BaseCard.ViewType.TYPE_WEEKDAY:
                holder = new WeekDayViewHolder(parent, listener);
                break;
            case BaseCard.ViewType.TYPE_WEEKDAY_MORE:
                holder = new WeekDayMoreHolder(parent, listener);
                break;
        }

        return holder;
    }

    /**
     * onDaySelected receives a position, and onMoreClick is fired from the more row.
     */
    public interface WeekDayListener {
        void onDaySelected(int position);

        void onMoreClick();
    }
}
