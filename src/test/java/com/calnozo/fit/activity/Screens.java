/*
 * Helpers the screen tests share: launching an activity through its full lifecycle, waiting for
 * background work, clicking views and dialogs, and reading texts. Every helper that acts then
 * idles the main looper, so work posted by the action has run before the caller asserts. await
 * mixes looper idling with real sleeps, so worker threads can deliver results within a bounded
 * time. find and collect walk the view tree depth first, from the window's decor view or from any
 * view passed in.
 */
package com.calnozo.fit.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnozo.fit.db.PrefsHelper;
import com.calnozo.fit.entity.prefs.SpManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the start tests share: launching a screen as the app does, waiting for background work, reading texts. */
public final class Screens {

    private Screens() {
    }

    /**
     * SpManager and PrefsHelper keep the preferences of the application they first opened in static
     * fields; each test has a new application, so they are pointed at it before the test starts.
     */
    public static void freshPrefs() throws ReflectiveOperationException {
        // Called only for its effect on SpManager's static state; the returned instance is thrown
        // away.
        SpManager.getInstance("", Context.MODE_PRIVATE);
        // sCache is a static Map read by reflection; clearing it makes PrefsHelper open
        // preferences again in the current application.
        Field cache = PrefsHelper.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // setup runs the activity through create, start, resume and visible, as a real launch
        // would.
        controller.setup();
        // Work that the lifecycle callbacks posted to the main thread runs here, before the test
        // looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static <T extends Activity> T launch(Class<T> cls) {
        // Screens launched this way get no extras from the test.
        return launch(cls, null);
    }

    /** Runs the main looper and gives worker threads (Room, HTTP) real time until the condition holds (5 s at most). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 passes of 20 ms give the 5 s limit. The condition is checked before each pass, so
        // one that already holds returns without sleeping.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle and check after the loop, so work finished during the final sleep still
        // counts; a miss fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    static Class<?> nextStarted(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so repeated calls walk through
        // the started activities in order and return null when none are left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : classOf(intent);
    }

    static Class<?> classOf(Intent intent) {
        try {
            // Expects an explicit intent: the component's class name is loaded directly.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed yields null, so callers see only a dialog
        // that is still up.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the visible text as a finger would: the nearest view with a click listener takes it. */
    static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs from the matching text view to the first ancestor with a click listener. At the
        // root of the tree it stops and clicks the view it has reached.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // contentEquals compares the whole text exactly; the first match in depth-first order
        // wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every visible text under the view, joined with " | ". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden views are skipped with their whole subtree, so a visible child of an invisible
        // parent is never read.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each text is prefixed by the separator: labels "A" then "B" give " | A | B", which
            // is why callers test it with contains.
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
