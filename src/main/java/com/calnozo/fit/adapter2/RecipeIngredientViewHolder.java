/*
 * Shows one recipe ingredient's name in a single text view, using a layout id supplied by the
 * caller; initViews finds the view and bind fills it.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.entity.model.card.RecipeDetailIngredientItemCard;

public class RecipeIngredientViewHolder extends BaseCardHolder<RecipeDetailIngredientItemCard> {
    private TextView contentView;

    public RecipeIngredientViewHolder(ViewGroup parent, int layoutID) {
        super(parent, layoutID);
    }

    @Override
    protected void initViews() {
        contentView = (TextView) findView(R.id.tv_content);
    }

    @Override
    public void bind(RecipeDetailIngredientItemCard data, int position) {
        // A null card or null item name returns early, leaving the text from any earlier bind in
        // place.
        if (data == null || data.getItemName() == null) {
            return;
        }

        contentView.setText(data.getItemName());
    }
}
