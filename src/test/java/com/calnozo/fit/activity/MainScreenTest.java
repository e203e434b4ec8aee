/*
 * Tests the main screen under Robolectric: its three tabs, the drawer, leaving with back pressed
 * twice, and the rate guide. The drawer and rate-guide checks read and write flags in the
 * "sp_workout_file_name" preferences. setUp resets preferences before each test, so the rate guide
 * appears only when a test sets the finished-workout flag itself.
 */
package com.calnozo.fit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import com.calnozo.fit.entity.prefs.SpManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen (tabs, drawer, back twice) and the rate guide it shows. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshPrefs();
    }

    @Test
    public void threeTabsAnOpenableDrawerAndBackTwiceToLeave() {
        MainActivity main = Screens.launch(MainActivity.class);

        TabLayout tabs = main.findViewById(R.id.main_view_tablayout);
        assertEquals(3, tabs.getTabCount());
        // Tab index 2, the third tab, must be food; its label is read from the tab's custom view,
        // not from the tab text.
        assertEquals(main.getString(R.string.tab_food),
                ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_tab_name)).getText().toString());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));

        // drawer item 1 opens the weekly goal and marks it visited
        main.onItemClick(null, 1);
        assertEquals(SetWeeklyGoalActivity.class, Screens.nextStarted(main));
        // The default is false, so this fails if the drawer click never wrote the flag.
        assertTrue(SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE)
                .getBoolean("sp_drawer_weekly_goal_click", false));

        // The first back press only shows the press-again toast and keeps the activity; the second
        // finishes it.
        main.onBackPressed();
        assertEquals(main.getString(R.string.toast_click_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateGuideShowsOnceAfterTheFirstFinishedWorkout() {
        SpManager prefs = SpManager.getInstance("sp_workout_file_name", Context.MODE_PRIVATE);
        // Committed before launch so the main screen sees a finished workout when it starts.
        prefs.putBoolean("sp_key_has_finished_one_train", true);
        prefs.commit();
        MainActivity main = Screens.launch(MainActivity.class);

        String shown = Screens.texts(Screens.dialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(main.getString(R.string.dialog_rate_and_feedback_title_1)));
        // "I like it" leads to the rating dialog
        Screens.click(Screens.dialog(), R.id.btn_confirm);
        assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView())
                .contains(main.getString(R.string.dialog_rate_and_feedback_title_2)));
        // Closing the rating dialog ends the guide.
        Screens.click(Screens.dialog(), R.id.iv_close);

        // A fresh launch with the same preferences must show no dialog, proving the guide appears
        // only once.
        Screens.launch(MainActivity.class);
        assertNull(Screens.dialog());
    }
}
