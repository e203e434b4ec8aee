package com.calnozo.fit.entity.model.card;

/**
 * Title item in recipe detail; its name is set through setName.
 */
public class RecipeDetailCatalogCard extends BaseCard {
    private String mName;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public int getViewType() {
        return ViewType.RECIPE_DETAIL_CATALOG;
    }
}
