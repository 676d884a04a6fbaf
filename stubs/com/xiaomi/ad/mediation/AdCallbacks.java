// Part of the stand-in for the Xiaomi ad mediation SDK (not rebuilt here): an ad SDK answers the app
// on the main thread, whatever thread asked, and never within the call itself.
package com.xiaomi.ad.mediation;

import android.os.Handler;
import android.os.Looper;

public final class AdCallbacks {
    private AdCallbacks() {}

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
