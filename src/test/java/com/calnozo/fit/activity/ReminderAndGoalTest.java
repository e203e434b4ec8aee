/*
 * Robolectric tests of reminders and the weekly goal, each starting from fresh preferences. An
 * empty reminder list sends the user to the reminder guide. Setting a reminder there schedules one
 * alarm, and the list, still alive, picks the new reminder up through its adapter. The weekly goal
 * screen turns its two seek bars into a day count and a minute count, and saves them as the
 * current week's goal.
 */
package com.calnozo.fit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.calnozo.fit.adapter.ReminderAdapter;
import com.calnozo.fit.engine.session.WeeklyGoal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reminders and the weekly goal. */
@RunWith(RobolectricTestRunner.class)
public class ReminderAndGoalTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshPrefs();
    }

    @Test
    public void emptyListOpensTheGuideWhoseReminderIsStoredWithItsAlarm() throws Exception {
        ReminderActivity list = Screens.launch(ReminderActivity.class);
        // The list decides it is empty only after its stored reminders are read, so the test waits
        // for a started activity instead of checking right after launch.
        Screens.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(ReminderGuideActivity.class, Screens.nextStarted(list));

        // The guide is launched on its own; it needs no extras from the list.
        ReminderGuideActivity guide = Screens.launch(ReminderGuideActivity.class);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Alarms are counted before the click, so alarms scheduled earlier in the run do not
        // affect the result.
        int before = shadowOf(alarms).getScheduledAlarms().size();
        Screens.click(guide, R.id.btn_set);
        assertTrue(guide.isFinishing());
        // Exactly one new alarm must be added by setting the reminder.
        assertEquals(before + 1, shadowOf(alarms).getScheduledAlarms().size());

        ReminderAdapter adapter = (ReminderAdapter) ((RecyclerView) list.findViewById(R.id.recycle_view)).getAdapter();
        // The list launched earlier sees the new reminder without being relaunched; its adapter
        // must reach one item.
        Screens.await(() -> adapter.getItemCount() == 1);
        // Left untouched, the guide's picker stores 19:00.
        assertEquals(19, adapter.getItems().get(0).getHour());
        assertEquals(0, adapter.getItems().get(0).getMinute());

        // a long press picks the row for deleting and is used up, so its release opens no edit dialog
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        assertTrue(rows.findViewHolderForAdapterPosition(0).itemView.performLongClick());
    }

    @Test
    public void firstGoalAppliesThisWeek() {
        SetWeeklyGoalActivity screen = Screens.launch(SetWeeklyGoalActivity.class);

        ((SeekBar) screen.findViewById(R.id.sb_set_days)).setProgress(3);
        ((SeekBar) screen.findViewById(R.id.sb_set_mins)).setProgress(4);
        // Progress 3 on the days bar reads 5, and progress 4 on the minutes bar reads 30; the
        // labels follow the bars before any click.
        assertEquals("5", Screens.text(screen, R.id.tv_days_num));
        assertEquals("30", Screens.text(screen, R.id.tv_mins_num));
        Screens.click(screen, R.id.btn_set);

        assertTrue(screen.isFinishing());
        // A first goal counts for the current week, not only from the next one.
        assertEquals(5, WeeklyGoal.getThisWeekGoalDays());
        assertEquals(30, WeeklyGoal.getThisWeekGoalMinutes());
    }
}
