/*
 * Wraps one recipe for a list that picks the layout by getViewType(); the recipe stays null until
 * set.
 */
package com.calnozo.fit.entity.model.card;

import com.calnozo.fit.entity.model.Recipe;

/**
 * The nutrition row in recipe detail; it shows the recipe's protein, fat and carbs.
 */
public class RecipeDetailNutritionItemCard extends BaseCard {
    private Recipe mRecipe;

    public Recipe getRecipe() {
        return mRecipe;
    }

    public void setRecipe(Recipe recipe) {
        mRecipe = recipe;
    }

    @Override
    public int getViewType() {
        return ViewType.RECIPE_DETAIL_NUTRITION_ITEM;
    }
}
