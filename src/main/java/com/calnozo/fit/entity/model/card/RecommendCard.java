/*
 * Carries no data and only marks a RECOMMEND slot (11).
 */
package com.calnozo.fit.entity.model.card;

public class RecommendCard extends BaseCard {

    @Override
    public int getViewType() {
        return ViewType.RECOMMEND;
    }
}
