/*
 * Carries no data and only marks a HOME_ITEM_SPACE slot (20).
 */
package com.calnozo.fit.entity.model.card;

public class HomeItemSpaceCard extends BaseCard {

    @Override
    public int getViewType() {
        return ViewType.HOME_ITEM_SPACE;
    }
}
