/*
 * Drives the real training screens under Robolectric and checks three rules. Stepping back from
 * the first action stays on it. Starting a camp day from the course detail screen readies the
 * camp's resource pack, not the course's, and then opens the training screen. Download progress
 * posted off the main thread still updates the detail screen. Every test first points the app at
 * the loopback content server and reports Wi-Fi, so downloads go ahead without asking.
 */
package com.calnozo.fit.activity;

import static com.calnozo.fit.activity.TrainingTestSupport.action;
import static com.calnozo.fit.activity.TrainingTestSupport.app;
import static com.calnozo.fit.activity.TrainingTestSupport.course;
import static com.calnozo.fit.activity.TrainingTestSupport.host;
import static com.calnozo.fit.activity.TrainingTestSupport.idle;
import static com.calnozo.fit.activity.TrainingTestSupport.text;
import static com.calnozo.fit.activity.TrainingTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import absworkout.gymworkout.butt.fitness.exercises.loseweight.R;

import android.content.Intent;
import android.view.View;

import com.calnozo.fit.entity.holder.ExtraItemRecord;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.entity.model.TrainingCamp;
import com.calnozo.fit.entity.model.TrainingDay;
import com.calnozo.fit.server.ContentServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the training screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class TrainingRulesTest {

    /**
     * Runs before every test, so the server setting is in place before any screen reads it and
     * Wi-Fi is on before any download starts.
     */
    @Before
    public void setUp() throws Exception {
        TrainingTestSupport.startServer();
        TrainingTestSupport.wifi(true);
    }

    @Test
    public void previousOnTheFirstActionStaysOnIt() {
        // The training screen reads the course and its actions from these extras; two actions give
        // a first one to step back from.
        Intent intent = new Intent(app(), TrainActivity.class)
                .putExtra("key_course", course("abs_starter", "Abs Starter", 0))
                .putParcelableArrayListExtra("key_action_list", new ArrayList<>(Arrays.asList(
                        action("plank", "Plank", 0, 20, 1, 5), action("crunches", "Crunches", 1, 24, 2, 5))));
        TrainActivity run = Robolectric.buildActivity(TrainActivity.class, intent).setup().get();
        // Called while the screen is still on index 0, before any step forward.
        run.onPrevious();
        idle();
        View training = run.findViewById(R.id.training_view);
        // The counter still starts with 1 and the first action's name is among the visible texts,
        // so the screen did not move.
        assertEquals("1/", ((android.widget.TextView) training.findViewById(R.id.tv_action_index_1)).getText().toString());
        assertTrue(texts(training).contains("Plank"));
    }

    @Test
    public void courseDetailOfACampDayUnzipsTheCampPackAndStartsTheCamp() throws Exception {
        TrainingCamp camp = new TrainingCamp();
        camp.setId("kickstart_3day");
        camp.setResourcePackageUrl(ContentServer.CDN + "res/kickstart_3day.zip");
        camp.setAddToMyWorkoutTime(System.currentTimeMillis());
        TrainingDay day = new TrainingDay();
        day.setId("1");
        day.setTrainingCampId("kickstart_3day");
        Course course = course("full_body", "Full Body Wake-Up", 0);
        // The parent id is the camp id and the day id joined by a slash, which ties this course to
        // that camp day.
        course.setParentId("kickstart_3day/1");
        CourseDetailActivity.startWithOptions(host(), course, true, false, 4, camp, day, false, true);
        CourseDetailActivity detail = TrainingTestSupport.launchStarted(CourseDetailActivity.class);

        // The click leads to download and unzip on worker threads; awaitStarted keeps turning the
        // main looper for up to 15 seconds until the training screen is asked for.
        detail.findViewById(R.id.tv_start).performClick();
        Intent started = TrainingTestSupport.awaitStarted(TrainActivity.class, 15000);
        assertEquals("kickstart_3day", ((TrainingCamp) started.getParcelableExtra("key_training_camp")).getId());
        // The pack made ready is the camp's, taken from its package URL; the course's own package
        // is left not ready.
        assertTrue(camp.isResourceReady());
        assertFalse(course.isResourceReady());
    }

    @Test
    public void downloadProgressPostedFromAWorkerThreadReachesTheScreen() throws Exception {
        Course course = course("leg_day", "Leg Day", 0);
        CourseDetailActivity.start(host(), course, true);
        CourseDetailActivity detail = TrainingTestSupport.launchStarted(CourseDetailActivity.class);
        ExtraItemRecord progress = new ExtraItemRecord();
        // The event's title is the course's package URL, the same value course() put on the course
        // the screen shows.
        progress.setTitle(course.getResourcePackageUrl());
        // 512 of 2048 bytes is 512 × 100 / 2048 = 25 percent, the figure the label is expected to
        // show.
        progress.setScore(512);
        progress.setLevel(2048);
        Thread worker = new Thread(() -> EventBus.getDefault().post(progress));
        worker.start();
        // join makes sure the post has happened before the looper is idled; idle then runs
        // whatever the post queued for the main thread.
        worker.join();
        idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_download_progress).getVisibility());
        assertEquals(detail.getString(R.string.downloading, 25), text(detail, R.id.tv_download_content));
    }
}
