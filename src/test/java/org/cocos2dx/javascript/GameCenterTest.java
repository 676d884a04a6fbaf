/*
 * Checks the Xiaomi game center flows of AppActivity: protocol consent, saved local data, login,
 * the failed-login dialog, purchases and exit. Each test launches the activity, calls
 * AppActivity's static entry points and reads the result from shared preferences, static fields or
 * the scripts sent to the game. MiCommplatform posts its answers to the main looper, so results
 * are read only after idle() or waitFor. newProcess() followed by a new launch() checks what
 * survives a restart: the "atw" preferences and the uid that MiCommplatform keeps in its own
 * preferences.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class GameCenterTest extends AppTestBase {
    /**
     * Purchase request in the JSON form DoBilling takes: 600 as the amount, "gold_1" as the
     * product id.
     */
    private static final String IAP = "{\"amount\":600,\"iapId\":\"gold_1\",\"iapName\":\"Gold\",\"iapSpec\":\"600 gold\"}";

    private SharedPreferences atw() {
        return context().getSharedPreferences("atw", Context.MODE_PRIVATE);
    }

    /**
     * Returns the latest billing answer sent to the game, or null if none was sent; earlier
     * answers are passed over so each step of a test sees only its own result.
     */
    private String lastBillingAnswer() {
        String last = null;
        for (String script : scripts()) if (script.startsWith("IapManager.IAPSuccessCallBackAndroid")) last = script;
        return last;
    }

    @Test
    public void acceptingTheProtocolIsKeptAcrossLaunches() throws Exception {
        launch();
        AppActivity.setProtocolStatus();
        assertEquals("true", atw().getString("acceptedProtocol", "false"));
        assertNotNull(AppActivity.TAEvent);
        controller.pause().stop().destroy();

        newProcess();
        launch();
        assertTrue(AppActivity.mProtocolStatus);
        assertNotNull(AppActivity.TAEvent);
        // Login starts by itself on the second launch, with no new setProtocolStatus call, because
        // the consent was read back from the preferences.
        waitFor("login", () -> AppActivity.mMiUid != null);
    }

    @Test
    public void saveLocalDataKeepsProtocolRemoveAdsAndMaxLevel() {
        launch();
        AppActivity.mhasRemoveAds = false;
        // As this test reads them, the arguments are the remove-ads flag, the protocol acceptance
        // and the max level. With false, the stored "hasRemoveAds" stays "false" and the level
        // becomes 5.
        AppActivity.saveLocalData(false, true, 5);
        assertEquals("true", atw().getString("acceptedProtocol", "false"));
        assertEquals("false", atw().getString("hasRemoveAds", "false"));
        assertEquals(5, AppActivity.mMaxLevel);
        assertNotNull(AppActivity.TAEvent);

        AppActivity.saveLocalData(true, true, 6);
        assertEquals("true", atw().getString("hasRemoveAds", "false"));
        assertTrue(AppActivity.mhasRemoveAds);
    }

    @Test
    public void loginGivesTheSameUidForTheInstall() throws Exception {
        launch();
        AppActivity.setProtocolStatus();
        waitFor("login", () -> AppActivity.mMiUid != null);
        String uid = AppActivity.mMiUid;
        // The login uid is also used as the social open id, with login status 1.
        assertEquals(uid, AppActivity.mSNSOpenID);
        assertEquals(1, AppActivity.mSNSLoginStatus);

        controller.pause().stop().destroy();

        newProcess();
        launch();
        waitFor("login", () -> AppActivity.mMiUid != null);
        assertEquals(uid, AppActivity.mMiUid);
    }

    @Test
    public void failedLoginAsksToLogInAgainOrQuit() {
        launch();
        AppActivity.miLoginCallBack("提示", "游戏登录失败！！！");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏登录失败！！！", shadowOf(dialog).getMessage().toString());
        assertEquals("重新登录", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("退出游戏", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Pressing "重新登录" must start a new login, which sets the uid once idle() has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(AppActivity.mMiUid);
    }

    @Test
    public void purchaseBeforeLoginLogsInAndAnswersStatus3() throws Exception {
        launch();
        AppActivity.DoBilling(IAP);
        idle();
        // Paying with no uid answers '3' and starts a login instead of a payment.
        assertEquals("IapManager.IAPSuccessCallBackAndroid('','3')", lastBillingAnswer());
        assertNotNull(AppActivity.mMiUid);
    }

    @Test
    public void purchaseAnswersByThePaymentResult() throws Exception {
        launch();
        AppActivity.miLogin();
        idle();
        AppActivity.DoBilling(IAP);
        idle();
        // By default MiCommplatform answers -18004, which the game receives as '3'.
        assertEquals("unpaid", "IapManager.IAPSuccessCallBackAndroid('','3')", lastBillingAnswer());

        // -18003 is a cancelled payment and is answered as '2'.
        MiCommplatform.setPayAnswerForTest(-18003);
        AppActivity.DoBilling(IAP);
        idle();
        assertEquals("cancelled", "IapManager.IAPSuccessCallBackAndroid('','2')", lastBillingAnswer());

        MiCommplatform.setPayAnswerForTest(0);
        AppActivity.DoBilling(IAP);
        idle();
        // On success ('1') the answer is the channel, the product id, a 36-character order id, the
        // amount and the uid, joined by '|'. For example: xiaomi|gold_1|<order>|600|<uid>.
        assertTrue(lastBillingAnswer().matches("IapManager\\.IAPSuccessCallBackAndroid\\('xiaomi\\|gold_1\\|[-0-9a-f]{36}\\|600\\|"
                + AppActivity.mMiUid + "','1'\\)"));
        assertEquals("gold_1", AppActivity.mIapStr);
        assertEquals(2, AppActivity.GetBillingStatus());
    }

    @Test
    public void exitEndsTheProcess() {
        launch();
        AppActivity.GoogleExitGame();
        // The process is still alive right after the call, because the exit answer (10001) is
        // posted to the main looper and only arrives during idle().
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
