/*
 * Robolectric tests that each run a training flow end to end through the screens the app itself
 * starts. Every test starts the local server and turns Wi-Fi on, and a test that needs Wi-Fi off
 * turns it off itself. Screens are opened through their static start methods and then picked up
 * with launchStarted. Background work such as Room queries and downloads is awaited with until,
 * each with its own time limit. Tests that call useClock drive the workout timers with a
 * TestScheduler through tick. tearDown resets the Rx hooks and stops volume listening, so neither
 * the test clock nor a listener carries over to the next test.
 */
package com.calnozo.fit.activity;

import static com.calnozo.fit.activity.TrainingTestSupport.action;
import static com.calnozo.fit.activity.TrainingTestSupport.app;
import static com.calnozo.fit.activity.TrainingTestSupport.clickRow;
import static com.calnozo.fit.activity.TrainingTestSupport.course;
import static com.calnozo.fit.activity.TrainingTestSupport.host;
import static com.calnozo.fit.activity.TrainingTestSupport.idle;
import static com.calnozo.fit.activity.TrainingTestSupport.launchStarted;
import static com.calnozo.fit.activity.TrainingTestSupport.text;
import static com.calnozo.fit.activity.TrainingTestSupport.texts;
import static com.calnozo.fit.activity.TrainingTestSupport.until;
import static com.calnozo.fit.activity.TrainingTestSupport.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calnozo.fit.activity.ad.FullScreenAdActivity;
import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.engine.ad.AdManager;
import com.calnozo.fit.engine.ad.AdManager2;
import com.calnozo.fit.engine.repository.WorkoutRepository;
import com.calnozo.fit.engine.service.DataService;
import com.calnozo.fit.engine.session.VolumeController;
import com.calnozo.fit.engine.viewmodel.HomeViewModel;
import com.calnozo.fit.entity.holder.AdClickEvent;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.MainItem;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDataRecord;
import com.calnozo.fit.entity.model.uimodel.TrainingProgramData;
import com.calnozo.fit.utils.DateUtils;
import com.calnozo.fit.utils.ResourceFileManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** One run a training flow, each through the screens the app starts. */
@RunWith(RobolectricTestRunner.class)
public class TrainingJobsTest {

