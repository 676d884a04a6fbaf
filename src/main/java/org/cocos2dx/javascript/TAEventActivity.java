/*
 * Turns JSON strings from the game scripts into ThinkingAnalytics calls: the event name travels
 * under eventName, and every other key becomes an event property. init must run first, because
 * every method reaches the SDK through the static mInstance. The send methods share one
 * parse-and-track path. sendLevelEvent differs by adding level_duration measured from the last
 * levelEventTime call, and sendUserInfo sets a user property instead of tracking an event. A
 * string that fails to parse is logged and dropped.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONException;
import org.json.JSONObject;

// TA埋点：把脚本传来的原始JSON事件 {"eventName":..., 其他属性...} 转成TA事件
public class TAEventActivity {
    private static final String TAG = "TAEvent";
    // PLACEHOLDER: the app's own TA project id and receiver address go here.
    private static final String TA_APP_ID = "PLACEHOLDER_TA_APP_ID";
    private static final String TA_SERVER_URL = "https://ta-receiver.example";
    /**
     * Static and set only by init, so every instance of this class talks to the same SDK object.
     */
    private static ThinkingAnalyticsSDK mInstance = null;
    /**
     * Empty until setVersionCode; setSuperProperties sends whatever it holds at that moment, so
     * setVersionCode must come first for version_code to appear on later events.
     */
    private static String mVersionCode = "";
    /**
     * Zero means no level clock has been started, so level events carry no duration.
     */
    private long mLevelStartTime = 0;

    /**
     * The SDK's shared instance for this project id and receiver.
     */
    public void init(Context context) {
        mInstance = ThinkingAnalyticsSDK.sharedInstance(context, TA_APP_ID, TA_SERVER_URL);
    }

    public static void setVersionCode(String versionCode) {
        mVersionCode = versionCode;
    }

    //公共属性：版本号
    public static void setSuperProperties() {
        try {
            JSONObject properties = new JSONObject();
            properties.put("version_code", mVersionCode);
            mInstance.setSuperProperties(properties);
        } catch (JSONException e) {
            Log.e(TAG, "setSuperProperties " + e);
        }
    }

    public void setUserId(String userId) {
        mInstance.identify(userId);
    }

    public void setLoginId(String loginId) {
        mInstance.login(loginId);
    }

    /**
     * The six send methods differ only by name; each parses the string and tracks it the same way.
     */
    public void sendAdEvent(String eventRawData) {
        track(eventRawData);
    }

    public void sendEventHb(String eventRawData) {
        track(eventRawData);
    }

    public void sendEventShop_buy(String eventRawData) {
        track(eventRawData);
    }

    public void sendEventGold_get_cost(String eventRawData) {
        track(eventRawData);
    }

    public void sendEventOther(String eventRawData) {
        track(eventRawData);
    }

    public void sendIapEvent(String eventRawData) {
        track(eventRawData);
    }

    //关卡事件：levelEventTime之后的关卡事件带上关卡用时(秒)
    public void sendLevelEvent(String eventRawData) {
        try {
            JSONObject json = new JSONObject(eventRawData);
            // Skips the duration until levelEventTime has run once.
            if (mLevelStartTime != 0) {
                // Seconds as a double, e.g. a start 12,500 ms ago gives 12.5. The start is not
                // reset here, so each later level event measures from the same start until
                // levelEventTime runs again.
                json.put("level_duration", (SystemClock.elapsedRealtime() - mLevelStartTime) / 1000.0);
            }
            track(json);
        } catch (JSONException e) {
            Log.e(TAG, "bad level event " + eventRawData);
        }
    }

    //用户属性 {"eventName":"max_level","value":N}
    public void sendUserInfo(String eventRawData) {
        try {
            JSONObject json = new JSONObject(eventRawData);
            JSONObject properties = new JSONObject();
            // Turns the pair into one property, e.g. {"eventName":"max_level","value":7} sets
            // max_level=7. A missing key throws, and the event is logged as bad.
            properties.put(json.getString("eventName"), json.get("value"));
            mInstance.user_set(properties);
        } catch (JSONException e) {
            Log.e(TAG, "bad user event " + eventRawData);
        }
    }

    //开始计时，该事件下次上报时带上时长
    public void adEventTime(String eventName) {
        mInstance.timeEvent(eventName);
    }

    public void levelEventTime() {
        // Uses elapsedRealtime, which keeps counting through sleep and clock changes, so the
        // durations above stay non-negative.
        mLevelStartTime = SystemClock.elapsedRealtime();
    }

    private void track(String eventRawData) {
        try {
            // A string that is not a JSON object, or has no eventName, ends in the log here
            // instead of reaching TA.
            track(new JSONObject(eventRawData));
        } catch (JSONException e) {
            Log.e(TAG, "bad event " + eventRawData);
        }
    }

    private void track(JSONObject json) throws JSONException {
        // Throws when eventName is absent, e.g. {"level":2}, so the caller logs it and nothing is
        // tracked.
        String eventName = json.getString("eventName");
        // Removed from the same object before sending, so the name does not also go out as a
        // property; the caller's object is changed.
        json.remove("eventName");
        mInstance.track(eventName, json);
    }
}
