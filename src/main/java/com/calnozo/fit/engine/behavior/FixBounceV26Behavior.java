/*
 * App bar behavior that stops a fling at either edge, as the onNestedScroll check does. It also
 * installs its own OverScroller in place of the base one, so a running app bar fling can be
 * aborted when a new non-touch scroll step arrives. The scroller is created in the attribute
 * constructor or lazily on the first fling step.
 */
package com.calnozo.fit.engine.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class FixBounceV26Behavior extends AppBarLayout.Behavior {

    private OverScroller scroller;

    /**
     * This constructor leaves the scroller unset; onNestedPreScroll creates it on the first fling
     * step.
     */
    public FixBounceV26Behavior() {
        super();
    }

    public FixBounceV26Behavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    // Replaces the base behavior's private scroller so its fling can be aborted here
    private void initScroller(Context context) {
        if (scroller == null) {
            scroller = new OverScroller(context);
            try {
                // The field sits in HeaderBehavior, three levels above the runtime class (Behavior,
                // BaseBehavior, HeaderBehavior). Any failure is ignored, and the base scroller
                // then stays in place.
                Field scrollerField = this.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("scroller");
                scrollerField.setAccessible(true);
                scrollerField.set(this, scroller);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
            View target, int dx, int dy, int[] consumed, int type) {
        // On each fling step, the app bar's own fling is aborted first. A fling that finds the bar
        // fully expanded (offset 0) is stopped before the base behavior moves anything.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            initScroller(coordinatorLayout.getContext());
            boolean b = scroller.computeScrollOffset();
            if (b) scroller.abortAnimation();

            int offset = getTopAndBottomOffset();
            if (offset == 0) {
                ViewCompat.stopNestedScroll(target, type);
            }
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        stopFlingAtEdge(dyUnconsumed, child, target, type);
    }

    /**
     * Offset 0 is expanded and -totalScrollRange collapsed; a non-touch dy pushing toward the edge
     * already reached ends the nested scroll.
     */
    private void stopFlingAtEdge(int dy, AppBarLayout child, View target, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int offset = getTopAndBottomOffset();
            if (dy < 0 && offset == 0
                    || dy > 0 && offset == -child.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
