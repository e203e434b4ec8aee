/*
 * Shows one step of a recipe method: the step text, and a step number derived from the adapter
 * position minus an offset fixed at construction.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.entity.model.card.RecipeDetailMethodItemCard;

public class RecipeMethodViewHolder extends BaseCardHolder<RecipeDetailMethodItemCard> {
    private TextView positionView;
    private TextView contentView;

    /**
     * This is subtracted from position + 1. With offset 3, the row at position 3 shows step 1 and
     * position 4 shows step 2.
     */
    private int offset;

    public RecipeMethodViewHolder(ViewGroup parent, int layoutID, int offset) {
        super(parent, layoutID);
        this.offset = offset;
    }

    @Override
    protected void initViews() {
        contentView = (TextView) findView(R.id.tv_content);
        positionView = (TextView) findView(R.id.tv_position);
    }

    @Override
    public void bind(RecipeDetailMethodItemCard data, int position) {
        if (data == null || data.getItemName() == null) {
            return;
        }

        int index = (position + 1) - offset;
        // Only a negative result is replaced by 1. A result of exactly 0, when position + 1 equals
        // offset, is still shown as 0.
        if(index < 0){
            index =1;
        }
        positionView.setText(String.valueOf(index));
        contentView.setText(data.getItemName());
    }
}
