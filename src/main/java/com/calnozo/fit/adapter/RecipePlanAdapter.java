/*
 * Single-list adapter that shows each item in a RecipeViewHolder inflated from the recipe plan
 * card layout, whatever the view type.
 */
package com.calnozo.fit.adapter;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.ViewGroup;

import com.calnozo.fit.adapter2.BaseCardHolder;
import com.calnozo.fit.adapter2.RecipeViewHolder;

public class RecipePlanAdapter extends SingleListAdapter {

    @Override
    BaseCardHolder createHolder(ViewGroup parent, int viewType) {
        return new RecipeViewHolder(parent, R.layout.recipe_plan_card_view_layout);
    }
}
