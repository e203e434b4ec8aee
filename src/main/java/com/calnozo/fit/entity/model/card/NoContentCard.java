/*
 * Placeholder card holding a message text. Its view type is fixed in the constructor, since there
 * is no setter, so one class can fill several empty-state slots.
 */
package com.calnozo.fit.entity.model.card;

public class NoContentCard extends BaseCard {
    private String mNoContentText;
    @ViewType
    private int mViewType;

    public NoContentCard(String text, @ViewType int viewType) {
        mNoContentText = text;
        mViewType = viewType;
    }

    public String getNoContentText() {
        return mNoContentText;
    }

    public void setNoContentText(String noContentText) {
        mNoContentText = noContentText;
    }

    @Override
    public int getViewType() {
        return mViewType;
    }
}
