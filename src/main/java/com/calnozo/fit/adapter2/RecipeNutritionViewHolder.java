/*
 * Shows the protein, fat and carbohydrate figures of the card's recipe, each with a gram suffix,
 * in three text views that initViews looks up.
 */
package com.calnozo.fit.adapter2;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.entity.model.card.RecipeDetailNutritionItemCard;

public class RecipeNutritionViewHolder extends BaseCardHolder<RecipeDetailNutritionItemCard> {
    private TextView proteinView;
    private TextView fatView;
    private TextView carbsView;

    public RecipeNutritionViewHolder(ViewGroup parent, int layoutID) {
        super(parent, layoutID);
    }

    @Override
    protected void initViews() {
        proteinView = (TextView) findView(R.id.tv_protein);
        fatView = (TextView) findView(R.id.tv_fat);
        carbsView = (TextView) findView(R.id.tv_carbs);
    }

    @Override
    public void bind(RecipeDetailNutritionItemCard data, int position) {
        // Both the card and its recipe are required; otherwise all three views keep their previous
        // text.
        if (data == null || data.getRecipe() == null) {
            return;
        }

        // String concatenation appends "g" to whatever the getter returns, so a protein value of
        // 12 shows as "12g".
        proteinView.setText(data.getRecipe().getProtein() + "g");
        fatView.setText(data.getRecipe().getFat() + "g");
        carbsView.setText(data.getRecipe().getCarbs() + "g");
    }
}
