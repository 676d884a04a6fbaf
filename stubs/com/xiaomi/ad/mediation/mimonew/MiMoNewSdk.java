// Stand-in for the Xiaomi ad mediation SDK's entry point (the SDK is not rebuilt here): it starts at
// once and answers onSuccess on the main thread.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.util.Log;

import com.xiaomi.ad.mediation.AdCallbacks;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        Log.i("MiMoNewSdk", "init " + appId + " " + appName);
        AdCallbacks.post(listener::onSuccess);
    }
}
