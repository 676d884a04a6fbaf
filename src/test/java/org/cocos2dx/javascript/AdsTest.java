/*
 * Robolectric tests of AppActivity's ads: the banner, the reward video with its fallbacks, native
 * ads at game moments, interstitials, icon ads and the load state query. Most tests launch with
 * launchWithAds so every slot reports loaded. They drive AppActivity's static entry points as the
 * scripts would, idle the main looper, then check views read by reflection, the ad SDK's log lines
 * and the exact strings sent to the scripts. State lives in AppActivity's static fields, which
 * AppTestBase resets before each test, so within a test the order of calls decides what is shown.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dreamgame.fruitbubble.mi.R;

import org.junit.Test;

public class AdsTest extends AppTestBase {
    /**
     * Exact script calls the tests match: REWARDED after an ad that grants the reward, CLOSED
     * after a native ad or interstitial shown at a game moment is closed.
     */
    private static final String REWARDED = "AdJavaCall.setRewardAdStatus('1','2')";
    private static final String CLOSED = "AdJavaCall.setRewardAdStatus('1','3')";

    private FrameLayout bannerContainer() {
        // Read by reflection; it is null after removeAds, so callers check it before use.
        return (FrameLayout) field(activity, "mBannerContainer");
    }

    private View nativeAd() {
        RelativeLayout container = (RelativeLayout) field(activity, "mNativeContainer");
        // Null when no native ad is on screen, which lets tests assert its absence with
        // assertNull.
        return container == null ? null : container.findViewById(R.id.native_ad_container);
    }

    private void showBannerNow() {
        AppActivity.showBanner();
        // The banner attaches asynchronously, so this waits until the container exists and holds
        // exactly one child.
        waitFor("banner shown", () -> bannerContainer() != null && bannerContainer().getChildCount() == 1);
    }

    @Test
    public void bannerShowsAtTheBottomAndHides() {
        launchWithAds();
        showBannerNow();
        FrameLayout container = bannerContainer();
        // The banner must sit at the bottom centre of the screen.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());

        AppActivity.hideBanner();
        // hideBanner hides and empties the container and then loads a replacement; waiting for
        // sBannerAdStatus makes sure that reload finished before the old container is checked.
        waitFor("a new banner loaded", () -> bannerContainer() != null && (boolean) field(activity, "sBannerAdStatus"));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, bannerContainer().getChildCount());
    }

    @Test
    public void removedBannerStaysAway() {
        launchWithAds();
        showBannerNow();
        FrameLayout container = bannerContainer();
        // removeAds must empty the shown container and drop the field to null.
        AppActivity.removeAds();
        idle();
        assertEquals(0, container.getChildCount());
        assertNull(bannerContainer());
        // A later show request must not bring a container back once ads are removed.
        activity.androidShowBanner();
        idle();
        assertNull(bannerContainer());
    }

    @Test
    public void dismissedBannerComesBackLater() {
        launchWithAds();
        showBannerNow();
        ViewGroup banner = (ViewGroup) bannerContainer().getChildAt(0);
        // The banner's second child is clicked as its dismiss control, which also starts a reload.
        banner.getChildAt(1).performClick();
        waitFor("a new banner loaded", () -> bannerContainer() != null && (boolean) field(activity, "sBannerAdStatus")
                && bannerContainer().isAttachedToWindow());
        AppActivity.showBanner();
        idle();
        // Show requests within 30 s of a dismissal are ignored.
        assertEquals("within 30 s of the dismissal", 0, bannerContainer().getChildCount());

        // Moving the dismissal stamp 30000 ms back puts it outside that window without waiting, so
        // delayShowBanner(0) may show the banner again.
        AppActivity.sBannerCloseTimer -= 30000;
        activity.delayShowBanner(0);
        waitFor("banner back", () -> bannerContainer().getChildCount() == 1);
    }

    @Test
    public void rewardVideoPlaysAndRewards() {
        launchWithAds();
        AppActivity.PlayVideoAD("shop");
        idle();
        assertTrue(scripts().contains(REWARDED));
        // After a rewarded play the status reads 1, and it reads 0 once the no-argument overload
        // has run.
        assertEquals(1, AppActivity.GetVideoADPlayStatus());
        AppActivity.PlayVideoAD();
        assertEquals(0, AppActivity.GetVideoADPlayStatus());
    }

    @Test
    public void withoutVideoTheNativeAdThenTheVideoInterstitialReward() {
        launchWithAds();
        // With the video marked unavailable, the native ad stands in, and closing it still grants
        // the reward.
        AppActivity.sVideoADStatus = 0;
        AppActivity.PlayVideoAD("shop");
        idle();
        nativeAd().findViewById(R.id.close_iv).performClick();
        assertEquals(REWARDED, scripts().get(scripts().size() - 1));

        // With native ads also unavailable, PlayRewardIntAD falls back to the video interstitial
        // slot, which also ends in REWARDED.
        AppActivity.sNativeAdsStatus = 0;
        AppActivity.PlayRewardIntAD("shop");
        idle();
        assertTrue(log("MMFullScreenInterstitialAd").contains("show " + AdParameter.InterVD_Ids));
        assertEquals(REWARDED, scripts().get(scripts().size() - 1));
    }

    @Test
    public void withNoAdTheRewardFails() {
        // A plain launch, without the accepted protocol, loads no ads, so the request fails.
        launch();
        AppActivity.PlayVideoAD("shop");
        idle();
        // The first script answer must be the failure call.
        assertEquals("AdJavaCall.setRewardAdStatus('2','2')", scripts().get(0));
    }

    @Test
    public void gameMomentShowsTheNativeAdAndItsCloseAnswers() {
        launchWithAds();
        // The close button's scale is set before the ad shows, and it must be read back from the
        // close view.
        AppActivity.setNativeCloseScale(0.5f);
        // Game moment 2 shows the native ad from Native_Ids[1], as its description and button
        // texts show.
        AppActivity.onAdEvent(2);
        idle();
        View ad = nativeAd();
        assertEquals("AD " + AdParameter.Native_Ids[1], ((TextView) ad.findViewById(R.id.desc_tv)).getText().toString());
        assertEquals("查看 " + AdParameter.Native_Ids[1], ((TextView) ad.findViewById(R.id.click_bn)).getText().toString());
        View close = ad.findViewById(R.id.close_iv);
        assertEquals(0.5f, close.getScaleX(), 0f);
        // Clicking the ad itself does not close it; only the close button removes the container
        // and answers CLOSED.
        ad.findViewById(R.id.click_bn).performClick();
        close.performClick();
        assertNull(field(activity, "mNativeContainer"));
        assertEquals(CLOSED, scripts().get(scripts().size() - 1));
        // The click must be queued in adList as an ad_click event for a nativeAd.
        assertTrue(AppActivity.adList.toString().contains("\"eventName\":\"ad_click\",\"ad_type\":\"nativeAd\""));
    }

    @Test
    public void gameMomentsAreThirtySecondsApartUnlessForced() {
        launchWithAds();
        // Moment 21 shows a native ad and starts the spacing between game moments.
        AppActivity.onAdEvent(21);
        idle();
        activity.removeNativeAd();
        // Reloads native slot 0, so any native ad shown next comes from Native_Ids[0].
        AppActivity.setAdPriorIdIndex(0);
        activity.reloadNativeAd(0);
        waitFor("native ad reloaded", () -> AppActivity.getAdState(4) == 1);
        int answers = scripts().size();
        // Moment 3, inside the 30 s gap, must show no native ad and no interstitial and send no
        // script answer.
        AppActivity.onAdEvent(3);
        idle();
        assertNull(nativeAd());
        assertFalse(log("MMFullScreenInterstitialAd").contains("show " + AdParameter.Inter_Ids));
        assertEquals(answers, scripts().size());

        // Moment 15 is shown despite the gap.
        AppActivity.onAdEvent(15);
        idle();
        assertEquals("AD " + AdParameter.Native_Ids[0], ((TextView) nativeAd().findViewById(R.id.desc_tv)).getText().toString());
    }

    @Test
    public void withoutNativeAdGameMomentsFallBackToInterstitials() {
        launchWithAds();
        // With no native ad, a game moment falls back to the video interstitial and answers
        // CLOSED.
        AppActivity.sNativeAdsStatus = 0;
        AppActivity.onAdEvent(4);
        idle();
        assertTrue(log("MMFullScreenInterstitialAd").contains("show " + AdParameter.InterVD_Ids));
        assertEquals(CLOSED, scripts().get(scripts().size() - 1));

        // Once the video interstitial reloads, it is marked unavailable and the interstitial timer
        // is cleared, so moment 19 must fall back to the plain interstitial.
        activity.reloadVDInterstitial(0);
        waitFor("video interstitial reloaded", () -> AppActivity.getAdState(1) == 1);
        AppActivity.sVDInterstitalAdStatus = 0;
        // Clears the interstitial timer so the moment's interstitial is allowed to show.
        setInterTimer(0);
        AppActivity.onAdEvent(19);
        idle();
        assertTrue(log("MMFullScreenInterstitialAd").contains("show " + AdParameter.Inter_Ids));
        // The plain interstitial's state, type 3, reads 0 after it is shown.
        assertEquals(0, AppActivity.getAdState(3));
    }

    private void setInterTimer(long value) {
        // Writes the private instance field mInterADTimer by reflection; any reflection error
        // fails the test.
        try {
            java.lang.reflect.Field field = AppActivity.class.getDeclaredField("mInterADTimer");
            field.setAccessible(true);
            field.setLong(activity, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void adStateTellsWhatIsLoaded() {
        launch();
        // Types 1 to 4 read 0 after a plain launch, which loads no ads, and 1 once launchWithAds
        // has loaded every slot.
        for (int type = 1; type <= 4; type++) assertEquals(0, AppActivity.getAdState(type));
        launchWithAds();
        for (int type = 1; type <= 4; type++) assertEquals(1, AppActivity.getAdState(type));
    }

    @Test
    public void pauseRemovesTheNativeAdAndALongPauseShowsOne() {
        launchWithAds();
        AppActivity.onAdEvent(20);
        idle();
        // Pausing must remove a shown native ad and answer CLOSED.
        controller.pause();
        assertNull(field(activity, "mNativeContainer"));
        assertEquals(CLOSED, scripts().get(scripts().size() - 1));

        activity.reloadNativeAd(0);
        waitFor("native ad reloaded", () -> AppActivity.getAdState(4) == 1);
        // Sets up a resume that may show a native ad: the interstitial timer is cleared, a max
        // level is set, ads are not removed, and mPauseTimer is moved 11 back so the pause counts
        // as long.
        setInterTimer(0);
        AppActivity.mMaxLevel = 1;
        AppActivity.mhasRemoveAds = false;
        // A negative offset makes the pause look longer than it was, without waiting in real time.
        AppActivity.mPauseTimer -= 11;
        controller.resume();
        idle();
        assertNotNull(nativeAd());
    }

    @Test
    public void iconAdShowsAtDesignCoordinatesAndHides() {
        launchWithAds();
        AppActivity.showIcon(240, 400, "level_map");
        idle();
        RelativeLayout icon = (RelativeLayout) field(activity, "mIconContainer");
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(width / 2, icon.getX(), 0f);
        // Coordinates are for a 480x800 design scaled by screen width, with y measured from the
        // bottom and offset by half the leftover height. On a 480x800 display, y 400 gives 800 -
        // (400 + 0) = 400, and x 240 gives half the width.
        assertEquals(height - (400 * width / 480 + (height - width * 800 / 480) / 2), icon.getY(), 0f);
        assertNotNull(icon.findViewById(R.id.icon_iv));

        // Hiding only sets the container GONE and keeps it; a replacement icon then loads.
        AppActivity.hideIcon();
        idle();
        assertEquals(View.GONE, icon.getVisibility());
        waitFor("icon reloaded", () -> AppActivity.sIconAdsStatus == 1);
    }

    @Test
    public void iconCloseButtonRemovesIt() {
        launchWithAds();
        AppActivity.showIcon(0, 0, "level_map");
        idle();
        RelativeLayout icon = (RelativeLayout) field(activity, "mIconContainer");
        // The close button, unlike hideIcon, empties the container, drops the field to null and
        // triggers a reload.
        icon.findViewById(R.id.icon_close).performClick();
        assertEquals(0, icon.getChildCount());
        assertNull(field(activity, "mIconContainer"));
        waitFor("icon reloaded", () -> AppActivity.sIconAdsStatus == 1);
    }
}