    /** The workout timers' clock (rx computation), stepped with the main looper. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        // Each test starts with the server up and Wi-Fi on;
        // courseDetailAddsToMyWorkoutsQuitsAndGatesAPaidCourse turns Wi-Fi off itself.
        TrainingTestSupport.startServer();
        wifi(true);
    }

    @After
    public void tearDown() {
        // The Rx hooks are static; without a reset, the test clock and the immediate io scheduler
        // would stay in force for later tests.
        RxJavaHooks.reset();
        // a run left on screen still listens to the volume; its pause would stop that
        VolumeController.getInstance().stopListening();
    }

    private void useClock() {
        // Every request for the computation scheduler gets the same test clock, so timers only
        // move when tick advances it. It must be called before the run is built, so the timers
        // subscribe on it.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        // the timers subscribe on the io scheduler: at once, so no tick is missed while a thread starts
        RxJavaHooks.setOnIOScheduler(s -> rx.schedulers.Schedulers.immediate());
    }

    /** Steps the timers and the looper together, 100 ms at a time. */
    private void tick(long millis) {
        // The clock and the main looper move in turns of 100 ms, so a timer callback that posts to
        // the main thread runs before the next step. tick(11800) makes 118 steps.
        for (long t = 0; t < millis; t += 100) {
            clock.advanceTimeBy(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            TrainingTestSupport.run(100);
        }
    }

    /** The courses stored on their own, read off the main thread as Room asks. */
    private static List<Course> storedCourses() {
        // get blocks the test until the query returns. Any failure, including one thrown inside
        // the query, surfaces as an AssertionError.
        java.util.concurrent.FutureTask<List<Course>> read =
                new java.util.concurrent.FutureTask<>(() -> WorkoutRepository.getInstance().getStandaloneCourses());
        new Thread(read).start();
        try {
            return read.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Course absStarter() {
        // A new course object with the same three actions is built on every call, so no test sees
        // objects changed by another.
        return course("abs_starter", "Abs Starter", 0,
                action("jumping_jacks", "Jumping Jacks", 0, 20, 1, 5),
                action("crunches", "Crunches", 1, 24, 2, 5),
                action("plank", "Plank", 0, 20, 1, 5));
    }

    @Test
    public void aModuleOpensItsFullList() {
        List<MainItem> items = new ArrayList<>(Arrays.<MainItem>asList(absStarter(),
                course("full_body", "Full Body Wake-Up", 0), course("leg_day", "Leg Day", 0)));
        // The module's title and all three items must reach the list screen.
        WorkoutItemActivity.start(host(), "Quick Start", items);
        WorkoutItemActivity list = launchStarted(WorkoutItemActivity.class);
        assertTrue(texts(list.getWindow().getDecorView()).contains("Quick Start"));
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void courseDetailAddsToMyWorkoutsQuitsAndGatesAPaidCourse() throws Exception {
        // Without Wi-Fi, starting the course asks before downloading.
        wifi(false);
        CourseDetailActivity.start(host(), absStarter(), true);
        CourseDetailActivity detail = launchStarted(CourseDetailActivity.class);
        // the page fills in once Room has answered the action query on its worker
        until(() -> text(detail, R.id.tv_course_name).equals("Abs Starter"), 5000);
        // The menu stays hidden while the course is not in My Workouts.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_menu).getVisibility());

        // start: the course joins My Workouts, and without Wi-Fi the download asks first
        detail.findViewById(R.id.tv_start).performClick();
        idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_menu).getVisibility());
        // This is the no-Wi-Fi download dialog; it is answered with btn_cancel before the menu is
        // used.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_cancel).performClick();

        // menu, "Quit workout", confirm: out of My Workouts and closed
        detail.findViewById(R.id.iv_menu).performClick();
        // The menu is a popup window, read from the application's shadow; its quit item opens a
        // confirmation dialog.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_quit_program).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(detail.isFinishing());

        // a paid course for an unpaid user: start opens the pay guide and adds nothing
        shadowOf(app()).clearNextStartedActivities();
        CourseDetailActivity.start(host(), course("arm_tone", "Arm Tone", 1), true, 2);
        CourseDetailActivity paid = launchStarted(CourseDetailActivity.class);
        // This second clear drops anything the paid detail started while launching, so the next
        // started activity can only come from the start click.
        shadowOf(app()).clearNextStartedActivities();
        paid.findViewById(R.id.tv_start).performClick();
        // The test expects the pay guide to be opened for a result with request code 101.
        assertEquals(101, shadowOf(paid).getNextStartedActivityForResult().requestCode);
        // The menu stays hidden: the paid course was not added to My Workouts.
        assertEquals(View.GONE, paid.findViewById(R.id.iv_menu).getVisibility());
    }

    @Test
    public void theCourseZipIsDownloadedUnzippedAndTrainingStarts() throws Exception {
        CourseDetailActivity.start(host(), absStarter(), true);
        CourseDetailActivity detail = launchStarted(CourseDetailActivity.class);
        detail.findViewById(R.id.tv_start).performClick();
        // Up to 15 s covers the download and unzip before the training screen opens.
        TrainingTestSupport.awaitStarted(TrainActivity.class, 15000);
        // The course's resources now count as ready, and a video path resolves under the resource
        // directory.
        assertTrue(absStarter().isResourceReady());
        assertTrue(ResourceFileManager.getVideoPath("crunches").endsWith("/resource/crunches.mp4"));

        // an older version on disk: the update dialog asks before downloading again
        ResourceFileManager.createResourceDir("leg_day", "https://cdn.app.example/res/leg_day_v1.zip");
        CourseDetailActivity.start(host(), course("leg_day", "Leg Day", 0), true);
        CourseDetailActivity old = launchStarted(CourseDetailActivity.class);
        old.findViewById(R.id.tv_start).performClick();
        idle();
        // The start click does not start training; it leaves a showing dialog that has a confirm
        // button.
        Dialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        assertNotNull(update.findViewById(R.id.btn_confirm));
    }

    @Test
    public void actionDetailPagesThroughTheActions() {
        Course course = absStarter();
        Intent intent = new Intent(app(), ActionDetailActivity.class)
                .putExtra("key_course", course)
                .putParcelableArrayListExtra("key_action", new ArrayList<>(course.getActionList()))
                .putExtra("key_position", 0)
                .putExtra("key_from", CourseDetailActivity.class.getName());
        // Built directly with the extras CourseDetailActivity would pass: the course, its actions,
        // position 0 and the caller's class name.
        ActionDetailActivity detail = Robolectric.buildActivity(ActionDetailActivity.class, intent).setup().get();
        // The detail page registers on the EventBus during setup.
        assertTrue(EventBus.getDefault().isRegistered(detail));
        assertEquals("1/", text(detail, R.id.tv_action_index_1));
        // On the first action the previous arrow is hidden; after two next clicks, on the last of
        // the three, the next arrow is hidden.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.iv_previous).getVisibility());

        detail.findViewById(R.id.iv_next).performClick();
        assertEquals("2/", text(detail, R.id.tv_action_index_1));
        assertEquals("Crunches", text(detail, R.id.tv_action_name));
        detail.findViewById(R.id.iv_next).performClick();
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.iv_next).getVisibility());
        // Going back from the third action lands on the second, Crunches.
        detail.findViewById(R.id.iv_previous).performClick();
        assertEquals("Crunches", text(detail, R.id.tv_action_name));

        detail.findViewById(R.id.tv_start).performClick();
        // Start closes the detail with RESULT_OK for its caller.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void aShortWorkoutRunsRestsPausesAndExitsWithFeedback() throws Exception {
        // The clock is installed before the run is built, so its timers use it from the first
        // tick.
        useClock();
        ArrayList<Action> actions = new ArrayList<>(Arrays.asList(
                action("plank", "Plank", 0, 3, 1, 5),
                action("crunches", "Crunches", 1, 4, 2, 10)));
        Intent intent = new Intent(app(), TrainActivity.class)
                .putExtra("key_course", course("abs_starter", "Abs Starter", 0))
                .putParcelableArrayListExtra("key_action_list", actions);
        TrainActivity run = Robolectric.buildActivity(TrainActivity.class, intent).setup().get();
        View training = run.findViewById(R.id.training_view);
        View rest = run.findViewById(R.id.rest_view);

        // next and previous during the 7 s countdown of the first action
        training.findViewById(R.id.iv_next).performClick();
        assertTrue(texts(training).contains("Crunches"));
        // 600 ms on the looper lets the change of action finish before going back.
        TrainingTestSupport.run(600);
        training.findViewById(R.id.iv_pre).performClick();
        assertTrue(texts(training).contains("Plank"));

        // countdown, "go", the timed action, then the rest before the rep action
        tick(7000 + 1000 + 3000 + 800);
        assertEquals(View.VISIBLE, rest.getVisibility());
        rest.findViewById(R.id.tv_add_time).performClick();
        // Extra rest time can be added only once; after one click the button is no longer visible.
        assertTrue(rest.findViewById(R.id.tv_add_time).getVisibility() != View.VISIBLE);
        TrainingTestSupport.run(600);
        rest.findViewById(R.id.tv_time_count_down_skip).performClick();
        idle();
        // Skipping ends the rest at once, and the training view is shown again.
        assertEquals(View.VISIBLE, training.getVisibility());

        // the pause overlay, and back on it: exit confirmed, then the feedback, then the reminder
        shadowOf(app()).clearNextStartedActivities();
        training.findViewById(R.id.iv_video_conrtorl).performClick();
        TrainPauseActivity pause = launchStarted(TrainPauseActivity.class);
        // The pause screen keeps the run's position: the second action.
        assertEquals("2/", text(pause, R.id.tv_action_index_1));
        pause.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(pause.isFinishing());
        // The test delivers the pause screen's result to the run by hand, with code 1000.
        shadowOf(run).receiveResult(new Intent(app(), TrainPauseActivity.class), 1000, null);
        idle();
        // The feedback dialog appears a little after the result; up to 3 s is allowed.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rv_feedback_item) != null, 3000);
        clickRow((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_feedback_item), 0);
        assertTrue(run.isFinishing());
        // Choosing the first feedback row ends the run, and the next-workout reminder opens with
        // the course id.
        assertEquals("abs_starter", TrainingTestSupport.started(NextWorkoutReminderActivity.class).getStringExtra("key_id"));
    }

