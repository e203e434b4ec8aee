/*
 * Helpers shared by the training-screen tests. They build catalogue actions and courses whose URLs
 * point at the content server's CDN, set the network type, and drive Robolectric's main looper. A
 * test calls startServer first so the app's server setting is in place, then starts screens from
 * an activity made by host(). Robolectric queues the screens the app asks to start. started,
 * awaitStarted and launchStarted take intents off that queue and drop those of other classes, so a
 * test wanting two screens must ask for them in the order the app requested them.
 */
package com.calnozo.fit.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.entity.constants.ServerConfig;
import com.calnozo.fit.entity.model.Action;
import com.calnozo.fit.entity.model.Course;
import com.calnozo.fit.server.ContentServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the training-screen tests share: the content stand-in server, catalogue items, the looper. */
final class TrainingTestSupport {

    /**
     * Started on the first call and reused for as long as this class stays loaded.
     */
    private static ContentServer server;

    private TrainingTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The screen these are started from: the app starts them from an activity (a card's), not the application. */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The content stand-in server on loopback, and the server setting pointing at it. */
    static void startServer() throws Exception {
        if (server == null) {
            server = ContentServer.start();
        }
        // Set on every call, not only when the server is first started, so each test sees the URL
        // even though the server is shared.
        System.setProperty(ServerConfig.SERVER_PROPERTY, server.url());
    }

    /** Wi-Fi on or off, which decides whether a zip download asks first. */
    static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Application.CONNECTIVITY_SERVICE);
        // A connected network of type Wi-Fi or mobile; the shadow makes it the network
        // ConnectivityManager reports as active.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** A catalogue action; type 0 is timed (seconds), 1 counts reps of perTime seconds. */
    static Action action(String code, String name, int type, float total, float perTime, int prepare) {
        Action action = new Action();
        action.setId(code);
        action.setName(name);
        action.setActionType(type);
        action.setTotalTime(total);
        action.setPerTime(perTime);
        action.setPrepareTime(prepare);
        // Introduction and video URL come from the name and code, so every action has both filled
        // in.
        action.setIntroduction(name + " the right way.");
        action.setVideoUrl(ContentServer.CDN + "video/" + code + ".mp4");
        return action;
    }

    /** A catalogue course with its resource zip on the stand-in's CDN; a module's course has parent "" as loaded. */
    static Course course(String code, String name, int pay, Action... actions) {
        Course course = new Course();
        course.setId(code);
        // An empty parent id; a caller building a camp day's course sets its own afterwards.
        course.setParentId("");
        course.setName(name);
        course.setPayState(pay);
        course.setLevel("Beginner");
        course.setShortIntroduction(name + " in a few minutes.");
        course.setLongIntroduction("<p>" + name + "</p>");
        course.setResourcePackageUrl(ContentServer.CDN + "res/" + code + ".zip");
        // A fixed package size of 4096 bytes. The actions go into a fresh ArrayList, so callers
        // may add to it; with no actions it is empty.
        course.setResourcePackageSize(4096);
        course.setActionList(new ArrayList<>(Arrays.asList(actions)));
        return course;
    }

    static void idle() {
        // Runs only the messages already due on the main looper; the looper's clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for the given time, as the timers' ticks need. */
    static void run(long millis) {
        // Moves the looper's clock forward by this much, running delayed messages that fall due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the looper and gives worker threads (download, unzip, Room) real time until the condition holds. */
    static void until(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // The deadline is in wall-clock time, because worker threads run on real time, not on the
        // looper's clock.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round advances the looper 50 ms and then sleeps 25 ms of real time, so worker
            // threads can post results that the next round runs.
            run(50);
            Thread.sleep(25);
        }
    }

    /** The next activity the app asked the system to start that is of this class; the others are passed over. */
    static Intent started(Class<? extends Activity> cls) {
        Intent intent;
        // Each call removes the intent from Robolectric's queue, so intents of other classes
        // passed over here are gone for later calls.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // Fails as soon as the queue is empty, without waiting for worker threads as awaitStarted
        // does.
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** Runs the app (and its worker threads) until it asks for an activity of this class. */
    static Intent awaitStarted(Class<? extends Activity> cls, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            Intent intent = shadowOf(app()).getNextStartedActivity();
            // An empty queue means the app may still be working: turn the looper, sleep, and look
            // again. An intent of another class is dropped and the loop goes on at once.
            if (intent == null) {
                run(50);
                Thread.sleep(25);
            } else if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    /** Starts, as Android would, the activity of this class that the app asked for. */
    static <T extends Activity> T launchStarted(Class<T> cls) {
        // The activity is built from the very intent the app sent, so its extras are the ones the
        // app set; idle then runs work that its startup posted.
        T activity = Robolectric.buildActivity(cls, started(cls)).setup().get();
        idle();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible view is skipped together with all its children, so only text that could be
        // seen is gathered; empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lays a list out so its rows exist, then clicks row n. */
    static void clickRow(RecyclerView list, int n) {
        // A RecyclerView creates row views only during layout, so it is first measured and laid
        // out at exactly 1080 by 1920. n counts laid-out child views from the top, so a row that
        // falls below that height has no child to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(n).performClick();
    }
}
