/*
 * Gives each test a fresh AppActivity state. Before a test, every non-final static field of
 * AppActivity goes back to the value it had the first time it was seen, and leftover timer threads
 * are stopped. After a test, the activity is torn down and timers are stopped again. Tests launch
 * through the launcher intent, drive the main looper with idle or waitFor, and inspect log lines
 * and private fields by reflection. launchWithAds blocks until every ad slot is loaded, so tests
 * built on it start fully loaded.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Launches AppActivity as Android's launcher does, with the app's static state as a new process has it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so it outlives each test instance: the values captured at the first test's setup,
     * before any launch, are reused by every later test.
     */
    private static final Map<Field, Object> FIRST_STATICS = new HashMap<>();
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void newProcess() throws Exception {
        cancelTimers();
        for (Field field : AppActivity.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Skips instance fields and constants; only mutable statics carry over between tests.
            if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) continue;
            field.setAccessible(true);
            if (!FIRST_STATICS.containsKey(field)) FIRST_STATICS.put(field, field.get(null));
            Object first = FIRST_STATICS.get(field);
            // A list saved here is the same object the field held, so it is emptied in place and
            // the field gets that same object back.
            if (first instanceof List) ((List<?>) first).clear();
            field.set(null, first);
        }
        // Gives the game-center SDK's pay call a fixed test answer before each test.
        MiCommplatform.setPayAnswerForTest(-18004);
    }

    @After
    public void finish() throws Exception {
        // Runs the rest of the lifecycle, so the activity's own pause and destroy handling happens
        // before the next test resets the statics.
        if (controller != null) controller.pause().stop().destroy();
        cancelTimers();
    }

    /** A new process has none of the last one's java.util.Timer tasks: cancels them as Timer.cancel() does. */
    private static void cancelTimers() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Finds java.util.Timer's worker threads by class name; the fields and the clear
            // method used below are private members of that class, reached by reflection.
            if (!thread.getClass().getName().equals("java.util.TimerThread")) continue;
            Field queueField = thread.getClass().getDeclaredField("queue");
            Field moreTasks = thread.getClass().getDeclaredField("newTasksMayBeScheduled");
            queueField.setAccessible(true);
            moreTasks.setAccessible(true);
            Object queue = queueField.get(thread);
            Method clear = queue.getClass().getDeclaredMethod("clear");
            clear.setAccessible(true);
            // Same steps, under the queue's lock, as Timer.cancel: no new tasks, queue emptied,
            // and the waiting thread woken so it sees the flag and ends.
            synchronized (queue) {
                moreTasks.setBoolean(thread, false);
                clear.invoke(queue);
                queue.notify();
            }
        }
    }

    protected Application context() {
        return RuntimeEnvironment.getApplication();
    }

    protected AppActivity launch() {
        // Uses the package manager's launch intent, so the activity starts with the same action
        // and category as from the home screen.
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        controller = Robolectric.buildActivity(AppActivity.class, launcher).setup();
        activity = controller.get();
        return activity;
    }

    /** Launches with the user protocol accepted before, and waits for the ad SDK to load every ad. */
    protected AppActivity launchWithAds() {
        // commit writes synchronously, so the accepted flag is in place when launch reads it.
        context().getSharedPreferences("atw", Context.MODE_PRIVATE).edit().putString("acceptedProtocol", "true").commit();
        launch();
        // Ad types 1 to 4, the icon status and the banner flag must all report loaded.
        waitFor("all ads loaded", () -> AppActivity.getAdState(1) == 1 && AppActivity.getAdState(2) == 1
                && AppActivity.getAdState(3) == 1 && AppActivity.getAdState(4) == 1
                && AppActivity.sIconAdsStatus == 1 && (boolean) field(activity, "sBannerAdStatus"));
        return activity;
    }

    /** Runs the main looper until the condition holds; the app's timers run in real time meanwhile. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // A 10 s real-time limit; each round idles the looper, checks, then sleeps 20 ms so the
        // app's timers and threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs posted main-thread work before each check, since Robolectric's looper does not
            // advance on its own here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** What the game's scripts received. */
    protected static List<String> scripts() {
        return log("Cocos2dxJavascriptJavaBridge");
    }

    protected static Object field(Object owner, String name) {
        try {
            // Always looks the name up on AppActivity, whatever owner is; pass null for a static
            // field.
            Field field = AppActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