    @Test
    public void theResultIsRecordedAndCountsInTheWeek() throws Exception {
        useClock();
        Course course = course("abs_starter", "Abs Starter", 0);
        Intent intent = new Intent(app(), TrainActivity.class)
                .putExtra("key_course", course)
                .putParcelableArrayListExtra("key_action_list",
                        new ArrayList<>(Arrays.asList(action("plank", "Plank", 0, 5, 1, 5))));
        org.robolectric.android.controller.ActivityController<TrainActivity> runner =
                Robolectric.buildActivity(TrainActivity.class, intent).setup();
        // A single action, with 7000 + 1000 + 5000 + 800 = 13800 ms in all; by then the run has
        // finished itself.
        tick(7000 + 1000 + 5000 + 800);
        assertTrue(runner.get().isFinishing());
        // The finished run is paused, stopped and destroyed, as the system would do after it
        // finishes.
        runner.pause().stop().destroy();

        TrainResultActivity result = launchStarted(TrainResultActivity.class);
        // The result screen must get a duration of at least 4 in its intent.
        assertTrue(result.getIntent().getIntExtra("key_duration", 0) >= 4);
        assertEquals(result.getString(R.string.train_result_all_trains_finished_title), text(result, R.id.tv_title));
        // Each poll reads the stored courses on a new thread, until abs_starter shows one finish
        // or 5 s pass.
        until(() -> storedCourses().stream().anyMatch(c -> "abs_starter".equals(c.getId()) && c.getFinishCount() == 1),
                5000);

        List<List<TrainingDataRecord>> week = new ArrayList<>();
        ViewModelProviders.of(result).get(HomeViewModel.class)
                .getTrainingRecords(DateUtils.getWeekStartMillis()).observeForever(week::add);
        until(() -> !week.isEmpty() && !week.get(week.size() - 1).isEmpty(), 5000);
        assertTrue(week.get(week.size() - 1).get(0).getTrainingTime() >= 4);
        // some 14 s in all: the home tab's total counts minutes, so none yet
        assertEquals(0, com.calnozo.fit.engine.session.WorkoutStats.getTotalMinutes());

        result.findViewById(R.id.tv_save_and_continue).performClick();
        // Save and continue returns to MainActivity with key_entry 10.
        assertEquals(10, TrainingTestSupport.started(MainActivity.class).getIntExtra("key_entry", 0));
    }

