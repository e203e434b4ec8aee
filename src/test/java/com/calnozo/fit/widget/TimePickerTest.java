/*
 * Checks in Robolectric that TimePicker's hour wheel wraps around in both directions and reports
 * an hour set on it. picker starts an activity, builds the picker from attributes and attaches it.
 * settle then runs the main looper's queued and delayed work so that layout and scrolling finish.
 * scrollHours drags the hour wheel one item at a time and settles after each step, and only then
 * is getHour read.
 */
package com.calnozo.fit.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimePickerTest {

    private TimePicker picker(boolean is24Hour) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The 40px item size is what makes each 40px scroll in scrollHours move exactly one item;
        // is24Hour picks a 12-hour or a 24-hour wheel.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemSize, "40px")
                .addAttribute(R.attr.is24Hour, String.valueOf(is24Hour))
                .build();
        TimePicker picker = new TimePicker(activity, attrs);
        // Once it is set as the content view, the picker is measured and laid out when settle runs
        // the looper, so that happens before any scroll.
        activity.setContentView(picker);
        settle();
        return picker;
    }

    private void settle() {
        // Five 20 ms steps advance the main looper's clock by 100 ms. This runs the messages that
        // come due within that time, including ones that earlier messages post.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Moves the hour wheel by whole items, as a drag that ends on an item does. */
    private void scrollHours(TimePicker picker, int items) {
        Picker hours = picker.findViewById(R.id.picker_hour);
        for (int i = 0; i < Math.abs(items); i++) {
            // The wheel moves one item per call, with a settle in between, so each move ends on an
            // item. A negative count goes back, for example from hour 0 to hour 11.
            hours.scrollBy(0, items < 0 ? -40 : 40);
            settle();
        }
    }

    @Test
    public void theHourWheelWrapsAroundOverItsTwelveOrTwentyFourHours() {
        TimePicker twelve = picker(false);
        TimePicker twentyFour = picker(true);
        assertEquals(0, twelve.getHour());
        scrollHours(twelve, -1);
        scrollHours(twentyFour, -1);
        assertEquals(11, twelve.getHour());
        assertEquals(23, twentyFour.getHour());
        // past the first and last copy of the list: the wheel keeps turning
        scrollHours(twelve, -13);
        // From 11, thirteen items back is 11 − 13 = −2, which wraps to 10 on a twelve-hour wheel.
        assertEquals(10, twelve.getHour());
        // Twenty-six items forward from 10 is 36, and 36 mod 12 is 0.
        scrollHours(twelve, 26);
        assertEquals(0, twelve.getHour());
    }

    @Test
    public void aNewPickerShowsTheHourItIsSetTo() {
        TimePicker twentyFour = picker(true);
        twentyFour.setHour(23);
        TimePicker twelve = picker(false);
        twelve.setHour(11);
        // One settle after both set calls runs anything they posted before the hours are read;
        // each picker was already settled when it was built.
        settle();
        assertEquals(23, twentyFour.getHour());
        assertEquals(11, twelve.getHour());
    }
}
