/*
 * Drives TimeCountDownView with a FixedTimer on an RxJava TestScheduler, so the countdown moves
 * only when a test advances the clock. The ticks then reach the view through the main looper. The
 * tests check the shown number and the start, tick and finish callbacks, which are recorded in
 * order in events. They also cover pause and resume, time added while zero is held, and how start
 * connects the skip and add-time controls to listeners.
 */
package com.calnozo.fit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calnozo.fit.engine.timer.FixedTimer;
import com.calnozo.fit.entity.listener.NoDoubleClickListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The rest countdown: a FixedTimer shown by TimeCountDownView, driven on a test clock. */
@RunWith(RobolectricTestRunner.class)
public class TimeCountDownViewTest {

    private final TestScheduler clock = new TestScheduler();
    private final List<String> events = new ArrayList<>();
    private TimeCountDownView view;

    @Before
    public void setUp() {
        // The computation and IO schedulers both return the test clock, so nothing fires on real
        // time whichever one the timer uses; tearDown resets the hooks because they are global to
        // RxJava.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        RxJavaHooks.setOnIOScheduler(s -> clock);
        // attached to a window, since the view posts its finish through itself
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new TimeCountDownView(activity);
        activity.setContentView(view);
        view.setTimeCountDownCallback(new TimeCountDownView.TimeCountDownCallback() {
            @Override
            public void onTick(long totalSeconds, long remainingSeconds) {
                events.add("tick " + remainingSeconds);
            }

            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    /** Runs the timer's ticks up to millis from now; they reach the view through the main looper. */
    private void advance(long millis) {
        // Advancing the clock runs every tick due up to the new time at once, and idle then drains
        // the main-looper work those ticks posted.
        clock.advanceTimeBy(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view holds "0" for a second before it reports the finish. */
    private void waitOneSecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String shown() {
        // Reads the number drawn by the circle progress bar, not a TextView.
        return ((CircleProgressBar) view.findViewById(R.id.pb_time_count_down)).getProgressText();
    }

    @Test
    public void countsDownWholeSecondsAndFinishesOneSecondAfterZero() {
        // 3000 ms in 500 ms steps gives six timer ticks over the run, but only the whole-second
        // values 3, 2 and 1 are reported, each once.
        FixedTimer timer = new FixedTimer(3000, 500);
        view.start(timer);
        view.resumeCountDown();
        // advance(0) runs only what is due now, so the full 3 shows before any time passes.
        advance(0);
        assertEquals("3", shown());
        advance(2500);
        assertEquals("[start, tick 3, tick 2, tick 1]", events.toString());
        // At 3000 ms the display reaches 0, but the finish waits for the extra second.
        advance(500);
        assertEquals("0", shown());
        assertFalse(events.contains("finish"));
        waitOneSecond();
        assertEquals("finish", events.get(events.size() - 1));
    }

    @Test
    public void pauseKeepsTheRemainingTimeAndResumeGoesOn() {
        FixedTimer timer = new FixedTimer(5000, 1000);
        view.start(timer);
        view.resumeCountDown();
        // The countdown is paused after the 1000 ms tick, and ten more seconds on the clock change
        // neither the display nor the timer's remaining time.
        advance(1000);
        view.pauseCountDown();
        advance(10000);
        assertEquals("4", shown());
        assertEquals(3000, timer.getRemaining());
        // Resuming with advance(0) moves the display to 3 at once, matching the 3000 ms the timer
        // held.
        view.resumeCountDown();
        advance(0);
        assertEquals("3", shown());
    }

    @Test
    public void timeAddedWhileZeroIsShownKeepsTheRestGoing() {
        FixedTimer timer = new FixedTimer(1000, 1000);
        view.start(timer);
        view.resumeCountDown();
        advance(1000);
        assertEquals("0", shown());
        // 16000 ms is added during the one-second hold at 0; the display jumps to 15, and the
        // pending finish does not fire when that second ends.
        view.addTime(16000);
        assertEquals("15", shown());
        waitOneSecond();
        assertFalse(events.contains("finish"));
        // Another 15 s bring the display back to 0, and only after a further second's hold does
        // the finish come.
        advance(15000);
        assertEquals("0", shown());
        waitOneSecond();
        assertTrue(events.contains("finish"));
    }

    @Test
    public void startHandsTheSkipAndAddTimeControlsTheirListeners() {
        List<View> clicked = new ArrayList<>();
        // Both listeners are set before start, which is when the view hands them to its controls.
        view.setOnClickListener(clicked::add);
        view.setOnNoDoubleClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                clicked.add(v);
            }
        });
        view.start(new FixedTimer(1000, 1000));
        TextView addTime = view.findViewById(R.id.tv_add_time);
        TextView skip = view.findViewById(R.id.tv_time_count_down_skip);
        addTime.performClick();
        skip.performClick();
        // Each control's click reaches a listener with the control itself as the view, add time
        // first and then skip, in click order.
        assertEquals(2, clicked.size());
        assertSame(addTime, clicked.get(0));
        assertSame(skip, clicked.get(1));
    }
}
