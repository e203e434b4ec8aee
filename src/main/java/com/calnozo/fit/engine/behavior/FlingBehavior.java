/*
 * App bar behavior that makes a fling's direction agree with the last pre-scroll. For upward list
 * flings, it reports the fling as consumed unless the list is near its top.
 */
package com.calnozo.fit.engine.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * Direction of the latest pre-scroll, set in onNestedPreScroll; true when dy was positive.
     */
    private boolean scrollingDown;

    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
            float velocityX, float velocityY, boolean consumed) {
        return handleNestedFling(coordinatorLayout, child, target, velocityX,
                velocityY, consumed);
    }

    public boolean handleNestedFling(final CoordinatorLayout coordinatorLayout,
            final AppBarLayout appBarLayout, View target, float velocityX, float velocityY,
            boolean consumed) {
        // Make the fling direction agree with the last scroll direction
        if (velocityY > 0 && !scrollingDown || velocityY < 0 && scrollingDown) {
            // For example, velocityY 1500 after a pre-scroll with dy -8 becomes -1500.
            velocityY *= -1;
        }
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // For an upward fling on a RecyclerView, consumed is true only when the first visible
            // child is past adapter position 3: at position 5 the base behavior is told the list
            // consumed it, at position 2 it is not.
            consumed = childAdapterPosition > 3;
        }
        return super.onNestedFling(coordinatorLayout, appBarLayout, target, velocityX, velocityY,
                consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
            View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Set after the base call, so the flag reflects this pre-scroll for the fling that
        // follows.
        scrollingDown = dy > 0;
    }
}
