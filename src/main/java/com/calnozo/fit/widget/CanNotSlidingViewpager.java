/*
 * A ViewPager whose swiping can be switched off, with an optional callback that vetoes leftward
 * drags. While scrollable, touches behave as in a plain ViewPager and the callback is ignored.
 * Once scrollable is false, the pager stops intercepting its pages' touches, and it drops any move
 * event that goes left while the callback forbids sliding.
 */
package com.calnozo.fit.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CanNotSlidingViewpager extends ViewPager {
    /**
     * The last accepted x position of the current gesture. It is reset on each down event and
     * advanced only by move events that are let through.
     */
    private float lastX;
    private boolean scrollable = true;

    private CanSlidingListener slidingListener;
    public void setCanSlidingListener(CanSlidingListener listener) {
        slidingListener = listener;
    }
    public interface CanSlidingListener {
        boolean canSlide();
    }

    public CanNotSlidingViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanNotSlidingViewpager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A negative delta means the finger moved left; for example, going from x 300 to
                // 280 gives -20. Returning false withholds the event from both the pager and its
                // pages.
                float nowX = ev.getX() - lastX;
                if (nowX < 0) {
                    if (slidingListener != null && !slidingListener.canSlide()) {
                        return false;
                    }
                }
                // Updating only after the check means a blocked move keeps the old reference
                // point, so the next move is measured from the last delivered position.
                lastX = ev.getX();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrollable, the pager intercepts swipes as usual; otherwise it never steals touches
        // from its children and only sees events they leave unconsumed.
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }
    //设置水平方向的滑动
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
