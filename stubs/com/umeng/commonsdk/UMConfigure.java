// Stand-in for the Umeng SDK's set-up (the analytics service is not rebuilt here): each call is
// written to the log, tag "Umeng".
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
        Log.i("Umeng", "setLogEnabled " + enabled);
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("Umeng", "init " + context.getPackageName() + " deviceType=" + deviceType);
    }
}
