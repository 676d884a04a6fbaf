/*
 * Checks start-up. With the protocol accepted, the launched activity reaches RESUMED and becomes
 * the Cocos2dx context, its content starts with a FrameLayout, and the analytics and login have
 * started. Without the protocol, nothing starts: no TA events, no Umeng init and no login.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The start: also the README's command that runs the app, with its log on the console. */
public class StartTest extends AppTestBase {
    @Test
    public void launcherStartsTheAppAndItsSdks() {
        // Sends the log to the console while the app starts; the stream is cleared again at the
        // end of the test.
        ShadowLog.stream = System.out;
        launchWithAds();
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        assertEquals(activity, Cocos2dxActivity.getContext());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
        assertNotNull(AppActivity.TAEvent);
        // The Umeng init line holds the package name and device type 1, the phone type.
        assertTrue(log("Umeng").contains("init com.dreamgame.fruitbubble.mi deviceType=1"));
        waitFor("login", () -> AppActivity.mMiUid != null);
        ShadowLog.stream = null;
    }

    @Test
    public void withoutTheProtocolNothingStarts() {
        launch();
        idle();
        assertNull(AppActivity.TAEvent);
        // Umeng init is checked through its log line, since it leaves no other visible state.
        assertFalse(log("Umeng").contains("init com.dreamgame.fruitbubble.mi deviceType=1"));
        assertNull(AppActivity.mMiUid);
    }
}
