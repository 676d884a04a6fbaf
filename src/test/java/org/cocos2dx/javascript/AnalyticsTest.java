/*
 * Tests that game events reach the two analytics SDKs as the app forwards them. TA events raised
 * before a pid is set are held back and go out when setPid runs. Nothing is resent on a second
 * setPid, and the holding lists are left empty. TA events are read back from the SDK's log lines.
 * The Umeng tests check that each statistics JSON from the scripts becomes the matching Umeng
 * call, and that bad input is logged as an exception.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsTest extends AppTestBase {
    /** The properties of each TA event of that name, in the order they went out. */
    private static List<JSONObject> tracked(String eventName) throws Exception {
        // Returns the properties of each tracked TA event with this name, in the order they were
        // sent.
        List<JSONObject> events = new ArrayList<>();
        for (String line : log("ThinkingAnalytics")) {
            // 7 is the length of "track " plus the space after the name: for "track shop_buy
            // {...}" the substring starts at 7 + 8 = 15, the opening brace.
            if (line.startsWith("track " + eventName + " ")) events.add(new JSONObject(line.substring(7 + eventName.length())));
        }
        return events;
    }

    private void launchWithTa() {
        launch();
        // setProtocolStatus is what starts TA here; a plain launch leaves TA silent, as
        // maxLevelBeforeTheProtocolWaitsForTa shows.
        AppActivity.setProtocolStatus();
    }

    @Test
    public void eventsWaitForThePidThenAllGoOutOnce() throws Exception {
        launchWithTa();
        // Waits until the ad SDK has queued at least one ad event, so the batch sent on setPid
        // includes an ad event.
        waitFor("an ad event", () -> !AppActivity.adList.isEmpty());
        AppActivity.goldEvent("{\"eventName\":\"shop_buy\",\"item\":\"bomb\"}");
        AppActivity.goldEvent("{\"eventName\":\"gold_get\",\"value\":50}");
        AppActivity.goldEvent("{\"eventName\":\"gold_lost\",\"value\":1}");
        // A string that is not JSON, which the events after it must outlive.
        AppActivity.goldEvent("not json");
        AppActivity.otherEvent("{\"eventName\":\"share\",\"to\":\"friends\"}");
        AppActivity.userEvent("{\"eventName\":\"coins\",\"value\":300}");
        AppActivity.levelEvent("{\"eventName\":\"level_end\",\"level\":3}");
        AppActivity.iapEvent("{\"eventName\":\"iap_start\",\"iapId\":\"gold_1\"}");
        // Nothing goes out before a pid is set.
        assertTrue(tracked("shop_buy").isEmpty());

        AppActivity.setPid("p1");
        assertEquals("bomb", tracked("shop_buy").get(0).getString("item"));
        assertEquals(50, tracked("gold_get").get(0).getInt("value"));
        // gold_lost is expected never to be tracked, even after setPid.
        assertTrue(tracked("gold_lost").isEmpty());
        assertEquals("friends", tracked("share").get(0).getString("to"));
        assertEquals(3, tracked("level_end").get(0).getInt("level"));
        assertEquals("gold_1", tracked("iap_start").get(0).getString("iapId"));
        assertTrue(log("ThinkingAnalytics").contains("user_set {\"coins\":300}"));
        assertTrue(log("ThinkingAnalytics").contains("login p1"));
        JSONObject adLoad = tracked(AdParameter.Event_ad_load_start).get(0);
        // Ad events carry the version_code super property.
        assertEquals("xiaomi_1.0.0", adLoad.getString("version_code"));
        // The holding lists are emptied once sent.
        assertTrue(AppActivity.adList.isEmpty() && AppActivity.iapEventList.isEmpty());

        // An event raised after the first setPid.
        AppActivity.goldEvent("{\"eventName\":\"gold_consume\",\"value\":7}");
        // The repeated setPid must not resend the first batch: shop_buy and iap_start still appear
        // once, while gold_consume has gone out.
        AppActivity.setPid("p1");
        assertEquals(1, tracked("shop_buy").size());
        assertEquals(1, tracked("iap_start").size());
        assertEquals(7, tracked("gold_consume").get(0).getInt("value"));
        assertEquals("p1", AppActivity.getGamePid());
    }

    @Test
    public void maxLevelBecomesAUserProperty() {
        launchWithTa();
        AppActivity.setPid("p1");
        AppActivity.setMaxLevel(7);
        assertTrue(log("ThinkingAnalytics").contains("user_set {\"max_level\":7}"));
    }

    @Test
    public void maxLevelBeforeTheProtocolWaitsForTa() {
        launch();
        // With a pid but no accepted protocol, nothing reaches TA.
        AppActivity.setPid("p1");
        AppActivity.setMaxLevel(4);
        assertTrue(log("ThinkingAnalytics").isEmpty());
        // The held max level goes out as a user property as soon as setProtocolStatus starts TA.
        AppActivity.setProtocolStatus();
        assertTrue(log("ThinkingAnalytics").contains("user_set {\"max_level\":4}"));
    }

    @Test
    public void videoPlayTimeCarriesItsDuration() throws Exception {
        launchWithAds();
        AppActivity.setPid("p1");
        AppActivity.PlayVideoAD("shop");
        idle();
        JSONObject playTime = tracked(AdParameter.Event_ad_video_play_time).get(0);
        assertEquals("shop", playTime.getString("ad_situation"));
        // Only presence and sign are checked, since the real play time varies.
        assertTrue(playTime.getDouble("#duration") >= 0);
    }

    @Test
    public void levelEventsCarryTheTimeSinceTheLevelStarted() throws Exception {
        launchWithTa();
        AppActivity.setPid("p1");
        AppActivity.levelEvent("{\"eventName\":\"level_start\"}");
        // Starts the level clock, so level_end carries level_duration and the earlier level_start
        // does not.
        AppActivity.sLevelEventTime();
        AppActivity.levelEvent("{\"eventName\":\"level_end\"}");
        // Has no eventName, so it is logged as a bad level event and dropped.
        AppActivity.levelEvent("{\"level\":2}");
        assertTrue(!tracked("level_start").get(0).has("level_duration"));
        assertTrue(log("TAEvent").contains("bad level event {\"level\":2}"));
        assertTrue(tracked("level_end").get(0).getDouble("level_duration") >= 0);
        // The stored ad placement name must be readable back through the activity.
        AppActivity.ad_situation("Level_pause");
        assertEquals("Level_pause", activity.getAd_situation());
    }

    @Test
    public void statisticsEventsReachUmeng() {
        launch();
        String[] events = {
                "{\"name\":\"TRACK_START_LEVEL\",\"values\":\"3\"}",
                "{\"name\":\"TRACK_CLEAR_LEVEL\",\"values\":\"3\"}",
                "{\"name\":\"TRACK_FAILD_LEVEL\",\"values\":\"4\"}",
                "{\"name\":\"TRACK_LEVEL_UP\",\"values\":\"5\"}",
                "{\"name\":\"TRACK_USE_PROP\",\"Name\":\"bomb\",\"val1\":\"2\",\"val2\":\"10\"}",
                "{\"name\":\"TRACK_IAP_BUY\",\"Name\":\"gold_1\",\"val1\":\"600\",\"val2\":\"1\"}",
                "{\"name\":\"TRACK_BUY_PROP\",\"values\":[{\"key\":\"prop\",\"val\":\"bomb\",\"val1\":\"30\"}]}",
                "{\"name\":\"share\",\"values\":[{\"key\":\"to\",\"val\":\"friends\"},{\"key\":\"from\",\"val\":\"menu\"}]}",
                "{\"name\":\"TRACK_LEVEL_UP\",\"values\":\"five\"}",
        };
        // The numbers in the expected Umeng lines are the strings parsed, e.g. val1 "600" is paid
        // as 6.0 and val2 "10" is used as 10.0. Values arrays become maps, and an entry with val1
        // goes to onEventValue with that number.
        for (String event : events) AppActivity.onStatisticsEvent(event);
        AppActivity.onStatisticsEvent("{");
        List<String> umeng = log("Umeng");
        assertTrue(umeng.containsAll(List.of("startLevel 3", "finishLevel 3", "failLevel 4", "setPlayerLevel 5",
                "use bomb 2 10.0", "pay 6.0 1.0 1", "onEvent TRACK_IAP_BUY {IapName=gold_1}",
                "onEventValue TRACK_BUY_PROP {prop=bomb} 30", "onEvent share {from=menu, to=friends}")));
        // The non-numeric level "five" and the truncated "{" each log one exception under
        // UmengTrack, which makes the count 2.
        assertEquals(2, log("UmengTrack").stream().filter(line -> line.contains("exception")).count());
    }

    @Test
    public void resumeAndPauseReachUmeng() {
        launch();
        controller.pause();
        // The activity forwards its own resume and pause to Umeng in that order, and nothing else
        // is logged under that tag from launch to pause.
        assertEquals(List.of("onResume AppActivity", "onPause AppActivity"), log("Umeng"));
    }
}
