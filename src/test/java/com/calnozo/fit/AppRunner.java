/*
 * Drives the app under Robolectric while keeping its own activity stack. launch builds each
 * activity through an ActivityController and moves the one below through pause and stop. remove
 * tears an entry down and returns its result. settle keeps draining the main looper, the starts
 * Robolectric recorded, finished activities and services until a round changes nothing. Each step
 * goes through play, then settle, then print, which lists the texts of the topmost window: a
 * showing popup, else the top activity's dialog, else the activity itself.
 */
package com.calnozo.fit;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnozo.fit.entity.constants.ServerConfig;
import com.calnozo.fit.server.ContentServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the manifest's LAUNCHER activity under Robolectric, as Android does, then plays
 * a steps file, one step a line, and prints the visible texts of the top window after each step.
 * Run it with the README's start command (mvn -q test-compile exec:exec -Dsteps=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp") // a common phone screen, which the layouts are meant for
public class AppRunner {

    public static void main(String[] args) {
        // An empty property means no steps, so only the launch runs and its texts print.
        System.setProperty("runner.steps", args.length > 0 ? args[0] : "");
        // JUnitCore runs the test through the Robolectric runner named in @RunWith, which provides
        // the Android environment that a plain main lacks.
        Result result = new JUnitCore().run(AppRunner.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        // The looper, Glide and ExoPlayer threads never end by themselves.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** An activity on the back stack and the request that started it (-1 for none). */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        int requestCode;
        /**
         * The entry that was on top when this one started. Its result goes back there only if it
         * is still on the stack.
         */
        Entry parent;
        /**
         * Record which lifecycle calls were already made, so later pause, stop or restart calls on
         * the controller are neither repeated nor skipped.
         */
        boolean paused;
        boolean stopped;
    }

    /**
     * Index 0 is the bottom of the task; top() is the last element.
     */
    private final List<Entry> stack = new ArrayList<>();
    /**
     * Running services by class name, so a second start reaches the instance already created, as
     * on a device.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Context app;

    @Test
    public void run() throws Exception {
        // The content stand-in server on loopback, and the server setting pointing every address at it.
        System.setProperty(ServerConfig.SERVER_PROPERTY, ContentServer.start().url());
        app = RuntimeEnvironment.getApplication();
        String stepsFile = System.getProperty("runner.steps", "");
        List<String> steps = stepsFile.isEmpty() ? new ArrayList<String>()
                : Files.readAllLines(Paths.get(stepsFile), StandardCharsets.UTF_8);
        // Index of the first line the step loop plays. The locale and start lines, when present,
        // are consumed before it.
        int first = 0;
        // "locale de-DE" before everything: the phone's language and country (a GDPR country, say).
        if (!steps.isEmpty() && steps.get(0).trim().startsWith("locale ")) {
            // substring(7) drops "locale ". "de-DE" gives language de and country DE, so "+de-rDE"
            // is added to the w360dp-h640dp qualifiers.
            Locale locale = Locale.forLanguageTag(steps.get(0).trim().substring(7).trim());
            Locale.setDefault(locale);
            RuntimeEnvironment.setQualifiers("+" + locale.getLanguage() + "-r" + locale.getCountry());
            first = 1;
        }
        // An optional "start CLASS key=value ..." line, after any locale line, starts that
        // activity directly instead of the launcher's.
        if (steps.size() > first && steps.get(first).trim().startsWith("start ")) {
            String[] words = steps.get(first).trim().split("\\s+");
            Intent intent = new Intent().setClassName(app, words[1]);
            // Every word after the class name is one extra; putExtra chooses each value's type.
            for (int i = 2; i < words.length; i++) {
                putExtra(intent, words[i]);
            }
            launch(intent);
            first++;
        } else {
            launchFromLauncher();
        }
        // Settling first means activities that the launched one starts or finishes at once are
        // already in place when the first texts print.
        settle();
        System.out.println("> launch");
        print();
        for (int i = first; i < steps.size(); i++) {
            String step = steps.get(i).trim();
            // A steps file can therefore carry notes and spacing that neither play nor print.
            if (step.isEmpty() || step.startsWith("#")) {
                continue;
            }
            System.out.println("> " + step);
            play(step);
            settle();
            print();
        }
    }

    /** A tap on the app's icon: the LAUNCHER activity starts when the app has no task, as Android does. */
    private void launchFromLauncher() throws ClassNotFoundException {
        if (!stack.isEmpty()) {
            // the user went to the home screen first (Home's broadcast, the top screen paused and stopped);
            // the task is brought to the front as it is
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            // Idling lets the broadcast's receivers run before the top activity goes through
            // pause, stop, restart and resume. The entry's flags stay false, because resume ends
            // the chain.
            shadowOf(Looper.getMainLooper()).idle();
            top().controller.pause().stop().restart().resume();
            return;
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Finds the activity whose manifest filter matches MAIN with LAUNCHER within this package.
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        if (info == null) {
            throw new AssertionError("The manifest declares no LAUNCHER activity");
        }
        launch(main.setClassName(app, info.activityInfo.name));
    }

    private void play(String step) throws Exception {
        // The limit of 3 keeps the rest of the line in words[2], so "type field hello world" types
        // "hello world".
        String[] words = step.split("\\s+", 3);
        switch (words[0]) {
            case "click":
                // click and longclick take the whole rest of the line, so a label with spaces
                // works: "click Start now" looks for "Start now".
                click(step.substring(6).trim());
                break;
            case "longclick":
                longClick(step.substring(10).trim());
                break;
            // "seek ID N" sets the progress directly; setProgress tells the bar's listener
            // fromUser is false.
            case "seek":
                ((SeekBar) findView(words[1])).setProgress(Integer.parseInt(words[2]));
                break;
            case "type":
                // Replaces the field's whole text. With no third word, the field is cleared.
                View field = findView(words[1]);
                ((EditText) field).setText(words.length > 2 ? words[2] : "");
                break;
            case "back":
                // Back goes to what a real back press reaches first: a showing popup, then a
                // dialog of the top activity, then the activity.
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                Dialog dialog = topDialog();
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                } else if (dialog != null) {
                    // Dialog.onBackPressed cancels the dialog only when it is cancelable.
                    dialog.onBackPressed();
                } else if (top() != null) {
                    // By default this finishes the activity; settle then removes it and resumes
                    // the one below.
                    top().activity.onBackPressed();
                }
                break;
            case "wait":
                // "wait MS" advances in 50 ms slices, rounded up. For example, "wait 120" runs
                // three slices, 150 ms.
                idle(Long.parseLong(words[1]));
                break;
            case "alarms":
                deliverAlarms();
                break;
            case "notifications":
                listNotifications();
                break;
            case "notification":
                // Indexes the same list, in the same order, that "notifications" prints. settle
                // then picks up any activity the content intent starts.
                Notification notification = notifications().get(Integer.parseInt(words[1]));
                notification.contentIntent.send();
                break;
            case "shot":
                shot(words[1]);
                break;
            case "launch":
                launchFromLauncher();
                break;
            case "texts":
                // Does nothing itself; the print that follows every step shows the screen again.
                break;
            default:
                throw new IllegalArgumentException("Unknown step: " + step);
        }
    }

    private static void putExtra(Intent intent, String pair) {
        String key = pair.substring(0, pair.indexOf('='));
        String value = pair.substring(pair.indexOf('=') + 1);
        // Whole numbers become int extras and true/false become booleans; anything else, such as
        // 3.5, stays a String. A pair without '=', or digits beyond the int range, makes this
        // throw.
        if (value.matches("-?\\d+")) {
            intent.putExtra(key, Integer.parseInt(value));
        } else if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    // ---- the back stack, kept as Android would: started activities come up, finished ones go ----

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        launch(intent, -1);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) throws ClassNotFoundException {
        // An intent without a component is resolved like an implicit start. When nothing matches,
        // the start is reported and skipped, and the run goes on.
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("No activity answers " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        }
        Class<? extends Activity> cls;
        try {
            // The class comes from the test classpath. A failure is rethrown with a message that
            // names the class.
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new ClassNotFoundException("Activity " + component.getClassName() + " is not in the build yet", e);
        }
        // CLEAR_TASK empties the whole stack and resumes nothing below. CLEAR_TOP removes the
        // newest entry of the same class and everything above it, then starts a fresh instance in
        // its place. Removed entries still return their results to parents that are still on the
        // stack.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                remove(top(), false);
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity.getClass() == cls) {
                    while (stack.size() > i) {
                        remove(top(), false);
                    }
                    break;
                }
            }
        }
        // As on a device, the old top is paused before the new activity is created and stopped
        // only after the new one is visible.
        Entry below = top();
        if (below != null && !below.paused) {
            below.controller.pause();
            below.paused = true;
        }
        Entry entry = new Entry();
        entry.intent = intent;
        entry.requestCode = requestCode;
        entry.parent = below;
        entry.controller = Robolectric.buildActivity(cls, intent);
        entry.activity = entry.controller.get();
        stack.add(entry);
        Bundle state = null;
        // A null saved state makes this a fresh creation, not a restore. visible() attaches the
        // window so views are laid out and shown.
        entry.controller.create(state).start().postCreate(state).resume().visible();
        // A below activity that finished during the new one's start is not stopped here; settle
        // removes it instead.
        if (below != null && !below.activity.isFinishing() && !below.stopped) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    /** Takes a finished activity off the stack, hands its result back and brings the one below up. */
    private void remove(Entry entry, boolean resumeBelow) {
        stack.remove(entry);
        // An activity that is already destroyed is only taken off the stack and gets no further
        // lifecycle calls.
        if (!entry.activity.isDestroyed()) {
            // An activity below the top was paused (and stopped) already: Android does not pause it twice.
            if (!entry.paused) {
                entry.controller.pause();
            }
            if (!entry.stopped) {
                entry.controller.stop();
            }
            entry.controller.destroy();
        }
        // A result goes back only for a start with a request code (>= 0) whose starter is still on
        // the stack. It arrives through the parent's onActivityResult with the code and data the
        // finished activity set.
        if (entry.parent != null && entry.requestCode >= 0 && stack.contains(entry.parent)) {
            shadowOf(entry.parent.activity).receiveResult(entry.intent, shadowOf(entry.activity).getResultCode(),
                    shadowOf(entry.activity).getResultIntent());
        }
        Entry top = top();
        // Only the new top is brought back, restarted first if it was stopped. A top that is
        // itself finishing is left for settle to remove.
        if (resumeBelow && top != null && !top.activity.isFinishing()) {
            if (top.stopped) {
                top.controller.restart();
            }
            top.controller.resume();
            top.paused = false;
            top.stopped = false;
        }
    }

    /** Lets the app run until nothing new starts or finishes. */
    private void settle() throws Exception {
        // At most 50 rounds, so an app that keeps starting activities ends the settling after
        // round 50 instead of looping forever.
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            // Robolectric hands the started activities back newest first: collect them, then start
            // them in the order the app started them, so the last one ends up on top.
            List<ShadowActivity.IntentForResult> pending = new ArrayList<>();
            while (true) {
                // Starts for result come from the top activity's shadow. Plain starts come from
                // the application's list, which also records starts made through other contexts.
                ShadowActivity.IntentForResult next = top() == null ? null
                        : shadowOf(top().activity).getNextStartedActivityForResult();
                if (next != null) {
                    // a start for result is also on the application's list of started activities: once is enough
                    Intent same = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                    if (same != null && same.filterEquals(next.intent)) {
                        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    }
                } else {
                    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    next = started == null ? null : new ShadowActivity.IntentForResult(started, -1);
                }
                if (next == null) {
                    break;
                }
                pending.add(0, next);
            }
            for (ShadowActivity.IntentForResult next : pending) {
                launch(next.intent, next.requestCode);
                changed = true;
            }
            // A copy is iterated because remove changes the stack. Only an entry that is on top
            // when removed resumes the one that falls below it.
            for (Entry entry : new ArrayList<>(stack)) {
                if (entry.activity.isFinishing() || entry.activity.isDestroyed()) {
                    remove(entry, entry == top());
                    changed = true;
                }
            }
            // A service start or stop counts as a change, so the loop runs another round and picks
            // up whatever the service did.
            changed |= hostServices();
            if (!changed) {
                return;
            }
        }
    }

    /** Services the app starts run, and stop when it stops them, as the system would run them. */
    @SuppressWarnings("unchecked")
    private boolean hostServices() throws ClassNotFoundException {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                // The first start creates the service; later starts reuse its controller and only
                // run onStartCommand again.
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
            // Every start passes flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
            changed = true;
        }
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            // A stop for a service never started here is ignored and is not counted as a change.
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
                changed = true;
            }
        }
        return changed;
    }

    /** Runs the main looper and gives the app's worker threads real time to answer. */
    private void idle(long millis) throws InterruptedException {
        long start = System.currentTimeMillis();
        // Each slice advances the looper 50 ms, draws a frame, then sleeps until real time catches
        // up. If a slice took longer than 50 ms, the sleep is 0.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            drawFrame();
            // the app's timers tick on worker threads by the real clock: it keeps pace with the looper's
            Thread.sleep(Math.max(0, start + t + 50 - System.currentTimeMillis()));
        }
    }

    /**
     * Reused between frames and reallocated only when the window size changes; drawFrame only
     * draws into it.
     */
    private Bitmap frame;

    /** Draws the top window as the screen would, so what moves on draw (a drawer sliding open) moves on. */
    private void drawFrame() {
        View root = topRoot();
        // A window not yet laid out (0 wide or high) is skipped, since a bitmap of size 0 cannot
        // be created.
        if (root == null || root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(frame));
    }

    // ---- what the person sees and touches ----

    private Dialog topDialog() {
        // Only the latest dialog is considered; an older dialog still showing beneath it is not
        // found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // a dialog goes with the window of the activity that showed it
        Context owner = dialog.getContext();
        while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        // A dialog whose context leads to no activity counts on every screen. A dialog owned by an
        // activity below the top is treated as hidden.
        return !(owner instanceof Activity) || (top() != null && owner == top().activity) ? dialog : null;
    }

    private View topRoot() {
        // A showing popup window counts as covering everything, dialogs included.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView();
        }
        Dialog dialog = topDialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return top() == null ? null : top().activity.getWindow().getDecorView();
    }

    private View findView(String idOrText) {
        View root = topRoot();
        // The word is first tried as an id name. getIdentifier returns 0 for unknown names, and
        // then only the text search runs.
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        // An id whose view is hidden, or not in this window, falls back to matching the same word
        // as visible text.
        if (view == null || !view.isShown()) {
            view = findByText(root, idOrText);
        }
        if (view == null) {
            throw new IllegalArgumentException("Nothing shown is called " + idOrText);
        }
        return view;
    }

    private static View findByText(View view, String text) {
        // A hidden view hides its whole subtree from the search.
        if (!view.isShown()) {
            return null;
        }
        // The whole text must match exactly and with the same case, so "OK" does not match "OK!".
        // The first match in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void click(String idOrText) {
        View view = findView(idOrText);
        // A text inside a clickable row: the row takes the click, as a finger on the text would.
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // A finger's tap does nothing on a disabled or non-clickable view (a blocked Next, say).
        if (view.isEnabled() && view.isClickable()) {
            view.performClick();
        } else {
            System.out.println("  (" + idOrText + " does not take the tap)");
        }
    }

    private void longClick(String idOrText) {
        View view = findView(idOrText);
        // Climbs to the nearest long-clickable ancestor. If none is found, performLongClick runs
        // on the topmost view reached.
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
    }

    private void print() {
        StringBuilder texts = new StringBuilder();
        View root = topRoot();
        if (root != null) {
            collectTexts(root, texts);
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The label names the top window. For example, "[dialog over X] | OK | Cancel" means a
        // dialog on activity X; a bare class name means the activity itself.
        String window = popup != null && popup.isShowing() ? "menu over " : topDialog() != null ? "dialog over " : "";
        window += top() == null ? "(no activity)" : top().activity.getClass().getSimpleName();
        System.out.println("  [" + window + "]" + texts);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Views not attached to a window, such as a notification's inflated content, skip the
        // on-screen checks and are judged by their visibility alone.
        if (view.getVisibility() != View.VISIBLE
                || view.isAttachedToWindow() && (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))) {
            return; // hidden, or outside the screen (a neighbouring pager page, a closed drawer)
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Each text is trimmed and its line breaks become spaces, so every screen prints
                // on a single line.
                out.append(" | ").append(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    private void shot(String name) throws Exception {
        View root = topRoot();
        // Math.max(1, ...) gives a window not yet laid out a 1x1 image instead of failing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // Files go under target/screenshots in the working directory, and a shot with an existing
        // name overwrites the earlier file.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  shot: target/screenshots/" + name + ".png");
    }

    // ---- the system's side: alarms and notifications ----

    private void deliverAlarms() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // A copy is iterated because cancel takes alarms out of the shadow's list. Every scheduled
        // alarm is delivered at once, whatever its trigger time.
        List<ShadowAlarmManager.ScheduledAlarm> due = new ArrayList<>(alarms.getScheduledAlarms());
        for (ShadowAlarmManager.ScheduledAlarm alarm : due) {
            // Each alarm is cancelled before it fires, so an alarm the app schedules again while
            // handling it stays scheduled for the next "alarms" step.
            PendingIntent operation = alarm.operation;
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(operation);
            if (operation != null) {
                ShadowPendingIntent pending = shadowOf(operation);
                System.out.println("  alarm: " + pending.getSavedIntent());
                operation.send();
            }
        }
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private void listNotifications() {
        List<Notification> all = notifications();
        for (int i = 0; i < all.size(); i++) {
            StringBuilder texts = new StringBuilder();
            Notification notification = all.get(i);
            // Only notifications with a custom content view are inflated to read their texts. The
            // title from the extras prints for every notification, and is empty when unset.
            View content = notification.contentView == null ? null : notification.contentView.apply(app, null);
            if (content != null) {
                collectTexts(content, texts);
            }
            System.out.println("  notification " + i + ":" + texts + " | " + notification.extras.getCharSequence(Notification.EXTRA_TITLE, ""));
        }
    }
}
