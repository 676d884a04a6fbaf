// Stand-in for the Xiaomi game center SDK (sign-in, payment and exit service; not rebuilt here).
// Login answers code 0 with an account whose uid stays the same for this install and a new session
// id; payment answers unpaid (-18004, failed) unless a test's own call sets another answer; exit
// answers 10001 (the player chose to leave). Every answer comes on the main thread.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final int PAY_FAILED = -18004;
    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private static int payAnswer = PAY_FAILED;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    /** For tests only: the code that the next payments answer. */
    public static void setPayAnswerForTest(int code) {
        payAnswer = code;
    }

    public void onUserAgreed(Activity activity) {
        Log.i(TAG, "user agreed");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        SharedPreferences preferences = activity.getSharedPreferences("mi_gamecenter", Activity.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 10000000000L));
            preferences.edit().putString("uid", uid).apply();
        }
        MiAccountInfo account = new MiAccountInfo(uid, UUID.randomUUID().toString());
        Log.i(TAG, "login uid=" + uid);
        post(() -> listener.finishLoginProcess(0, account));
    }

    public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
        int code = payAnswer;
        Log.i(TAG, "pay " + info.getProductCode() + " order=" + info.getCpOrderId() + " count=" + info.getCount() + " answer=" + code);
        post(() -> listener.finishPayProcess(code));
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        post(() -> listener.onExit(10001));
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
