/*
 * Shows a recipe-detail catalog entry's name in one text view, using a layout id supplied by the
 * caller; initViews finds the view and bind fills it.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.entity.model.card.RecipeDetailCatalogCard;

public class RecipeCatalogViewHolder extends BaseCardHolder<RecipeDetailCatalogCard> {
    private TextView contentView;

    public RecipeCatalogViewHolder(ViewGroup parent, int layoutID) {
        super(parent, layoutID);
    }

    @Override
    protected void initViews() {
        contentView = (TextView) findView(R.id.tv_content);
    }

    @Override
    public void bind(RecipeDetailCatalogCard data, int position) {
        // A null card or null name returns early, so the view keeps whatever text an earlier bind
        // left there.
        if (data == null || data.getName() == null) {
            return;
        }

        contentView.setText(data.getName());
    }
}
