/*
 * Section heading card holding a catalog name, reported as view type HOME_CATALOG (3).
 */
package com.calnozo.fit.entity.model.card;

public class HomeCatalogCard extends BaseCard {
    private String mCatalogName;

    public void setName(String name) {
        mCatalogName = name;
    }

    public String getName() {
        return mCatalogName;
    }

    @Override
    public int getViewType() {
        return ViewType.HOME_CATALOG;
    }
}