    @Test
    public void exitWithoutAReminderOffersTheNextWorkoutReminder() throws Exception {
        // This test installs no test clock, so the run uses the real schedulers; it only needs the
        // back press, not the timers.
        Intent intent = new Intent(app(), TrainActivity.class)
                .putExtra("key_course", course("leg_day", "Leg Day", 0))
                .putParcelableArrayListExtra("key_action_list",
                        new ArrayList<>(Arrays.asList(action("squats", "Squats", 1, 30, 2.5f, 5))));
        TrainActivity run = Robolectric.buildActivity(TrainActivity.class, intent).setup().get();
        TrainingTestSupport.run(500);
        run.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Choosing the second feedback row also ends the run and offers the reminder for this
        // course.
        clickRow((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_feedback_item), 1);

        assertTrue(run.isFinishing());
        NextWorkoutReminderActivity reminder = launchStarted(NextWorkoutReminderActivity.class);
        assertEquals("leg_day", reminder.getIntent().getStringExtra("key_id"));
    }

    @Test
    public void aCampShowsItsDaysFullPlanAndQuits() throws Exception {
        TrainingCamp camp = new TrainingCamp();
        camp.setId("kickstart_3day");
        camp.setName("3-Day Kickstart");
        Intent intent = new Intent(app(), TrainingCampActivity.class)
                .putExtra("key_training_camp", camp).putExtra("key_entry", 4);
        TrainingCampActivity page = Robolectric.buildActivity(TrainingCampActivity.class, intent).setup().get();
        // intro page plus the four courses of the three days, fetched from the stand-in
        until(() -> text(page, R.id.tv_page_indicator).equals("1/5"), 10000);
        // the intro card: one line under its first heading, two under the second
        assertEquals("Anyone short of time", text(page, R.id.tv_suitable_for_content_2));

        // the menu shows once the camp is in My Workouts: a course start adds it
        EventBus.getDefault().post(new com.calnozo.fit.entity.holder.AddToMyWorkoutEvent());
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_more).getVisibility());
        page.findViewById(R.id.iv_more).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_item_2).performClick();
        // The second menu item opens the camp description.
        assertNotNull(TrainingTestSupport.started(TrainingCampDescriptionActivity.class));

        page.findViewById(R.id.iv_more).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_item_1).performClick();
        // The first menu item, once confirmed, quits the camp and closes the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(page.isFinishing());

        // opened without a camp, the page closes at once
        assertTrue(Robolectric.buildActivity(TrainingCampActivity.class, new Intent(app(), TrainingCampActivity.class)).setup().get().isFinishing());
    }

    @Test
    public void theQuestionnaireLeadsToItsResultAndThePlan() throws Exception {
        TrainingProgramData answers = new TrainingProgramData();
        answers.setGoal(1);
        answers.setActive(3);
        answers.addMuscleParts(TrainingProgramData.ABS);
        // The answers are saved to preferences before the result screen opens, because the screen
        // reads them from there.
        answers.saveDataToSP();
        TrainingProgramResultActivity.start(host(), 1002, null);
        TrainingProgramResultActivity result = launchStarted(TrainingProgramResultActivity.class);
        // These answers must be graded "Advanced".
        assertEquals("Advanced", text(result, R.id.tv_difficulty));
        result.findViewById(R.id.btn_start).performClick();
        // Start marks the training program as shown in the training_program_data preferences, then
        // opens the pay guide.
        assertTrue(PrefsHelper.get("training_program_data").getBoolean("show_training_program"));
        assertNotNull(TrainingTestSupport.started(PayGuideActivity.class));

        // the B arm's plan screen: weeks of the camp generated from the answers
        PlanReadyActivity plan = Robolectric.buildActivity(PlanReadyActivity.class).setup().get();
        // The plan content becomes visible only after the plan is built; up to 10 s is allowed.
        until(() -> plan.findViewById(R.id.training_program_plan_content).getVisibility() == View.VISIBLE, 10000);
        assertTrue(texts(plan.getWindow().getDecorView()).contains("WEEK 1"));
    }

    @Test
    public void aFullScreenAdShowsTheCachedAdAndClosesOnItsClick() throws Exception {
        // the A/B answer (the ad switches) comes in through DataService, as at the app's start; then the
        // workout screen's preload caches the full-screen ad
        org.robolectric.android.controller.ServiceController<DataService> service =
                Robolectric.buildService(DataService.class).create().startCommand(0, 1);
        WorkoutRepository.getInstance().loadNewAbTestData();
        // The ad can show only after the A/B data has loaded; up to 10 s is allowed.
        until(() -> AdManager.getInstance().canShowAd(4105), 10000);
        AdManager2.getInstance().preloadAd(host(), 4105);
        // The preload fills the cache asynchronously; the screen is opened only once an ad is
        // cached.
        until(() -> AdManager2.getInstance().getCachedAd(4105) != null, 10000);
        FullScreenAdActivity.start(app(), 4105);
        FullScreenAdActivity ad = launchStarted(FullScreenAdActivity.class);
        assertTrue(!ad.isFinishing());
        // Showing the ad takes it out of the cache, so it cannot be shown twice.
        assertEquals(null, AdManager2.getInstance().getCachedAd(4105));
        AdClickEvent click = new AdClickEvent();
        click.setRequestCode(4105);
        // An AdClickEvent with the ad's own request code closes the screen.
        EventBus.getDefault().post(click);
        assertTrue(ad.isFinishing());

        // nothing cached: the screen closes at once
        FullScreenAdActivity.start(app(), 4101);
        // With no ad cached for this code, the screen finishes as soon as it opens.
        assertTrue(launchStarted(FullScreenAdActivity.class).isFinishing());
        service.destroy();
    }
}
