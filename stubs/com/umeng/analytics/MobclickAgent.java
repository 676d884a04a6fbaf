// Stand-in for the Umeng SDK's statistics agent (the analytics service is not rebuilt here): each
// call is written to the log, tag "Umeng", with its name and values.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onResume(Context context) {
        Log.i("Umeng", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("Umeng", "onPause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Log.i("Umeng", "onEvent " + eventId + " " + values);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> values, int value) {
        Log.i("Umeng", "onEventValue " + eventId + " " + values + " " + value);
    }
}
