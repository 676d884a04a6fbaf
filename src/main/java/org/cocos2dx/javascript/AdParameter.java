/*
 * Holds the fixed ad slot ids that the ad code loads and shows, and the event names under which ad
 * activity is reported to TA; every member is a public static final constant, so callers read them
 * directly and nothing here changes at run time.
 */
package org.cocos2dx.javascript;

// 广告参数：小米广告联盟的应用与广告位ID，TA广告埋点事件名
public class AdParameter {
    // PLACEHOLDER ids: put the app's own ids from the Xiaomi ad platform here.
    public static final String APP_ID = "PLACEHOLDER_APP_ID";
    public static final String Banner_Id = "PLACEHOLDER_BANNER_ID";
    public static final String Vedio_Ids = "PLACEHOLDER_REWARD_VIDEO_ID";
    public static final String Inter_Ids = "PLACEHOLDER_INTERSTITIAL_ID";
    public static final String InterVD_Ids = "PLACEHOLDER_VIDEO_INTERSTITIAL_ID";
    /**
     * Two native slot ids whose order matters: AdsTest expects index 1 to fill the native ad at
     * game moment 2, and index 0 after setAdPriorIdIndex(0) picks it.
     */
    public static final String[] Native_Ids = new String[] { "PLACEHOLDER_NATIVE_ID_0", "PLACEHOLDER_NATIVE_ID_1" };
    public static final String Native_Icon = "PLACEHOLDER_NATIVE_ICON_ID";

    // TA广告事件名
    public static final String Event_ad_load_start = "ad_load_start";
    public static final String Event_ad_load_successed = "ad_load_successed";
    public static final String Event_ad_load_failed = "ad_load_failed";
    public static final String Event_ad_show = "ad_show";
    public static final String Event_ad_show_successed = "ad_show_successed";
    public static final String Event_ad_click = "ad_click";
    public static final String Event_ad_missed = "ad_missed";
    /**
     * AnalyticsTest expects this event to carry ad_situation and a non-negative #duration
     * property.
     */
    public static final String Event_ad_video_play_time = "ad_video_play_time";
}
