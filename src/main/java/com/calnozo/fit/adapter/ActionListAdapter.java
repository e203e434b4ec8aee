/*
 * Supplies a single-list adapter whose rows are all ActionCardHolder instances inflated from the
 * action list card layout, whatever the view type.
 */
package com.calnozo.fit.adapter;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.ViewGroup;

import com.calnozo.fit.adapter2.ActionCardHolder;
import com.calnozo.fit.adapter2.BaseCardHolder;

public class ActionListAdapter extends SingleListAdapter {

    @Override
    BaseCardHolder createHolder(ViewGroup parent, int viewType) {
        return new ActionCardHolder(parent, R.layout.action_list_card_view_layout);
    }
}
