/*
 * Builds a recipe detail list from cards of four view types: catalog, nutrition, ingredients and
 * method. Each type gets its own holder and layout. The selected position goes only to method
 * holders, and only when they are created.
 */
package com.calnozo.fit.adapter;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.view.ViewGroup;

import com.calnozo.fit.adapter2.BaseCardHolder;
import com.calnozo.fit.adapter2.RecipeCatalogViewHolder;
import com.calnozo.fit.adapter2.RecipeIngredientViewHolder;
import com.calnozo.fit.adapter2.RecipeMethodViewHolder;
import com.calnozo.fit.adapter2.RecipeNutritionViewHolder;
import com.calnozo.fit.entity.model.card.BaseCard;

public class RecipeAdapter extends BaseCardAdapter {
    private int selectedPosition;

    /**
     * Sends no notification, so only method holders created after this call receive the new value;
     * set it before the rows are first laid out.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    BaseCardHolder createHolder(ViewGroup parent, int viewType) {
        BaseCardHolder holder = null;
        switch (viewType) {
            case BaseCard.ViewType.RECIPE_DETAIL_CATALOG:
                holder = new RecipeCatalogViewHolder(parent, R.layout.recipe_item_layout);
                break;
            case BaseCard.ViewType.RECIPE_DETAIL_NUTRITION_ITEM:
                holder = new RecipeNutritionViewHolder(parent, R.layout.recipe_nutrition_item_layout);
                break;
            case BaseCard.ViewType.RECIPE_DETAIL_INGREDIENTS_ITEM:
                holder = new RecipeIngredientViewHolder(parent, R.layout.recipe_ingredients_item_layout);
                break;
            case BaseCard.ViewType.RECIPE_DETAIL_METHOD_ITEM:
                holder = new RecipeMethodViewHolder(parent, R.layout.recipe_method_item_layout, selectedPosition);
                break;
        }

        return holder;
    }
}
