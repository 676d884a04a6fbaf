// Stand-in for the TA (ThinkingData) analytics SDK (the analytics service is not rebuilt here): each
// tracked event, user property and id is written to the log, tag "ThinkingAnalytics", one line each:
// the event's name and its properties as JSON, the super properties and a timed event's duration
// ("#duration", in seconds) included.
package cn.thinkingdata.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalytics";
    private static ThinkingAnalyticsSDK instance;
    private final Map<String, Long> timedEvents = new HashMap<>();
    private JSONObject superProperties = new JSONObject();

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK();
            Log.i(TAG, "init " + appId);
        }
        return instance;
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        superProperties = copy(properties, new JSONObject());
        Log.i(TAG, "setSuperProperties " + superProperties);
    }

    public synchronized void timeEvent(String eventName) {
        timedEvents.put(eventName, SystemClock.elapsedRealtime());
    }

    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject event = copy(properties, copy(superProperties, new JSONObject()));
        Long start = timedEvents.remove(eventName);
        try {
            if (start != null) {
                event.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
            }
        } catch (JSONException ignored) {
        }
        Log.i(TAG, "track " + eventName + " " + event);
    }

    public void user_set(JSONObject properties) {
        Log.i(TAG, "user_set " + properties);
    }

    public void identify(String distinctId) {
        Log.i(TAG, "identify " + distinctId);
    }

    public void login(String accountId) {
        Log.i(TAG, "login " + accountId);
    }

    private static JSONObject copy(JSONObject from, JSONObject to) {
        try {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                to.put(key, from.get(key));
            }
        } catch (JSONException ignored) {
        }
        return to;
    }
}
