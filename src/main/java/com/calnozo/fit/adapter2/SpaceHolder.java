/*
 * Inflates the home spacer layout and does nothing more. It looks up no views and bind ignores the
 * card, so every card it holds renders the same.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.ViewGroup;

import com.calnozo.fit.entity.model.card.BaseCard;

public class SpaceHolder extends BaseCardHolder<BaseCard> {

    public SpaceHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_home_space);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void bind(BaseCard item, int position) {
    }
}
