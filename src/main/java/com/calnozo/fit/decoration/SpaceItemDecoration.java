/*
 * Adds a fixed top gap above every RecyclerView item except the first, so space appears only
 * between rows.
 */
package com.calnozo.fit.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no offset. With a spacing of 16, each later row gets a 16-pixel top
        // inset.
        if (parent.getChildPosition(view) != 0)
            outRect.top = spacing;
    }

}
