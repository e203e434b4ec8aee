/*
 * Drags a RulerView with synthetic touch events and checks the value it reports after each drag.
 * The value moves from the tick nearest the centre by the drag distance divided by the 10 px tick
 * spacing, rounded to whole ticks, and stays within the range. A drag to the left raises the value
 * and a drag to the right lowers it.
 */
package com.calnozo.fit.widget;

import static org.junit.Assert.assertEquals;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulerViewTest {

    /**
     * Every ruler built in a test reports into this list, so each check reads the last value
     * added.
     */
    private final List<Float> values = new ArrayList<>();

    private RulerView ruler() {
        // Each ruler gets its own activity as its context, and it is never added to a layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RulerView ruler = new RulerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tickSpacing, "10px")
                .build());
        ruler.setOnValueChangeListener(values::add);
        // 100.0 to 200.0 in steps of 1, starting at 150
        ruler.setRange(150, 100, 200, 1);
        return ruler;
    }

    /** A finger drag from x to x + dx that rests before it lifts. */
    private void drag(RulerView ruler, int x, int dx) {
        // Each event is at y = 10 with its time in ms after the down; the second move at the same
        // x, 1900 ms later, means nothing is moving when the finger lifts.
        ruler.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        ruler.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, x + dx, 10, 0));
        ruler.onTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_MOVE, x + dx, 10, 0));
        ruler.onTouchEvent(MotionEvent.obtain(0, 2100, MotionEvent.ACTION_UP, x + dx, 10, 0));
    }

    @Test
    public void theValueIsTheTickNearestTheCentreAfterADrag() {
        RulerView ruler = ruler();
        // 10 px a tick: 36 px to the left is 3.6 ticks, read as 4 more
        drag(ruler, 300, -36);
        assertEquals(154f, values.get(values.size() - 1), 0.001f);
        // From 154, 14 px to the right is 1.4 ticks, rounded to 1 less, which gives 153.
        drag(ruler, 300, 14);
        assertEquals(153f, values.get(values.size() - 1), 0.001f);

        // lifted right after moving: the move counts once
        RulerView lifted = ruler();
        // Here the up follows the only move with no resting move in between, and the value still
        // ends at 154, the same as the slow drag.
        lifted.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        lifted.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 264, 10, 0));
        lifted.onTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 264, 10, 0));
        assertEquals(154f, values.get(values.size() - 1), 0.001f);
    }

    @Test
    public void aDragPastEitherEndStopsAtTheRange() {
        RulerView ruler = ruler();
        // 5000 px to the right is 500 ticks down from 150, so the value stops at the minimum of
        // 100; 5000 px back to the left would be 600 ticks up, so it stops at 200.
        drag(ruler, 300, 5000);
        assertEquals(100f, values.get(values.size() - 1), 0.001f);
        drag(ruler, 300, -5000);
        assertEquals(200f, values.get(values.size() - 1), 0.001f);
    }
}
