/*
 * Drives MainActivity's home, workouts and food tabs against a local content server, and checks
 * what each tab shows and which screen a tap opens. setUp points the app at the server through a
 * system property, clears preferences and pay state, and fetches the access token before the
 * activity is built, so every test starts unpaid with the server's content. tearDown undoes these
 * steps in reverse. Tabs load in the background, so each test polls with await until the row or
 * view it needs appears, then reads the shown text. The tall screen set in @Config gives the
 * RecyclerViews room to lay out more rows as children for itemWithText to search.
 */
package com.calnozo.fit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.pay.PayManager;
import com.calnozo.fit.activity.MainActivity;
import com.calnozo.fit.activity.Screens;
import com.calnozo.fit.activity.TrainingCampActivity;
import com.calnozo.fit.activity.WorkoutItemActivity;
import com.calnozo.fit.adapter.FragmentAdapter;
import com.calnozo.fit.engine.pay.GooglePayManager;
import com.calnozo.fit.entity.constants.ServerConfig;
import com.calnozo.fit.entity.holder.CampFlagHolder;
import com.calnozo.fit.entity.model.RecipePlan;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.uimodel.MealPlanUserData;
import com.calnozo.fit.server.ContentServer;
import com.calnozo.fit.widget.RecipeNotPayView;
import com.calnozo.fit.widget.RecipeView;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The three tabs of the main screen, launched as the app launches MainActivity, against the
 * content stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class MainTabsTest {

    /**
     * Started fresh for every test and stopped in tearDown; its url reaches the app through
     * ServerConfig.SERVER_PROPERTY.
     */
    private ContentServer server;
    /**
     * Kept so tests can pause and resume the activity to make the food tab read saved data again,
     * and so tearDown can take it down to destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        // Set before the activity is built so its first content requests go to this server, and
        // cleared in tearDown so it does not leak into other tests in the same JVM.
        System.setProperty(ServerConfig.SERVER_PROPERTY, server.url());
        // Cleared preferences and pay state mean each test starts with no saved plan and nothing
        // bought, whatever an earlier test left.
        Screens.freshPrefs();
        PayManager.resetForTest();
        // the sign-in of the app's start (StartActivity's initCommon), which MainActivity follows
        GooglePayManager.getInstance().requestAccessToken();
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // pager and its tab fragments exist before any test looks them up.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("key_entry", 1)).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The activity goes down first, while the pay manager and the server are still up; then
        // the shared pay state is reset and the property cleared before the server stops.
        controller.pause().stop().destroy();
        PayManager.resetForTest();
        System.clearProperty(ServerConfig.SERVER_PROPERTY);
        server.stop();
    }

    /** Lets the main looper (and its frames) and the background work run until done holds. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Each round advances the main looper 50 ms of virtual time, which runs posted frames and
        // callbacks, then sleeps 10 ms of real time so background threads can progress; 300 rounds
        // cap the wait at about 15 s of looper time.
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails here with this
        // message instead of at a later, less clear assertion.
        assertTrue("timed out", done.call());
    }

    /**
     * Appends, depth first and in child order, the non-empty text of every TextView in the subtree
     * to out.
     */
    private static void texts(View view, List<String> out) {
        // A view that is not shown is skipped together with its whole subtree, so hidden rows and
        // controls add no text.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Starts at the decor view so that everything in the window counts, not only the pager's
     * pages.
     */
    private List<String> shownTexts() {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Looks the tab's fragment up through the adapter by its position and returns that fragment's
     * root view; the view is looked up again on each call because the tab can rebuild its content.
     */
    private View page(int index) {
        ViewPager pager = activity.findViewById(R.id.main_view_pager);
        return ((FragmentAdapter<?>) pager.getAdapter()).getItem(index).getView();
    }

    /**
     * Only changes the pager's current item; the tests then wait for the tab's content instead of
     * assuming it is there at once.
     */
    private void selectTab(int index) {
        ((ViewPager) activity.findViewById(R.id.main_view_pager)).setCurrentItem(index);
    }

    /**
     * Returns the first attached row whose shown text contains exactly this string, or null; rows
     * the RecyclerView has not laid out are not children and cannot be found.
     */
    private static View itemWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> out = new ArrayList<>();
            texts(list.getChildAt(i), out);
            if (out.contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheWeekFiguresTheTopPickAndTheRecommendations() throws Exception {
        // The home list fills from the server in the background, so its rows are awaited before
        // anything is read.
        RecyclerView list = page(0).findViewById(R.id.recycler_view);
        await(() -> itemWithText(list, "Full Body Wake-Up") != null);

        // With cleared preferences the week's total reads 0, and its unit sits in a separate view.
        assertEquals("0", ((TextView) page(0).findViewById(R.id.tv_all_min)).getText().toString());
        assertEquals("min", ((TextView) page(0).findViewById(R.id.tv_all_min_unit)).getText().toString());
        List<String> shown = shownTexts();
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Top picks", "3-Day Kickstart",
                "Recommended for you", "Full Body Wake-Up")));

        // Robolectric records the intent of the activity the tap would start and hands it back
        // instead of launching it.
        itemWithText(list, "3-Day Kickstart").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainingCampActivity.class.getName(), started.getComponent().getClassName());

        // a camp added to My Workouts shows there; taken out again, it leaves no card behind
        TrainingCamp camp = new TrainingCamp();
        camp.setId("kickstart_3day");
        camp.setName("3-Day Kickstart");
        camp.setLevel("K1");
        camp.setAddToMyWorkoutTime(System.currentTimeMillis());
        // The holder is posted twice with the same camp object, and only the add time changes
        // between the posts, from now to 0.
        CampFlagHolder changed = new CampFlagHolder();
        changed.setCamp(camp);
        EventBus.getDefault().post(changed);
        // The text is read again on each poll because the card shows only after the tab has
        // handled the event.
        await(() -> shownTexts().contains("My Workout"));
        camp.setAddToMyWorkoutTime(0);
        EventBus.getDefault().post(changed);
        await(() -> !shownTexts().contains("My Workout"));
    }

    @Test
    public void workoutsListTheModulesAndARowOpensItsFullList() throws Exception {
        // The workouts tab is page 1, and its list has a different id from the home list.
        selectTab(1);
        RecyclerView list = page(1).findViewById(R.id.course_recycle_view);
        await(() -> itemWithText(list, "Body Focus") != null);

        List<String> shown = shownTexts();
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Quick Start", "3-Day Kickstart",
                "Full Body Wake-Up", "Body Focus", "Glute Burn")));

        // The click goes to the row's rl_catalog view, not the row itself; the intent then carries
        // the row title and its four workouts as a parcelable list.
        itemWithText(list, "Quick Start").findViewById(R.id.rl_catalog).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkoutItemActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Quick Start", started.getStringExtra("key_title_name"));
        assertEquals(4, started.getParcelableArrayListExtra("key_workout_items").size());
    }

    /**
     * The food tab keeps one child under food_view_root: RecipeNotPayView while unpaid, and
     * RecipeView once paid with saved plan data.
     */
    private View foodContent() {
        return ((ViewGroup) page(2).findViewById(R.id.food_view_root)).getChildAt(0);
    }

    /** Paid only as the app learns it: the store owns a subscription and the app queries it. */
    private void buyThroughTheStore() throws Exception {
        // The store reports an owned subscription, but the app counts as paid only after
        // queryInventory reads it back.
        PayManager.addOwnedSkuForTest("vc27_vip_month", "subs", "{}");
        GooglePayManager.getInstance().queryInventory(null, true);
        // isPaid is polled because the inventory result reaches the pay manager asynchronously.
        await(() -> GooglePayManager.getInstance().isPaid());
    }

    @Test
    public void foodGoesFromTheGalleryToGetAPlanToTheWeekOfRecipes() throws Exception {
        selectTab(2);
        // Unpaid, the tab first shows the pay gallery.
        await(() -> foodContent() instanceof RecipeNotPayView);

        buyThroughTheStore();
        // the pay-state change refreshes the tab: paid, no meal plan yet
        await(() -> page(2).findViewById(R.id.get_meal_plan_btn) != null);
        assertEquals("Start", ((TextView) page(2).findViewById(R.id.get_meal_plan_btn)).getText().toString());

        // the questionnaire saves the plan data; back on the tab, the week of recipes shows
        MealPlanUserData data = new MealPlanUserData();
        // The plan data is written straight to shared preferences with default answers and a
        // change time of now.
        data.setDefault();
        data.setChangeSettingTime(System.currentTimeMillis());
        data.saveDataToSP();
        // Nothing else changes here, so the tab's switch to RecipeView follows from this pause and
        // resume.
        controller.pause().resume();
        await(() -> foodContent() instanceof RecipeView);
    }

    @Test
    public void aRecipeDayMapsToItsPlanIndexCountedFromTheSettingDay() throws Exception {
        // Pays and saves plan data before the tab is selected, so the load after resume can go
        // straight to RecipeView; no change time is set here.
        buyThroughTheStore();
        MealPlanUserData data = new MealPlanUserData();
        data.setDefault();
        data.saveDataToSP();
        selectTab(2);
        controller.pause().resume();
        await(() -> foodContent() instanceof RecipeView);
        RecipeView week = (RecipeView) foodContent();

        // Private fields are read and set through reflection, so getPlanIndex runs with a known
        // week start, plan count and setting time, whatever today is.
        long weekStart = (Long) field(week, "weekStartTime").get(week);
        // three plans, the setting made on the week's Tuesday
        field(week, "recipePlans").set(week, new ArrayList<>(Arrays.asList(new RecipePlan(), new RecipePlan(), new RecipePlan())));
        // 86400000 ms is one day, so the setting falls exactly two days after weekStart.
        field(week, "settingTime").set(week, weekStart + 2 * 86400000L);
        Method planIndex = RecipeView.class.getDeclaredMethod("getPlanIndex", int.class);
        planIndex.setAccessible(true);
        List<Object> indexes = new ArrayList<>();
        // Days 0 to 6 count from the week start; with three plans and the setting on day 2, the
        // index is (day − 2) mod 3 kept non-negative, so day 0 gives 1 and day 5 gives 0.
        for (int day = 0; day < 7; day++) {
            indexes.add(planIndex.invoke(week, day));
        }
        // Tuesday gets the first plan, the days after it the next ones in turn, the days before
        // it the plans before it (wrapping round)
        assertEquals(Arrays.<Object>asList(1, 2, 0, 1, 2, 0, 1), indexes);
    }

    /**
     * getDeclaredField searches only the object's exact runtime class and not its superclasses, so
     * the field must be declared there; setAccessible lets private fields be read and set.
     */
    private static Field field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
