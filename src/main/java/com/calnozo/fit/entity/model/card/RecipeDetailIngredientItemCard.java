/*
 * One ingredient line in a recipe detail list, stored as a single name string and reported as
 * RECIPE_DETAIL_INGREDIENTS_ITEM (16).
 */
package com.calnozo.fit.entity.model.card;

public class RecipeDetailIngredientItemCard extends BaseCard {
    private String mItemName;

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String itemName) {
        mItemName = itemName;
    }

    @Override
    public int getViewType() {
        return ViewType.RECIPE_DETAIL_INGREDIENTS_ITEM;
    }
}
