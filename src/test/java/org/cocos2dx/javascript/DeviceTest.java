/*
 * Robolectric tests of AppActivity's device-facing parts: the permission flow through
 * RequestPermissionActivity and what a granted or denied answer starts, the platform facts
 * reported to the scripts, the outbound links and toast messages. The permission tests hand the
 * result from one activity to the other by hand, because Robolectric records a started activity
 * without running it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

public class DeviceTest extends AppTestBase {
    /**
     * The same three permissions RequestPermissionActivity asks for; granting them all up front
     * takes the no-prompt path.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    /** Opens RequestPermissionActivity from AppActivity, answers Android's prompt and hands its result back. */
    private void answerPermissionPrompt(int answer) {
        launch();
        // A delay of 0 runs the request at once; it opens RequestPermissionActivity for a result.
        AppActivity.athis.delayRequestPermission(0);
        ShadowActivity app = shadowOf(activity);
        waitFor("permission activity", () -> app.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = app.getNextStartedActivityForResult();
        assertEquals(RequestPermissionActivity.class.getName(), request.intent.getComponent().getClassName());
        // The prompt activity is built from the very intent AppActivity sent.
        RequestPermissionActivity prompt = Robolectric.buildActivity(RequestPermissionActivity.class, request.intent).setup().get();
        String[] asked = shadowOf(prompt).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // Every asked permission gets the same answer.
        Arrays.fill(results, answer);
        // Feeds the answers back with the prompt's own request code, which it checks.
        prompt.onRequestPermissionsResult(shadowOf(prompt).getLastRequestedPermission().requestCode, asked, results);
        assertTrue(prompt.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(prompt).getResultCode());
        // Delivers the prompt's result to AppActivity as Android would, which decides whether the
        // SDKs start.
        app.receiveResult(request.intent, shadowOf(prompt).getResultCode(), shadowOf(prompt).getResultIntent());
    }

    @Test
    public void grantedPermissionsStartTheAdSdkAndUmeng() {
        answerPermissionPrompt(PackageManager.PERMISSION_GRANTED);
        waitFor("ads loaded", () -> AppActivity.getAdState(2) == 1);
        // Umeng must have been initialised for this package after the grant.
        assertTrue(log("Umeng").contains("init com.dreamgame.fruitbubble.mi deviceType=1"));
    }

    @Test
    public void aDeniedPermissionStartsNothing() throws Exception {
        answerPermissionPrompt(PackageManager.PERMISSION_DENIED);
        // Waits briefly and drains the looper, so anything a denial might start has had a chance
        // to log; the ad SDK's tag must stay empty.
        Thread.sleep(100);
        idle();
        assertTrue(log("MiMoNewSdk").isEmpty());
        assertFalse(log("Umeng").contains("init com.dreamgame.fruitbubble.mi deviceType=1"));
    }

    @Test
    public void withAllPermissionsNoPromptOpens() {
        // With all three granted, RequestPermissionActivity is never needed.
        shadowOf(context()).grantPermissions(PERMISSIONS);
        launch();
        AppActivity.athis.delayRequestPermission(0);
        waitFor("ads loaded", () -> AppActivity.getAdState(2) == 1);
        // No activity was started for a result, so AppActivity went straight on to the SDKs.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(log("Umeng").contains("init com.dreamgame.fruitbubble.mi deviceType=1"));
    }

    @Test
    public void deviceFacts() {
        Locale before = Locale.getDefault();
        // Language and country come from the default locale.
        Locale.setDefault(Locale.CHINA);
        launch();
        assertEquals("zh", AppActivity.GetCurrentPlatformLanguage());
        assertEquals("CN", AppActivity.GetCurrentPlatformCountry());
        // Restored right after the locale reads, so the checks below and later tests see the old
        // locale.
        Locale.setDefault(before);
        String id = AppActivity.GetPlatformUniqueID();
        // The pattern requires the channel name, then 32 lowercase hex digits, then 13 decimal
        // digits.
        assertTrue(id, id.matches("xiaomi[0-9a-f]{32}[0-9]{13}"));
        // A second call must return the same id.
        assertEquals(id, AppActivity.GetPlatformUniqueID());
        assertEquals("xiaomi", AppActivity.GetAndroidChannel());
        assertEquals("xiaomi_1.0.0", AppActivity.GetPlatformVersion());
        assertEquals("1.0.0", activity.GetAppVersion());
        assertEquals(1, AppActivity.GetPlatformVersionNo());
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheirAddresses() {
        launch();
        AppActivity.GoogleOpenUrl("https://game.example/news");
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://game.example/news"), open.getData());
        AppActivity.UserAgreement();
        assertEquals("https://policy.example/docs/conditioncn.html", nextStarted().getDataString());
        AppActivity.PrivacyPolicy();
        assertEquals("https://policy.example/docs/privacycn.html", nextStarted().getDataString());
        AppActivity.GoogleLike();
        assertEquals("market://details?id=com.dreamgame.fruitbubble.mi", nextStarted().getDataString());
        // A null url must start no activity.
        AppActivity.GoogleOpenUrl(null);
        assertNull(nextStarted());
    }

    @Test
    public void postMsgShowsAToast() {
        launch();
        AppActivity.PostMsg("正在登录 ...");
        // The toast only exists once the looper has run, so idle comes before reading it.
        idle();
        assertEquals("正在登录 ...", ShadowToast.getTextOfLatestToast());
    }
}
