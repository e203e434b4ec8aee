/*
 * Groups other cards under one MY_WORKOUT_VIEW_ALL row (7) and records whether the group is folded
 * or spread. A new card starts folded.
 */
package com.calnozo.fit.entity.model.card;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ViewAllCard extends BaseCard {

    /**
     * Retained only in source, so it carries no runtime check on the status value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    public static final int STATUS_FOLD = 1;
    public static final int STATUS_SPREAD = 2;

    private List<BaseCard> mContainingCardList;

    @Status
    private int mStatus = STATUS_FOLD;

    public List<BaseCard> getContainingCardList() {
        return mContainingCardList;
    }

    /**
     * Keeps the given list itself, so later addContainingCard calls append to the caller's list.
     */
    public void setContainingCardList(List<BaseCard> containingCardList) {
        mContainingCardList = containingCardList;
    }

    public void addContainingCard(BaseCard card) {
        // Creates the list on the first add, so getContainingCardList returns null until a list is
        // set or a card is added.
        if (mContainingCardList == null) {
            mContainingCardList = new ArrayList<>();
        }
        mContainingCardList.add(card);
    }

    public void setStatus(@Status int status) {
        mStatus = status;
    }

    public @Status
    int getStatus() {
        return mStatus;
    }

    @Override
    public int getViewType() {
        return ViewType.MY_WORKOUT_VIEW_ALL;
    }
}
