/*
 * Hosts the Cocos2d-x game and connects it to platform SDKs: once the stored protocol flag is
 * true, it starts event tracking, analytics, the ad mediation SDK and game-center login. Six ad
 * kinds (reward video, full-screen interstitial, video interstitial, native overlay, icon and
 * bottom banner) each cycle through load, status flag, show and delayed reload, driven by one-shot
 * Timer tasks. Results reach the game script through Cocos2dxJavascriptJavaBridge.evalString on
 * the GL thread. Tracking events wait in static lists until a pid and TAEvent exist, and
 * sendAllEvent then flushes them. Static entry points use the instance stored in onCreate, so they
 * must not run before it.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umzid.R;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static methods below reach instance state through athis and mInstance. Both point at this
 * activity once onCreate has run as task root. An instance that is not task root returns before
 * assigning them, so they keep pointing at the earlier instance.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Assigned in onCreate only when the activity is task root. Static methods dereference it
     * without checks, so calling them while it is still null throws a NullPointerException.
     */
    public static AppActivity athis;
    /**
     * Used as the prefix of GetPlatformUniqueID and of the "channel_version" string from
     * GetPlatformVersion. It is also the first field of the purchase success info sent to the
     * game.
     */
    public  static String mAndroidChannel = "xiaomi";
    /**
     * Null means no successful login yet. miLogin only starts a login while it is null, and
     * DoBilling only goes ahead once login code 0 has filled it in.
     */
    public static String mMiUid;
    public static String mMiSessionId;
    public static String mIapStr;
    public static int mIAPStatus;
    /**
     * Loaded from the "atw" preferences. While it is false, onCreate skips all SDK start-up, which
     * waits for setProtocolStatus or saveLocalData to report acceptance.
     */
    public static Boolean mProtocolStatus = false;
    /**
     * Starts true, and getLocalData can only set it true. Banner show and hide calls therefore
     * return at once until showBanner or hideBanner clears it. onResume also skips its native ad
     * while it is true.
     */
    public static Boolean mhasRemoveAds = true;
    /**
     * Included in every ad tracking payload built by sendAdEvent. onResume requires it to be at
     * least 1 before it shows a resume native ad.
     */
    public static int mMaxLevel = 0;
    /**
     * Holds seconds, not milliseconds. It is set on pause and when reward or video interstitial
     * ads close. onResume shows its ad only when more than 10 seconds have passed since this
     * value.
     */
    public static long mPauseTimer = 0;
    /**
     * The value "0" marks the unique id as not generated yet; GetPlatformUniqueID replaces it on
     * first use.
     */
    public  static String mADID = "0";
    // RELOAD_DELAY:重新触发广告加载间隔 单位：毫秒
    private static int RELOAD_DELAY = 6 * 1000;
    private MMAdBanner mAdBanner = null;
    private MMBannerAd mBannerAd = null;
    private MMBannerAd.AdBannerActionListener mAdBannerListner = null;
    /**
     * Set when a banner finishes loading and cleared as soon as a show is requested, so one loaded
     * banner is shown at most once.
     */
    private boolean sBannerAdStatus = false;    //true：已加载成功
    private boolean sBannerAdShowStatus = false;
    private FrameLayout mBannerContainer = null;
    /**
     * Records that the game wants the banner visible. onBannerAdLoaded shows a banner that arrives
     * late when this is true. The native overlay saves this value and later restores it.
     */
    private static boolean sBannerNeedShow = false;
    public static boolean sBannerNeedShowBak = false;
    /**
     * Milliseconds at which the user dismissed the banner. androidShowBanner refuses to show
     * anything within 30000 ms of this time.
     */
    public static long sBannerCloseTimer = 0;
    public static MMAdRewardVideo mRewardVideoAd = null;
    /**
     * Holds the loaded reward ad. It is not cleared after showing, so hasVideoAd also needs
     * sVideoADStatus equal to 1.
     */
    private MutableLiveData<MMRewardVideoAd> mRewardAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mRewardAdError = new MutableLiveData<>();

    /**
     * 1 while a loaded reward video waits to be shown; 0 while loading and after the video has
     * been shown.
     */
    public static int sVideoADStatus = 0;
    /**
     * Outcome passed to the game: 0 while playing, 1 when the reward was earned or the video
     * completed, 2 on error, on skip, or on a close without reward.
     */
    public static int sVideoADPlayStatus = 0;

    private static Context mContext;
    private MMAdFullScreenInterstitial mAdInterstitial = null;
    private MutableLiveData<MMFullScreenInterstitialAd> mInterstitialAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mInterstitialAdError = new MutableLiveData<>();
    /**
     * Seconds at which the last non-reward video interstitial, interstitial or native ad was
     * shown. Non-forced availability checks require 30 seconds to have passed since this time.
     */
    private long mInterADTimer = 0;
    private MutableLiveData<MMFullScreenInterstitialAd> mVDInterstitialAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mVDInterstitialAdError= new MutableLiveData<>();
    private MMAdFullScreenInterstitial mAdVDInterstitial = null;
    public static int sInterstitalAdStatus = 0;
    public static int sVDInterstitalAdStatus = 0;
    /**
     * Chooses which callback is sent when the video interstitial closes: (1,2) when it stood in
     * for a reward video, (1,3) otherwise.
     */
    private boolean mVDIntNeedReward = false;
    public static int sNativeAdsStatus = 0;
    private MutableLiveData<MMFeedAd> mNativeAdData = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mNativeAdError = new MutableLiveData<>();
    private RelativeLayout mNativeContainer = null;
    private static float mNativeBtnScale = 0.7f;
    /**
     * Value copied into mNativeCurIndex after a native ad is shown, so the next load starts again
     * from the preferred slot.
     */
    private static int mNativePriorIndex = 1;
    /**
     * Slot in mAdNative used by the next load. A failed load moves it to the next slot, wrapping
     * at the length of AdParameter.Native_Ids.
     */
    private static int mNativeCurIndex = 1;
    /**
     * Two feed loaders, one for each of AdParameter.Native_Ids[0] and [1], filled by initNativeAd
     * before the first native load.
     */
    private MMAdFeed[] mAdNative = new MMAdFeed[] { null, null };
    /**
     * True from the native ad's onAdShown until removeNativeAd runs; removeNativeAd does nothing
     * while it is false.
     */
    private static boolean mNativeIsShowing = false;
    private boolean mNativeNeedReward = false;
    public static int sIconAdsStatus = 0;
    private MutableLiveData<MMFeedAd> mIconAdData = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mIconAdError = new MutableLiveData<>();
    private RelativeLayout mIconContainer = null;
    private MMAdFeed mAdIcon = null;
    private static float mIconBtnScale = 0.7f;
    private static final String BANNER_TAG = "BannerADDebug";
    private static final String INTER_TAG = "InterADDebug";
    private static final String VDINTER_TAG = "VDInterADDebug";
    private static final String VEDIO_TAG = "VedioADDebug";
    private static final String NATIVE_TAG = "NativeADDebug";
    private static final String ICON_TAG = "IconADDebug";
    public static final String GOOGLE_MARKET_PREFIX = "market://details?id=";
    public static int mSNSLoginStatus = 0;
    public static String mSNSOpenID = "0";
    public static String mSNSTokenID = "0";
    public static int mGetUrl = 0;
    /**
     * Created by initTASDK. While it is null or get_pid is empty, the queuing event helpers below
     * add their data to the lists instead of sending it.
     */
    public static TAEventActivity TAEvent = null;
    public static String ad_situationStr = "";
    //ta埋点要传输的数据
    public static String get_pid= "";
    /**
     * Situation labels sent with each ad kind's tracking events. The show paths overwrite them
     * with the situation of the current request.
     */
    public static String sInVideoADSituation = "open";
    public static String sInADSituation = "open";
    public static String sVideoSituation = "open";
    public static String sIconSituation = "level_map";
    public static String sNativeSituation = "open";
    /**
     * Queues filled while tracking is not ready and drained in declaration order by sendAllEvent.
     * Nothing here limits their size.
     */
    public static List<String> adList=new ArrayList<>();
    public static List<String> hbEventList=new ArrayList<>();
    public static List<String> goldEventList=new ArrayList<>();
    public static List<String> timeEventList=new ArrayList<>();
    public static List<String> otherEventList=new ArrayList<>();
    public static List<String> userEventList=new ArrayList<>();
    public static List<String> levelEventList=new ArrayList<>();
    public static List<String> iapEventList=new ArrayList<>();
    /**
     * Set true once setPid has applied a pid to an existing TAEvent, so initTASDK does not apply
     * it a second time.
     */
    private boolean mTAPidStatus = false;
    private static final String TA_NATIVE = "nativeAd";
    private static final String TA_ICON = "iconAd";
    private static final String TA_INTER = "interstitial";
    private static final String TA_INTERVD = "inter_video";
    private static final String TA_VIDEO = "rewarded_video";
    /**
     * Same object as athis, typed as the base activity. It is used for UI-thread and GL-thread
     * posting and as the Context for SDK calls.
     */
    private static Cocos2dxActivity mInstance = null;
    /**
     * Stores the instance and then decides whether start-up can begin. Without stored acceptance
     * the SDKs stay idle until the game reports acceptance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        // An activity that is not the task root returns here without touching the statics and
        // without starting any SDK.
        if (!isTaskRoot()) {
            return;
        }
        mInstance = this;
        athis = this;
        mContext = this;
        Log.d("xiaomi_debug", "Activity oncreate");

        // Stored flags are read first so that the protocol check below sees an acceptance from an
        // earlier run.
        getLocalData();
        if(mProtocolStatus)
        {
            // The game-center SDK is told about the acceptance before initAllSDK starts login and
            // the ad SDK.
            MiCommplatform.getInstance().onUserAgreed(mInstance);
            athis.initAllSDK();
        }
    }

    /**
     * Flags are stored as the strings "true" and "false" in the private "atw" preferences file,
     * matching what saveLocalData and setProtocolStatus write.
     */
    private void getLocalData()
    {
        SharedPreferences atwPreference = getSharedPreferences("atw",MODE_PRIVATE);
        if(atwPreference.getString("acceptedProtocol","false").equals("true"))
        {
            Log.d("xiaomi_debug", "acceptedProtocol: true");
            mProtocolStatus = true;
        }
        if(atwPreference.getString("hasRemoveAds","false").equals("true"))
        {
            Log.d("xiaomi_debug", "hasRemoveAds: true");
            mhasRemoveAds= true;
        }
    }
    /**
     * Called from initAllSDK, from both permission paths and from onActivityResult, so it can run
     * more than once in one process.
     */
    public void initUmengSDK()
    {
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(mInstance, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * Each call creates its own Timer, and initAdSDK then runs on that timer's background thread
     * after delay milliseconds.
     */
    public void delayInitAdSDK(int delay) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                initAdSDK();
            }
        };

        Timer timer = new Timer();
        timer.schedule(task, delay);
    }

    /**
     * From API 23 (Android 6.0) permissions are checked at run time. Older versions start up at
     * once with a fixed 2000 ms ad delay instead of delay.
     */
    public void delayRequestPermission(int delay){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission(delay);//动态获取权限
        } else {
            delayInitAdSDK(2000);
            initUmengSDK();
        }
    }

    /**
     * Tracking starts first so that a pid set earlier can be applied. The ad SDK is scheduled 2
     * seconds later, analytics start, and login begins at once on a timer thread.
     */
    private void initAllSDK()
    {
        initTASDK();
        delayInitAdSDK(2000);
        initUmengSDK();
        delayMiLogin(0);
    }
    private void initTASDK(){
        TAEvent = new TAEventActivity();
        TAEvent.init(athis);
        TAEventActivity.setVersionCode(GetPlatformVersion());

        //没有错误且get_pid不为空就设置TA;
        if(!mTAPidStatus && !"".equals(getPid())){
            // A pid that arrived before TAEvent existed was only stored. Calling setPid again now
            // applies it and flushes the queued events.
            setPid(getPid());
        }

    }

    //动态申请权限
    private void checkAndRequestPermission(int delay) {
        // Collects the missing phone-state, storage and fine-location permissions. If any are
        // missing, RequestPermissionActivity opens after delay with request code 2000, and
        // onActivityResult finishes start-up. Otherwise start-up goes ahead directly.
        try {
            List<String> lackedPermission = new ArrayList<String>();
            //电话权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            // 位置权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (lackedPermission.size() > 0) {
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, RequestPermissionActivity.class);
                        // Request code 2000 must match the check in onActivityResult. That method
                        // starts the ad SDK and analytics only when the result carries
                        // hasPermission set to true.
                        AppActivity.this.startActivityForResult(intent,2000);
                    }
                };
                Timer timer = new Timer();
                timer.schedule(task, delay);
            } else {
                // 权限都已经有了
                delayInitAdSDK(delay);
                initUmengSDK();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //启动新的Activity
    protected void startActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }
    /**
     * Runs miLogin on a new Timer thread after delay milliseconds. miLogin itself returns at once
     * when a uid is already known.
     */
    public void delayMiLogin(long delay)
    {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                miLogin();
            }
        };

        Timer timer = new Timer();
        timer.schedule(task, delay);
    }

    //初始化广告SDK
    private void initAdSDK() {
        // Ads are requested only from onSuccess. A failed initialisation leaves every ad kind
        // unloaded, and nothing here retries it.
        MiMoNewSdk.init(athis, AdParameter.APP_ID, getString(R.string.app_name),
                new MIMOAdSdkConfig.Builder().setDebug(false)
                        .setStaging(false)
                        .build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        initAd();
                    }

                    @Override
                    public void onFailed(int code) {
                    }
                });
    }
    /**
     * Starts the first load of every ad kind. Each kind then keeps itself loaded through its own
     * reload timers.
     */
    public void initAd()
    {
        loadBanner();
        loadVideo();
        initNativeAd();
        loadIconAd();
        loadInterstitial();
        loadVDInterstitial();
    }
    /**
     * Writes only false-to-true transitions, so passing false never clears a stored flag. commit
     * writes synchronously; after that, maxLevel is stored and sent as a max_level user event even
     * when no flag changed.
     */
    public static void saveLocalData(boolean hasRemoveAds,boolean acceptedProtocol,int maxLevel)
    {
        SharedPreferences atwPreference = athis.getSharedPreferences("atw",MODE_PRIVATE);
        SharedPreferences.Editor editor = atwPreference.edit();
        if(hasRemoveAds && !mhasRemoveAds)
        {
            mhasRemoveAds = true;
            editor.putString("hasRemoveAds", "true");

        }
        if(acceptedProtocol && !mProtocolStatus)
        {
            MiCommplatform.getInstance().onUserAgreed(mInstance);
            // Performs the same start-up that onCreate performs after an earlier acceptance. The
            // mProtocolStatus check above stops this method from running it twice.
            athis.initAllSDK();
            mProtocolStatus = true;
            editor.putString("acceptedProtocol", "true");
        }
        editor.commit();
        mMaxLevel = maxLevel;
        // Builds the payload by concatenation; with maxLevel 12 it is
        // {"eventName":"max_level","value":12}.
        userEvent("{\"eventName\":\"max_level\",\"value\":" + maxLevel + "}");
        Log.d("xiaomi_debug", "maxlevel=" +maxLevel);
    }

    public static void setMaxLevel(int max_level)
    {
        mMaxLevel = max_level;
        userEvent("{\"eventName\":\"max_level\",\"value\":" + max_level + "}");
    }

    /**
     * Unlike saveLocalData, it does not check mProtocolStatus first, so each call runs
     * onUserAgreed and initAllSDK again.
     */
    public static void setProtocolStatus()
    {
        mProtocolStatus = true;
        Log.d("xiaomi_debug", "setProtocolStatus");
        MiCommplatform.getInstance().onUserAgreed(mInstance);
        athis.initAllSDK();
        SharedPreferences atwPreference = athis.getSharedPreferences("atw",MODE_PRIVATE);
        SharedPreferences.Editor editor = atwPreference.edit();
        editor.putString("acceptedProtocol", "true");
        editor.commit();
    }

    /**
     * Sets the flag so later show and hide calls return early, then detaches and destroys the
     * current banner.
     */
    public static void removeAds()
    {
        mhasRemoveAds = true;
        removeBanner();
    }

    // ----------激励广告---------------------------------------------------
    private void reloadVideo(int delay) {
        // The retry runs on a Timer thread. loadVideo replaces mRewardVideoAd with a fresh loader
        // on each call.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                athis.loadVideo();
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, delay);
    }
    /**
     * Creates a new loader, sets the status to 0 and requests a portrait 1080x1920 ad with
     * deeplink support. The listener stores a loaded ad and sets the status to 1. A null ad or a
     * load error retries after RELOAD_DELAY, which is 6 seconds.
     */
    private void loadVideo() {
        mRewardVideoAd = new MMAdRewardVideo(getApplication(), AdParameter.Vedio_Ids);
        mRewardVideoAd.onCreate();
        sVideoADStatus = 0;
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.rewardCount = 5;  // 如果广告平台支持，会展示作为奖励弹出层辅助信息；
        adConfig.rewardName = "金币";  // 如果广告平台支持，会展示作为奖励弹出层辅助信息；
        adConfig.userId = "test1234";  // 用户id,服务端回调时候用来标识用户;
        adConfig.setRewardVideoActivity(mInstance);
        MMAdRewardVideo.RewardVideoAdListener listener = new MMAdRewardVideo.RewardVideoAdListener()  {

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {//load ok
                if (ad != null) {
                    mRewardAd.setValue(ad);
                    sVideoADStatus = 1;
                    sendAdEvent(AdParameter.Event_ad_load_successed, TA_VIDEO, sVideoSituation, 0);
                    Log.d(VEDIO_TAG, "加载成功");
                } else {
                    // A load callback with a null ad is recorded as error -100 and then handled
                    // like a load error.
                    mRewardAdError.setValue(new MMAdError(-100));
                    sendAdEvent(AdParameter.Event_ad_load_failed, TA_VIDEO, sVideoSituation, 0);
                    reloadVideo(RELOAD_DELAY);
                }
            }
            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                mRewardAdError.setValue(error);
                sendAdEvent(AdParameter.Event_ad_load_failed, TA_VIDEO, sVideoSituation, 0);
                reloadVideo(RELOAD_DELAY);
                Log.d(VEDIO_TAG, "加载失败 code:" + error.errorCode + ",error:" + error.errorMessage);
            }

        };
        mRewardVideoAd.load(adConfig, listener);
        sendAdEvent(AdParameter.Event_ad_load_start, TA_VIDEO, sVideoSituation, 0);
    }
    private Boolean hasVideoAd()
    {
        if(mRewardAd.getValue() != null && sVideoADStatus == 1){
            return  true;
        }
        return false;
    }
    /**
     * Attaches a fresh interaction listener before showing. Playback outcomes reach the game as
     * AdJavaCall.setRewardAdStatus(status,'2'), where status comes from sVideoADPlayStatus.
     */
    private void showVideoAd()
    {
        if (mRewardAd.getValue() == null) {
            return;
        }
        mRewardAd.getValue().setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd mmAdRewardVideo) {
                // Marks the ad as used and schedules the next load right away, so a new video can
                // be ready soon after this one.
                sVideoADStatus = 0;
                timeEvent(AdParameter.Event_ad_video_play_time);
                sendAdEvent(AdParameter.Event_ad_show, TA_VIDEO, sVideoSituation, 0);
                reloadVideo(RELOAD_DELAY);
                Log.d(VEDIO_TAG, "视频广告开始播放");
            }

            @Override
            public void onAdClicked(MMRewardVideoAd mmAdRewardVideo) {
                sendAdEvent(AdParameter.Event_ad_click, TA_VIDEO, sVideoSituation, 0);
            }

            @Override
            public void onAdError(MMRewardVideoAd mmAdRewardVideo, MMAdError mmAdError) {
                sVideoADPlayStatus = 2;
                mInstance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // evalString is posted to the GL thread through runOnGLThread instead of
                        // being called from the SDK callback.
                        Cocos2dxJavascriptJavaBridge.evalString("AdJavaCall.setRewardAdStatus('" + sVideoADPlayStatus  + "','2')");
                    }
                });
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd mmAdRewardVideo) {
                sVideoADPlayStatus = 1;
                mInstance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("AdJavaCall.setRewardAdStatus('" + sVideoADPlayStatus  + "','2')");
                    }
                });
                sendAdEvent(AdParameter.Event_ad_show_successed, TA_VIDEO, sVideoSituation, 0);
                // Updating the pause time stops onResume from showing its native ad when the game
                // resumes within 10 seconds of this ad.
                mPauseTimer = System.currentTimeMillis() / 1000;
            }

            @Override
            public void onAdClosed(MMRewardVideoAd mmAdRewardVideo) {//广告关闭
                // Completion or reward has already reported 1. Without either, a close reports 2
                // so the game still receives a result.
                if(!(sVideoADPlayStatus == 1))
                {
                    sVideoADPlayStatus =2;
                    mInstance.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("AdJavaCall.setRewardAdStatus('" + sVideoADPlayStatus  + "','2')");
                        }
                    });
                }
                // Sent under the same event name that timeEvent was given in onAdShown.
                sendAdEvent(AdParameter.Event_ad_video_play_time, TA_VIDEO, sVideoSituation, 0);
                mPauseTimer = System.currentTimeMillis() / 1000;
            }

            @Override
            public void onAdReward(MMRewardVideoAd mmAdRewardVideo,MMAdReward reward) {//完成观看
                sVideoADPlayStatus =1;
                mInstance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("AdJavaCall.setRewardAdStatus('" + sVideoADPlayStatus  + "','2')");
                    }
                });
            }
            @Override
            public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                sendAdEvent(AdParameter.Event_ad_video_play_time, TA_VIDEO, sVideoSituation, 0);
                sVideoADPlayStatus =2;
                mInstance.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("AdJavaCall.setRewardAdStatus('" + sVideoADPlayStatus  + "','2')");
                    }
                });
            }
        });
        mRewardAd.getValue().showAd(mInstance);
    }

    /**
     * Shows the reward video when one is loaded, resetting both status fields on the UI thread
     * first. Otherwise it falls back to PlayRewardIntAD with the same situation.
     */
    public static void PlayVideoAD(String adSituation)
    {
        if (athis.hasVideoAd())
        {
            sVideoSituation = adSituation;
            mInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sVideoADStatus = 0;
                    sVideoADPlayStatus  = 0;
                    athis.showVideoAd();
                }
            });
        } else {
            PlayRewardIntAD(adSituation);
        }
    }
    /**
     * Fallback chain for a reward request: the native overlay first, then the video interstitial,
     * both forced past the 30-second cooldown. If neither is loaded, the game receives status 2
     * for ad type 2 and missed events are recorded for both kinds.
     */
    public static void PlayRewardIntAD(String adSituation)
    {
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (athis.hasNativeAds(true))
                {
                    sNativeSituation = adSituation;
                    // The overlay's tracking events carry mNativeCurIndex, so it is reset to the
                    // preferred slot before showing.
                    mNativeCurIndex = mNativePriorIndex;
                    athis.showNativeAd(true);
                }
                else
                {
                    // ----------原生广告加载失败----------
                    athis.sendAdEvent(AdParameter.Event_ad_missed, TA_NATIVE, adSituation, 0);
                    if (athis.hasVDInterstitial(true))
                    {
                        sInVideoADSituation = adSituation;
                        athis.showVDIntertitialAd(true);
                    }
                    else
                    {
                        sVideoADPlayStatus = 2;
                        athis.rewardAdCallBack(sVideoADPlayStatus,2);
                        athis.sendAdEvent(AdParameter.Event_ad_missed, TA_INTERVD, adSituation, 0);
                    }
                }
            }
        });
    }

    /**
     * Sends status and adType as quoted strings, so (1,3) becomes
     * AdJavaCall.setRewardAdStatus('1','3'). Type 2 is used for reward outcomes and type 3 for
     * closes of non-reward native and video interstitial ads.
     */
    public void rewardAdCallBack(int status,int adType)
    {
        mInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("AdJavaCall.setRewardAdStatus('" + status  + "','" + adType + "')");
            }
        });
    }
    // ----------视频插屏广告---------------------------------------------------
    private boolean hasVDInterstitial(boolean force)
    {
        // With force false, 30 seconds must have passed since mInterADTimer. If the last show was
        // at 1000 s, a check at 1020 s gives 20 and returns false, while a check at 1030 s returns
        // true.
        return  mVDInterstitialAd != null && sVDInterstitalAdStatus == 1 && (force || System.currentTimeMillis() / 1000 - mInterADTimer >= 30);
    }
    public  void reloadVDInterstitial(int delay) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                loadVDInterstitial();
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, delay);
    }
    /**
     * The loader is built once and then reused. The load request is posted to the UI thread, while
     * the start event is sent from the calling thread straight away.
     */
    public void loadVDInterstitial()
    {
        if (mAdVDInterstitial == null) {
            mAdVDInterstitial = new MMAdFullScreenInterstitial(mInstance, AdParameter.InterVD_Ids);
            mAdVDInterstitial.onCreate();
        }
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.setInsertActivity(mInstance);
        MMAdFullScreenInterstitial.FullScreenInterstitialAdListener fullScreenInterstitialInteractionListener =
                new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
                    @Override
                    public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                        // A null ad counts as a failure: a failed event is sent, a retry is
                        // scheduled after RELOAD_DELAY, and error -100 is recorded.
                        if (mmFullScreenInterstitialAd == null)
                        {
                            sendAdEvent(AdParameter.Event_ad_load_failed, TA_INTERVD, sInVideoADSituation, 0);
                            reloadVDInterstitial(RELOAD_DELAY);
                            mVDInterstitialAdError.setValue(new MMAdError(-100));
                        }
                        else
                        {
                            sendAdEvent(AdParameter.Event_ad_load_successed, TA_INTERVD, sInVideoADSituation, 0);
                            sVDInterstitalAdStatus = 1;
                            mVDInterstitialAd.setValue(mmFullScreenInterstitialAd);
                        }

                    }

                    @Override
                    public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                        sendAdEvent(AdParameter.Event_ad_load_failed, TA_INTERVD, sInVideoADSituation, 0);
                        reloadVDInterstitial(RELOAD_DELAY);
                        Log.e(VDINTER_TAG, "加载失败 code:" + mmAdError.errorCode + ",error:" + mmAdError.errorMessage);
                    }
                };
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdVDInterstitial.load(adConfig, fullScreenInterstitialInteractionListener); // 加载广告数据
            }
        });
        sendAdEvent(AdParameter.Event_ad_load_start, TA_INTERVD, sInVideoADSituation, 0);
    }
    /**
     * needReward is kept in a field because the listener reads it when the ad closes. The status
     * is cleared before showAd so the same ad cannot be picked twice.
     */
    private void showVDIntertitialAd(Boolean needReward)
    {
        mVDIntNeedReward = needReward;
        mVDInterstitialAd.getValue().setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {

            @Override
            public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                // Drops the shown ad and schedules a new load 18 seconds later (three times
                // RELOAD_DELAY). Only a non-reward show restarts the 30-second cooldown.
                mVDInterstitialAd.setValue(null);
                reloadVDInterstitial(RELOAD_DELAY * 3);
                Log.i(VDINTER_TAG, "视频插屏开始展示");
                timeEvent(AdParameter.Event_ad_video_play_time);
                sendAdEvent(AdParameter.Event_ad_show, TA_INTERVD, sInVideoADSituation, 0);
                if (!mVDIntNeedReward)
                {
                    athis.mInterADTimer = System.currentTimeMillis() / 1000;
                }
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                Log.i(VDINTER_TAG, "视频插屏点击");
                sendAdEvent(AdParameter.Event_ad_click, TA_INTERVD, sInVideoADSituation, 0);
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                Log.i(VDINTER_TAG, "onAdVideoComplete");
                sendAdEvent(AdParameter.Event_ad_show_successed, TA_INTERVD, sInVideoADSituation, 0);
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                sendAdEvent(AdParameter.Event_ad_video_play_time, TA_INTERVD, sInVideoADSituation, 0);
                // Resets the pause time so that returning from this ad does not trigger the resume
                // native ad.
                mPauseTimer = System.currentTimeMillis() / 1000;
                Log.i(VDINTER_TAG, "onAdClose");
                if (mVDIntNeedReward)
                {
                    rewardAdCallBack(1,2);
                }
                else
                {
                    athis.rewardAdCallBack(1,3);
                }
            }

            /**
             * 视频插屏广告跳过回调接口
             */
            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                Log.i(VDINTER_TAG, "视频插屏跳过");
            }

            /**
             * render fail
             *
             * @param mmFullScreenInterstitialAd interstitial ad object
             * @param i                          error code
             * @param s                          error message
             */
            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int i, String s) {
                Log.i(VDINTER_TAG, "视频插屏播放错误");
            }
        });
        sVDInterstitalAdStatus = 0;
        mVDInterstitialAd.getValue().showAd(mInstance);
    }

    // ----------插屏广告---------------------------------------------------
    private boolean hasInterstitialAd()
    {
        // Has no force option: the 30-second cooldown shared with the native overlay and the video
        // interstitial applies to every check.
        return  mInterstitialAd != null && sInterstitalAdStatus == 1 && System.currentTimeMillis() / 1000 - mInterADTimer >= 30;
    }
    public  void reloadInterstitial(int delay) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                loadInterstitial();
            }
        };

        Timer timer = new Timer();
        timer.schedule(task, delay);
    }
    /**
     * Follows the same lifecycle as loadVDInterstitial, but with the plain interstitial ids and
     * its own status and situation fields.
     */
    public void loadInterstitial()
    {
        if (mAdInterstitial == null) {
            mAdInterstitial = new MMAdFullScreenInterstitial(mInstance, AdParameter.Inter_Ids);
            mAdInterstitial.onCreate();
        }
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.setInsertActivity(mInstance);
        MMAdFullScreenInterstitial.FullScreenInterstitialAdListener fullScreenInterstitialInteractionListener =
                new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
                    @Override
                    public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                        if (mmFullScreenInterstitialAd == null)
                        {
                            sendAdEvent(AdParameter.Event_ad_load_failed, TA_INTER, sInADSituation, 0);
                            reloadInterstitial(RELOAD_DELAY);
                            Log.e(INTER_TAG, "加载失败，无广告");
                            mInterstitialAdError.setValue(new MMAdError(-100));
                        }
                        else
                        {
                            sendAdEvent(AdParameter.Event_ad_load_successed, TA_INTER, sInADSituation, 0);
                            sInterstitalAdStatus = 1;
                            mInterstitialAd.setValue(mmFullScreenInterstitialAd);
                            Log.d(INTER_TAG, "加载成功");
                        }

                    }

                    @Override
                    public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                        sendAdEvent(AdParameter.Event_ad_load_failed, TA_INTER, sInADSituation, 0);
                        reloadInterstitial(RELOAD_DELAY);
                        Log.e(INTER_TAG, "加载失败 code:" + mmAdError.errorCode + ",error:" + mmAdError.errorMessage);
                    }
                };
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdInterstitial.load(adConfig, fullScreenInterstitialInteractionListener); // 加载广告数据
            }
        });
        sendAdEvent(AdParameter.Event_ad_load_start, TA_INTER, sInADSituation, 0);
    }
    /**
     * Unlike the video interstitial, closing this ad sends nothing to the game. Showing it
     * restarts the shared 30-second cooldown and schedules a reload 18 seconds later.
     */
    private void showIntertitialAd()
    {
        mInterstitialAd.getValue().setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {

            @Override
            public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                mInterstitialAd.setValue(null);
                reloadInterstitial(RELOAD_DELAY * 3);
                Log.i(INTER_TAG, "插屏开始展示");
                sendAdEvent(AdParameter.Event_ad_show, TA_INTER, sInADSituation, 0);
                athis.mInterADTimer = System.currentTimeMillis() / 1000;
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                Log.i(INTER_TAG, "插屏点击");
                sendAdEvent(AdParameter.Event_ad_click, TA_INTER, sInADSituation, 0);
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                Log.i(INTER_TAG, "onAdVideoComplete");
                sendAdEvent(AdParameter.Event_ad_show_successed, TA_INTER, sInADSituation, 0);
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                Log.i(INTER_TAG, "onAdClose");
            }

            /**
             * 视频插屏广告跳过回调接口
             */
            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                Log.i(INTER_TAG, "视频插屏跳过");
            }

            /**
             * render fail
             *
             * @param mmFullScreenInterstitialAd interstitial ad object
             * @param i                          error code
             * @param s                          error message
             */
            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int i, String s) {
                Log.i(INTER_TAG, "视频插屏播放错误");
            }
        });
        sInterstitalAdStatus = 0;
        mInterstitialAd.getValue().showAd(mInstance);
    }
    // ----------原生广告-----------------------------------------------------------
    private boolean hasNativeAds(boolean force)
    {
        // Checks only the status flag, not mNativeAdData. Callers rely on loadNativeAd setting the
        // flag at the same time as it stores the data.
        return  sNativeAdsStatus == 1 && (force || System.currentTimeMillis() / 1000 - mInterADTimer >= 30);
    }
    /**
     * Creates both feed loaders before the first load, because loadNativeAd indexes mAdNative with
     * mNativeCurIndex.
     */
    private void initNativeAd() {
        mAdNative[0] = new MMAdFeed(getApplication(), AdParameter.Native_Ids[0]);
        mAdNative[0].onCreate();
        mAdNative[1] = new MMAdFeed(getApplication(), AdParameter.Native_Ids[1]);
        mAdNative[1].onCreate();
        athis.loadNativeAd();
    }
    /**
     * Each call schedules one load on a new Timer; a second call before it fires adds a second
     * load.
     */
    public void reloadNativeAd(int delay) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                loadNativeAd();
            }
        };

        Timer timer = new Timer();
        timer.schedule(task, delay);
    }
    /**
     * Moves to the next slot before retrying. With two ids, index 1 becomes 2, which wraps to 0; a
     * further failure moves it back to 1.
     */
    private void failLoadNextNative(int delay)
    {
        mNativeCurIndex++;
        if (mNativeCurIndex == AdParameter.Native_Ids.length) mNativeCurIndex = 0;
        reloadNativeAd(delay);
    }
    /**
     * After a show, the next load starts again from the preferred slot, 12 seconds later when
     * called from showNativeAd.
     */
    private void successLoadNextNative(int delay)
    {
        mNativeCurIndex = mNativePriorIndex;
        reloadNativeAd(delay);
    }
    /**
     * Loads one 240x240 ad from the current slot. The status drops to 0 first, so no show is
     * attempted while the request is in flight.
     */
    private void loadNativeAd() {
        MMAdConfig mAdConfig = new MMAdConfig();
        mAdConfig.imageWidth = 240; // 单位为像素
        mAdConfig.imageHeight = 240; // 单位为像素
        mAdConfig.adCount = 1;  // 需要返回广告的数量
        sNativeAdsStatus = 0;
        sendAdEvent(AdParameter.Event_ad_load_start, TA_NATIVE, sNativeSituation, mNativeCurIndex);
        Log.d(NATIVE_TAG, "Native start load");
        mAdNative[mNativeCurIndex].load(mAdConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> list) {
                if(null == list ||list.size() == 0){
                    mNativeAdError.setValue(new MMAdError(-100));
                    // failLoadNextNative has already advanced mNativeCurIndex when the failed
                    // event below is sent, so that event carries the next slot's index.
                    failLoadNextNative(RELOAD_DELAY);
                    sendAdEvent(AdParameter.Event_ad_load_failed, TA_NATIVE, sNativeSituation, mNativeCurIndex);
                } else {
                    //单个广告请更改list.get(index)的index,index范围从0到（广告数量 - 1）
                    mNativeAdData.setValue(list.get(0));
                    sNativeAdsStatus = 1;
                    Log.d(NATIVE_TAG, "原生广告加载成功");
                    sendAdEvent(AdParameter.Event_ad_load_successed, TA_NATIVE, sNativeSituation, mNativeCurIndex);
                }
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {
                Log.e(NATIVE_TAG, "加载失败：无广告"+ error);
                failLoadNextNative(RELOAD_DELAY);
                sendAdEvent(AdParameter.Event_ad_load_failed, TA_NATIVE, sNativeSituation, mNativeCurIndex);
            }
        });
    }
    /**
     * Schedules the next load, then builds a full-screen overlay that swallows touches, fills it
     * from the loaded feed ad and attaches it over the game view. removeNativeAd tears it down and
     * reports to the game.
     */
    private void showNativeAd(boolean needReward)
    {
        successLoadNextNative(RELOAD_DELAY * 2);
        mNativeContainer = new RelativeLayout(mInstance);
        mNativeContainer.setGravity(Gravity.CENTER);
        mNativeContainer.setEnabled(true);
        // 拦截遮罩上的触摸事件
        mNativeContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return true;
            }
        });
        // An alpha of 0x7F is 127 out of 255, so this is black at about half opacity.
        mNativeContainer.setBackgroundColor(0X7F000000);//半透明黑遮罩
        mNativeContainer.setVisibility(View.VISIBLE);
        sNativeAdsStatus = 0;
        mNativeNeedReward = needReward;
        sendAdEvent(AdParameter.Event_ad_show, TA_NATIVE, sNativeSituation, mNativeCurIndex);
        View layout = LayoutInflater.from(this).inflate(com.dreamgame.fruitbubble.mi.R.layout.mimo_native_ad, null);
        ViewGroup mNativeAdContainer = layout.findViewById(com.dreamgame.fruitbubble.mi.R.id.native_ad_container);
        // The root view and the clickable container are looked up by the same id, so both refer to
        // one view.
        ViewGroup mNativeAdRootView = layout.findViewById(com.dreamgame.fruitbubble.mi.R.id.native_ad_container);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(mNativeAdContainer);
        // 不可点击View列表
        List<View> creativeViews = new ArrayList<>();
        // A zero-size close layout is passed to the SDK; closing is handled by the layout's own
        // close_iv button further down.
        FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(0, 0);
        //注册view
        mNativeAdData.getValue().registerView(mContext, mNativeAdRootView, mNativeAdContainer, clickableViews, creativeViews, closeLayoutParams, new MMFeedAd.FeedAdInteractionListener() {
                    /**
                     * 展现广告
                     */
                    @Override
                    public void onAdShown(MMFeedAd mmAd) {
                        sendAdEvent(AdParameter.Event_ad_show_successed, TA_NATIVE, sNativeSituation, mNativeCurIndex);
                        Log.d(NATIVE_TAG, "显示成功");
                        // Drops the consumed ad. The overlay hides the banner after saving whether
                        // the game wanted it, so removeNativeAd can bring it back.
                        mNativeAdData.setValue(null);
                        mNativeIsShowing = true;
                        sBannerNeedShowBak = sBannerNeedShow;
                        athis.androidHideBanner();
                        if (!mNativeNeedReward)
                        {
                            // Reward shows do not restart the cooldown, so a reward-driven overlay
                            // does not block the next non-forced ad.
                            athis.mInterADTimer = System.currentTimeMillis() / 1000;
                        }
                    }

                    /**
                     * 广告点击
                     */
                    @Override
                    public void onAdClicked(MMFeedAd mmAd) {
                        sendAdEvent(AdParameter.Event_ad_click, TA_NATIVE, sNativeSituation, mNativeCurIndex);
                        Log.d(NATIVE_TAG, "点击");
                    }

                    @Override
                    public void onAdError(MMFeedAd mmAd, MMAdError mmAdError) {
                        Log.d(NATIVE_TAG, "onError code:" + mmAdError.errorCode + "msg = " + mmAdError.errorMessage);
                    }
                }, null
        );
        TextView description_tv = layout.findViewById(com.dreamgame.fruitbubble.mi.R.id.desc_tv);
        if (description_tv != null) {
            description_tv.setText(mNativeAdData.getValue().getDescription());
        }
        // 设置广告 logo
        ImageView logo_iv = layout.findViewById(com.dreamgame.fruitbubble.mi.R.id.logo_iv);
        if (mNativeAdData.getValue().getAdLogo() != null) {
            logo_iv.setImageBitmap(mNativeAdData.getValue().getAdLogo());
        }
        ImageView media_iv = layout.findViewById(com.dreamgame.fruitbubble.mi.R.id.img_iv);
        // Only the first image of the creative is loaded, through Glide, into img_iv.
        if (mNativeAdData.getValue().getImageList().size() > 0) {
            Glide.with(mInstance).load(mNativeAdData.getValue().getImageList().get(0).getUrl()).into(media_iv);
        }

        Log.d(NATIVE_TAG,"Pattern type " + mNativeAdData.getValue().getPatternType());
        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mNativeContainer.removeAllViews();
        mNativeContainer.addView(layout);
        // addContentView places the overlay above the existing game view. MATCH_PARENT with
        // CENTER_IN_PARENT makes it cover the whole screen.
        mInstance.addContentView(athis.mNativeContainer, containerLp);
        View close_bn = layout.findViewById(com.dreamgame.fruitbubble.mi.R.id.close_iv);
        if (close_bn != null)
        {
            // Uses the scale last set through setNativeCloseScale, which defaults to 0.7.
            close_bn.setScaleX(mNativeBtnScale);
            close_bn.setScaleY(mNativeBtnScale);
            close_bn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    athis.removeNativeAd();
                    Log.d(NATIVE_TAG, "原生除发关闭按钮");
                }
            });
        }
        TextView click_bn = layout.findViewById(com.dreamgame.fruitbubble.mi.R.id.click_bn);
        if (click_bn != null) {
            clickableViews.add(click_bn);
            // An empty call-to-action text hides the button but keeps its space, because it uses
            // INVISIBLE rather than GONE.
            if (!TextUtils.isEmpty(mNativeAdData.getValue().getCTAText())) {
                click_bn.setText(mNativeAdData.getValue().getCTAText() == null ? "" : mNativeAdData.getValue().getCTAText());
            } else {
                click_bn.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Does nothing unless an overlay is showing. It restores the banner if the game wanted it
     * before the overlay, hides and drops the overlay, and reports (1,2) for a reward show or
     * (1,3) otherwise. onPause also calls it, so sending the app to the background closes the
     * overlay and sends that callback.
     */
    public void removeNativeAd(){
        if(mNativeContainer != null && mNativeIsShowing){
            if(sBannerNeedShowBak) androidShowBanner();
            mNativeIsShowing = false;
            mNativeContainer.removeAllViews();
            mNativeContainer.setVisibility(View.GONE);
            mNativeContainer = null;
            if(mNativeNeedReward)
            {
                athis.rewardAdCallBack(1,2);
            }
            else
            {
                athis.rewardAdCallBack(1,3);
            }
        }
    }
    //icon Ads
    private boolean hasIconAds(){
        // True only between a successful icon load and the next showIconAd or loadIconAd.
        return (sIconAdsStatus == 1);
    }
    private void reloadIconAd(int delay) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                athis.loadIconAd();
            }
        };

        Timer timer = new Timer();
        timer.schedule(task, delay);
    }
    /**
     * Each load creates a new feed loader and a new transparent container that swallows touches.
     * The status stays 0 until a non-empty list arrives, and failures retry after RELOAD_DELAY.
     */
    private void loadIconAd(){
        mAdIcon = new MMAdFeed(getApplication(), AdParameter.Native_Icon);
        mAdIcon.onCreate();
        mIconContainer = new RelativeLayout(mInstance);
        mIconContainer.setGravity(Gravity.CENTER);
        mIconContainer.setEnabled(true);
        mIconContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return true;
            }
        });
        mIconContainer.setBackgroundColor(Color.TRANSPARENT);//透明背景
        mIconContainer.removeAllViews();

        MMAdConfig mAdConfig = new MMAdConfig();
        mAdConfig.imageWidth = 240; // 单位为像素
        mAdConfig.imageHeight = 240; // 单位为像素
        mAdConfig.adCount = 1;  // 需要返回广告的数量
        sIconAdsStatus = 0;
        sendAdEvent(AdParameter.Event_ad_load_start, TA_ICON, sIconSituation, 0);
        mAdIcon.load(mAdConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> list) {
                if(null == list ||list.size() == 0){
                    mIconAdError.setValue(new MMAdError(-100));
                    Log.d(ICON_TAG, "加载失败：无广告");
                    reloadIconAd(RELOAD_DELAY);
                    sendAdEvent(AdParameter.Event_ad_load_failed, TA_ICON, sIconSituation, 0);
                } else {
                    //单个广告请更改list.get(index)的index,index范围从0到（广告数量 - 1）
                    mIconAdData.setValue(list.get(0));
                    sIconAdsStatus = 1;
                    Log.d(ICON_TAG, "原生广告加载成功");
                    sendAdEvent(AdParameter.Event_ad_load_successed, TA_ICON, sIconSituation, 0);
                }
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {
                Log.e(ICON_TAG, "加载失败：无广告"+ error);
                reloadIconAd(RELOAD_DELAY);
                sendAdEvent(AdParameter.Event_ad_load_failed, TA_ICON, sIconSituation, 0);
                mIconAdError.setValue(error);
            }
        });
    }
    /**
     * Converts game coordinates to screen pixels and places the icon there. The status is cleared
     * first so the same ad is not shown twice.
     */
    private void showIconAd(int x0,int y0)
    {
        sIconAdsStatus = 0;
        sendAdEvent(AdParameter.Event_ad_show, TA_ICON, sIconSituation, 0);
        View layout = LayoutInflater.from(this).inflate(com.dreamgame.fruitbubble.mi.R.layout.mimo_icon_ad, null);
        ViewGroup mNativeAdContainer = layout.findViewById(com.dreamgame.fruitbubble.mi.R.id.icon_ad_container);
        // 把480x800设计坐标换算为屏幕像素坐标
        int widthPixel = mInstance.getResources().getDisplayMetrics().widthPixels;
        int heightPixel = mInstance.getResources().getDisplayMetrics().heightPixels;
        // The design height is scaled by screen width and centred vertically, with y measured
        // upward. On a 1080x2400 screen with x0=100 and y0=200: x=100*1080/480=225, the vertical
        // margin is (2400-1800)/2=300, and y=2400-(450+300)=1650.
        int x = x0 * widthPixel / 480;
        int y = heightPixel - (y0 * widthPixel / 480 + (heightPixel - widthPixel * 800/480)/2);
        Log.d(ICON_TAG, "widthPixels=" + widthPixel + ",heightPixels=" + heightPixel + ",x=" + x + ",y=" + y);
        ViewGroup mNativeAdRootView = layout.findViewById(com.dreamgame.fruitbubble.mi.R.id.icon_ad_view);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(mNativeAdContainer);

        // 不可点击View列表
        List<View> creativeViews = new ArrayList<>();

        FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(0, 0);

        mIconAdData.getValue().registerView(getContext(), mNativeAdRootView, mNativeAdContainer, clickableViews, creativeViews, closeLayoutParams, new MMFeedAd.FeedAdInteractionListener() {
                    /**
                     * 展现广告
                     */
                    @Override
                    public void onAdShown(MMFeedAd mmAd) {
                        sendAdEvent(AdParameter.Event_ad_show_successed, TA_ICON, sIconSituation, 0);
                        mIconAdData.setValue(null);
                    }

                    @Override
                    public void onAdClicked(MMFeedAd mmAd) {
                        sendAdEvent(AdParameter.Event_ad_click, TA_ICON, sIconSituation, 0);
                    }

                    @Override
                    public void onAdError(MMFeedAd mmAd, MMAdError mmAdError) {
                        Log.d(ICON_TAG, "onError code:" + mmAdError.errorCode + "msg = " + mmAdError.errorMessage);
                        // A render error schedules a fresh icon load after RELOAD_DELAY.
                        reloadIconAd(RELOAD_DELAY);
                    }
                }, null
        );


        View close_bn = layout.findViewById(com.dreamgame.fruitbubble.mi.R.id.icon_close);
        if (close_bn != null)
        {
            // The close button is raised above the ad content so it stays tappable.
            close_bn.bringToFront();
            close_bn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Closing the icon asks for the banner again, which is still subject to the
                    // remove-ads flag and the 30-second rule. It then drops the container and
                    // loads a new icon.
                    androidShowBanner();
                    if(mIconContainer != null)
                    {
                        mIconContainer.removeAllViews();
                        mIconContainer.setVisibility(View.GONE);
                        mIconContainer = null;
                        reloadIconAd(RELOAD_DELAY);
                    }
                }
            });
        }
        // 设置广告 logo
        ImageView logo_iv = layout.findViewById(com.dreamgame.fruitbubble.mi.R.id.adlogo);
        if (mIconAdData.getValue().getAdLogo() != null) {
            logo_iv.setImageBitmap(mIconAdData.getValue().getAdLogo());
        }

        ImageView media_iv = layout.findViewById(com.dreamgame.fruitbubble.mi.R.id.icon_iv);
        if (mIconAdData.getValue().getIcon() != null)
        {
            Glide.with(mInstance).load(mIconAdData.getValue().getIcon().getUrl()).into(media_iv);
        }

        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mIconContainer.removeAllViews();
        mIconContainer.addView(layout);
        mIconContainer.setX(x);
        mIconContainer.setY(y);
        // WRAP_CONTENT size plus the setX and setY offsets places the icon at the computed pixel
        // point instead of filling the screen.
        mInstance.addContentView(athis.mIconContainer, containerLp);
    }
    /**
     * Needs both a loader and a container. On the UI thread it hides the container, clears the ad
     * and starts a reload, and that reload replaces mIconContainer.
     */
    public static void removeIcon()
    {
        if(athis.mAdIcon != null && athis.mIconContainer != null)
        {
            mInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("icon_Ads", "removeIcon");
                    athis.mIconContainer.removeAllViews();
                    athis.mIconContainer.setVisibility(View.GONE);
                    athis.mIconAdData.setValue(null);
                    athis.reloadIconAd(RELOAD_DELAY);
                }
            });
        }
    }
    //BANNER ADS
    public static void reloadBanner(int delay) {
        // Destroys the current banner and loads a new one on a Timer thread after delay
        // milliseconds. loadBanner posts its view work to the UI thread itself.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                athis.destroyBanner();
                athis.loadBanner();
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, delay);
    }
    /**
     * Creates the banner loader and its action listener once. It re-creates and attaches the
     * container if hideBanner removed it, then requests a 600x90 view. A loaded banner is stored
     * and shown if the game still wants it; a load error retries after RELOAD_DELAY.
     */
    private void loadBanner() {
        if (mAdBanner == null) {
            mAdBanner = new MMAdBanner(mInstance, AdParameter.Banner_Id);
            if (mAdBanner == null) {return;}
            mAdBanner.onCreate();
        }
        if (mAdBannerListner == null) {
            mAdBannerListner = new MMBannerAd.AdBannerActionListener() {
                @Override
                public void onAdShow() {
                    Log.d(BANNER_TAG, "banner展示成功");
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdDismissed() {
                    // After a user dismissal, a show is retried in 30 s, matching the 30000 ms
                    // block in androidShowBanner, and a fresh banner is loaded 10 ms later.
                    sBannerCloseTimer = System.currentTimeMillis();
                    delayShowBanner(30000);
                    reloadBanner(10);
                    Log.e(BANNER_TAG, "banner Dismissed");
                }

                @Override
                public void onAdRenderFail(int errorCode, String errorMsg) {
                    Log.e(BANNER_TAG, "banner展示失败：" + errorMsg);
                    // A render failure requests a show again. That request goes ahead only if
                    // another banner is already marked as loaded.
                    athis.androidShowBanner();
                }
            };
        }
        Log.d(BANNER_TAG, "banner开始加载");
        final FrameLayout.LayoutParams relLayoutParams =new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        if (mBannerContainer == null) mBannerContainer = new FrameLayout(athis);
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBannerContainer.removeAllViews();
                // The parent check stops the same container from being added twice when it
                // survives from one load to the next.
                if (mBannerContainer.getParent() == null) mInstance.addContentView(mBannerContainer, relLayoutParams);
            }
        });

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640; // 单位为像素
        adConfig.imageHeight = 300; // 单位为像素
        adConfig.viewWidth = 600; // 单位为像素，布局的宽度，可以为广告sdk提供窗口自适应的参考
        adConfig.viewHeight = 90; // 单位为像素，布局的高度，可以为广告sdk提供窗口自适应的参考
        adConfig.setBannerContainer(mBannerContainer);
        adConfig.setBannerActivity(mInstance);
        mAdBanner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoadError(MMAdError mmAdError) {
                Log.e(BANNER_TAG, "banner加载失败：" + mmAdError.errorMessage);
                reloadBanner(RELOAD_DELAY);
            }

            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list) {
                // An empty list leaves the status false and schedules no retry.
                if (list != null && list.size() > 0) {
                    mBannerAd = list.get(0);
                    sBannerAdStatus = true;
                    if (sBannerNeedShow)
                    {
                        androidShowBanner();
                    }
                    Log.d(BANNER_TAG, "banner加载成功");
                }
            }
        });
    }
    /**
     * Runs androidShowBanner on a Timer thread; the UI work inside it is posted back to the UI
     * thread.
     */
    public void delayShowBanner(int delay) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                androidShowBanner();
            }
        };

        Timer timer = new Timer();
        timer.schedule(task, delay);
    }
    /**
     * Clears the remove-ads flag, which starts out true, so banner calls take effect from now on.
     */
    public static void showBanner()
    {
        mhasRemoveAds = false;
        athis.androidShowBanner();
    }
    /**
     * Records the wish to show even when nothing is loaded, so a later load shows the banner. A
     * show is requested only for a loaded, unused banner. For example, after a dismissal at 100000
     * ms, a call at 120000 ms is rejected (20000 < 30000), while a call at 131000 ms goes ahead.
     */
    public void androidShowBanner() {
        if(mhasRemoveAds) return;
        if(System.currentTimeMillis() - sBannerCloseTimer < 30000) return;
        sBannerNeedShow = true;
        Log.d(BANNER_TAG, "showBanner");
        if (athis.sBannerAdStatus && athis.mBannerAd != null) {
            athis.sBannerAdStatus = false;
            Log.d(BANNER_TAG, "banner请求展示");
            athis.sBannerAdShowStatus = true;
            mInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    athis.mBannerAd.show(athis.mAdBannerListner);
                }
            });
        }
    }

    /**
     * Also clears the remove-ads flag first, so hiding works even before showBanner has been
     * called.
     */
    public static void hideBanner()
    {
        mhasRemoveAds = false;
        athis.androidHideBanner();
    }
    /**
     * Clears sBannerNeedShow, removes the container from the content view and drops it, then
     * reloads at once. Because the show wish is cleared, the new banner loads without appearing.
     */
    public  void androidHideBanner() {
        if(mhasRemoveAds) return;
        sBannerNeedShow = false;
        Log.d(BANNER_TAG, "hideBanner");
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (athis.mBannerContainer != null) {
                    athis.mBannerContainer.removeAllViews();
                    athis.mBannerContainer.setVisibility(View.GONE);
                    ((ViewGroup) mInstance.findViewById(android.R.id.content)).removeView(athis.mBannerContainer);
                    athis.mBannerContainer = null;
                    Log.d(BANNER_TAG, "隐藏广告");
                    // reloadBanner(0) runs on a timer thread, and loadBanner creates a new
                    // container because this one was set to null.
                    reloadBanner(0);
                }
            }
        });

    }
    /**
     * Sets the flag so that show and hide calls stop working, removes the container and destroys
     * the loaded banner. No reload is scheduled.
     */
    public static void removeBanner() {
        mhasRemoveAds = true;
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (athis.mBannerContainer != null) {
                    athis.mBannerContainer.removeAllViews();
                    athis.mBannerContainer.setVisibility(View.GONE);
                    ((ViewGroup) mInstance.findViewById(android.R.id.content)).removeView(athis.mBannerContainer);
                    athis.mBannerContainer = null;
                }
            }
        });
        athis.destroyBanner();
    }
    /**
     * destroy runs on the UI thread, and mBannerAd keeps its reference afterwards.
     */
    public void destroyBanner() {
        if (mBannerAd != null) {
            Log.d(BANNER_TAG, "onDestroy");
            mInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBannerAd.destroy();
                }
            });
        }
    }



    /**
     * Does nothing once a uid is known. Code 0 stores the uid and session and sets mSNSLoginStatus
     * to 1. Code -18006 only shows a toast. Any other code sets the status to 2 and opens the
     * retry dialog.
     */
    public static void miLogin() {
        if(null == mMiUid) {
            MiCommplatform.getInstance().miLogin(mInstance, (miCommplatformCode, miAccountInfo) -> {
                switch (miCommplatformCode) {
                    case -102:
                        mSNSLoginStatus = 2;
                        miLoginCallBack("登录失败", "必须登录并且实名认证才能继续游戏，请检查网络状况或重新登录进行游戏！");
                        break;
                    case -18006:
                        //正在登录
                        PostMsg("正在登录 ...");
                        break;
                    case 0:
                        mMiUid = miAccountInfo.getUid();
                        mMiSessionId = miAccountInfo.getSessionId();
                        mSNSOpenID = mMiUid;
                        mSNSLoginStatus = 1;
                        break;
                    case -12:
                        mSNSLoginStatus = 2;
                        miLoginCallBack("提示","游戏登录失败！！！");
                        break;
                    default:
                        mSNSLoginStatus = 2;
                        miLoginCallBack("提示","游戏登录失败！！！");
                        break;
                }
            });
        }
    }

    /**
     * Shows a non-cancellable dialog: retry calls miLogin again, and exit kills the process. It is
     * posted to the UI thread because login callbacks may arrive on other threads.
     */
    public static void miLoginCallBack(String title,String context)
    {
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mInstance).setTitle(title)
                        .setMessage(context)
                        .setCancelable(false)
                        .setPositiveButton("重新登录",new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which)
                            {
                                miLogin();
                            }
                        })
                        .setNegativeButton("退出游戏",new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which)
                            {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Returns the default locale's language code, for example "en".
     */
    public static String GetCurrentPlatformLanguage()
    {
        Locale locale  = Locale.getDefault();
        String lan = locale.getLanguage();

        return lan;
    }
    /**
     * Returns the default locale's country code, for example "US"; it may be empty when the locale
     * has no country.
     */
    public static String GetCurrentPlatformCountry()
    {
        Locale locale  = Locale.getDefault();
        String country = locale.getCountry();
        return country;
    }
    /**
     * Generated once per process and kept only in memory. The id is mAndroidChannel, then the 32
     * hex characters of a random UUID with dashes removed, then the current milliseconds plus a
     * random 0–999.
     */
    public static String GetPlatformUniqueID()
    {
        if(mADID.equals("0"))
        {
            long time = System.currentTimeMillis() + (new Random()).nextInt(1000);
            String uuid = UUID.randomUUID().toString().replaceAll("-","");
            mADID = mAndroidChannel + uuid + time;
        }
        return mADID;
    }
    public static String GetAndroidChannel()
    {
        return mAndroidChannel;
    }
    /**
     * Returns mAndroidChannel + "_" + versionName, or an empty string if the package lookup
     * throws.
     */
    public static String GetPlatformVersion()
    {
        String versionNumber = "";
        try {
            String pkName = mInstance.getPackageName();
            versionNumber = mInstance.getPackageManager().getPackageInfo(pkName, 0).versionName;
            versionNumber = mAndroidChannel + "_" + versionNumber;
        } catch (Exception e) {
        }
        return versionNumber;//防止crash
    }
    /**
     * Same lookup as GetPlatformVersion but without the channel prefix; returns an empty string on
     * failure.
     */
    public String GetAppVersion()
    {
        String versionNumber = "";
        try {
            String pkName = mInstance.getPackageName();
            versionNumber = mInstance.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
        }
        return versionNumber;//防止crash
    }
    /**
     * Returns 0 when the package lookup fails.
     */
    public static int GetPlatformVersionNo()
    {
        int versionCode = 0;
        try {
            String pkName = mInstance.getPackageName();
            versionCode = mInstance.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (Exception e) {
        }
        Log.e("Vesion:" ,  "" + versionCode);
        return versionCode;//防止crash
    }
    /**
     * Opens the URL with an ACTION_VIEW intent. Any failure, such as no app able to handle it, is
     * silently ignored.
     */
    public static void GoogleOpenUrl(String url)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            mInstance.startActivity(intent);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Type codes: 4 is native (forced, no cooldown), 3 is interstitial (with cooldown), 2 is
     * reward video and 1 is video interstitial (forced). Any other value returns 0. For type 2 it
     * returns sVideoADStatus, which is 1 whenever hasVideoAd has passed.
     */
    public static int getAdState(int adType)
    {
        if(adType == 4)
        {
            if(athis.hasNativeAds(true))
            {
                return 1;
            }
            return 0;
        }
        else if(adType == 3)
        {
            if(athis.hasInterstitialAd())
            {
                return 1;
            }
            return 0;
        }
        else if(adType == 2)
        {
            if(athis.hasVideoAd())
            {
                return sVideoADStatus;
            }
            return 0;
        }
        else if(adType == 1)
        {
            if(athis.hasVDInterstitial(true))
            {
                return 1;
            }
            return 0;
        }
        return 0;
    }
    public static int GetVideoADPlayStatus()
    {
        return sVideoADPlayStatus;
    }
    /**
     * Only resets both video status fields; this overload shows no ad.
     */
    public static void PlayVideoAD()
    {
        sVideoADStatus = 0;
        sVideoADPlayStatus = 0;
    }
    /**
     * Runs on the UI thread because the show methods build views. Id 15 runs the reward chain for
     * "Level_Start". Ids 2 and 3/4/19/20 try native, then video interstitial, then interstitial,
     * all unforced, so the 30-second cooldown applies. Id 21 tries native only; other ids do
     * nothing.
     */
    public static void onAdEvent(int id)
    {
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (id)
                {
                    case 15:
                        PlayRewardIntAD("Level_Start");
                        break;
                    case 2:
                        if (athis.hasNativeAds(false))
                        {
                            sNativeSituation = "Level_pause";
                            athis.showNativeAd(false);
                        }
                        else
                        {
                            //----------原生广告加载失败----------
                            athis.sendAdEvent(AdParameter.Event_ad_missed, TA_NATIVE, "Level_pause", 0);
                            if (athis.hasVDInterstitial(false))
                            {
                                athis.showVDIntertitialAd(false);
                                sInVideoADSituation = "Level_pause";
                            }
                            else
                            {
                                athis.sendAdEvent(AdParameter.Event_ad_missed, TA_INTERVD, "Level_pause", 0);
                                if (athis.hasInterstitialAd())
                                {
                                    athis.showIntertitialAd();
                                    sInADSituation = "Level_pause";
                                }
                                else
                                {
                                    athis.sendAdEvent(AdParameter.Event_ad_missed, TA_INTER, "Level_pause", 0);
                                }
                            }
                        }
                        break;
                    case 21:
                        Log.d(NATIVE_TAG,"Native start splash");
                        if (athis.hasNativeAds(false))
                        {
                            sNativeSituation = "Start_Splash";
                            athis.showNativeAd(false);
                        }
                        else
                        {
                            athis.sendAdEvent(AdParameter.Event_ad_missed, TA_NATIVE, "Start_Splash", 0);
                        }
                        break;
                    case 3:
                    case 4:
                    case 19:
                    case 20:
                        if (athis.hasNativeAds(false))
                        {
                            sNativeSituation = "Level_Finished";
                            athis.showNativeAd(false);
                        }
                        else
                        {
                            //----------原生广告加载失败----------
                            athis.sendAdEvent(AdParameter.Event_ad_missed, TA_NATIVE, "Level_Finished", 0);
                            //尝试视频插屏
                            if (athis.hasVDInterstitial(false))
                            {
                                athis.showVDIntertitialAd(false);
                                sInVideoADSituation = "Level_Finished";
                            }
                            else
                            {
                                athis.sendAdEvent(AdParameter.Event_ad_missed, TA_INTERVD, "Level_Finished", 0);
                                if (athis.hasInterstitialAd())
                                {
                                    sInADSituation = "Level_Finished";
                                    athis.showIntertitialAd();
                                }
                                else
                                {
                                    athis.sendAdEvent(AdParameter.Event_ad_missed, TA_INTER, "Level_Finished", 0);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Expects JSON with a "name" key. Level events read "values" as a string, prop use reads Name,
     * val1 and val2, and unknown names treat "values" as an array of {key,val} objects. Any parse
     * or missing-key error is logged and the event is dropped.
     */
    public static void onStatisticsEvent(String eventRawData)
    {
        Log.e("UmengTrack","callEvent " + eventRawData);
        try {
            Map<String, String> params = new HashMap<String, String>();
            JSONObject json = new JSONObject(eventRawData);
            String event_name = json.getString("name");
            if(event_name.equals("TRACK_START_LEVEL"))
            {
                UMGameAgent.startLevel(json.getString("values"));
            }
            else if (event_name.equals("TRACK_CLEAR_LEVEL"))
            {
                UMGameAgent.finishLevel(json.getString("values"));
            }
            else if (event_name.equals("TRACK_FAILD_LEVEL"))
            {
                UMGameAgent.failLevel(json.getString("values"));
            }
            else if (event_name.equals("TRACK_LEVEL_UP"))
            {
                UMGameAgent.setPlayerLevel(Integer.parseInt(json.getString("values")));
            }
            else if(event_name.equals("TRACK_USE_PROP"))
            {
                UMGameAgent.use(json.getString("Name"),Integer.parseInt(json.getString("val1")),Integer.parseInt(json.getString("val2")));
            }
            else if(event_name.equals("TRACK_IAP_BUY"))
            {
                json.getString("Name");                                              //商品名称
                // The price arrives in cents as an integer string, so a val1 of "600" gives 6.0.
                float iapPrice = Integer.parseInt(json.getString("val1"))/100.0f;    //商品价格
                int iapAmount = Integer.parseInt(json.getString("val2"));           //商品数量
                UMGameAgent.pay(iapPrice,iapAmount,1);
                params.put("IapName", json.getString("Name"));
                MobclickAgent.onEvent(mInstance,event_name,params);
            }
            else if(event_name.equals("TRACK_BUY_PROP"))
            {
                // Only the first element of "values" is used, and its val1 supplies the numeric
                // value.
                JSONObject keyValue = json.getJSONArray("values").getJSONObject(0);
                params.put(keyValue.getString("key"), keyValue.getString("val"));
                int vul = Integer.parseInt(keyValue.getString("val1"));
                MobclickAgent.onEventValue(mInstance,event_name,params,vul);
            }
            else
            {
                JSONArray arr = json.getJSONArray("values");
                for(int i=0; i<arr.length(); i++)
                {
                    JSONObject keyValue = arr.getJSONObject(i);
                    params.put(keyValue.getString("key"), keyValue.getString("val"));
                }
                MobclickAgent.onEvent(mInstance,event_name,params);
            }
        }catch (Exception e)
        {
            Log.d("UmengTrack", "callEvent " + eventRawData + " exception:"   + e.getMessage());
        }
    }

    /**
     * info and status are placed inside single quotes in a JS statement, so neither may contain a
     * single quote.
     */
    public static void DoBillingCallBack(final String info,final String status){
        mInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.e("IapBuy", "info:"+info+"status:"+status);
                Cocos2dxJavascriptJavaBridge.evalString("IapManager.IAPSuccessCallBackAndroid('"+info+"','"+status+"')");
            }
        });
    }

    /**
     * Needs a logged-in uid; otherwise it starts login and reports status "3". iapName and iapSpec
     * are read so that a missing key throws JSONException before any purchase starts. Each call
     * gets a random UUID order id. Code 0 sends channel|iapId|order|amount|uid with "1", -18003
     * sends "2", -18004 sends "3", and other codes send nothing.
     */
    public static void DoBilling(String tag)throws JSONException{
        if(null == mMiUid)
        {
            miLogin();
            DoBillingCallBack("","3");
            return;
        }
        JSONObject json = new JSONObject(tag);
        final int amount = json.getInt("amount");
        final String iapStr = json.getString("iapId");
        json.getString("iapName");
        json.getString("iapSpec");

        mIAPStatus = 0;
        mIapStr = iapStr;

        final String order = UUID.randomUUID().toString();
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(order);          //订单号唯一
        miBuyInfo.setProductCode(mIapStr);      //商品在米大师的计费代码
        miBuyInfo.setCount(1);                  //商品数量
        MiCommplatform.getInstance().miUniPay(mInstance, miBuyInfo, new OnPayProcessListener () {
            @Override

            public void finishPayProcess(int code) {
                switch (code) {
                    case 0://支付成功
                        DoBillingCallBack(mAndroidChannel+"|"+iapStr+"|"+order+"|"+String.valueOf(amount)+"|" + mMiUid, "1");
                        break;
                    case -18003://操作取消

                        DoBillingCallBack("","2");
                        break;
                    // Falls through into default, which does nothing more.
                    case -18004://操作失败
                        DoBillingCallBack("","3");
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Returns a fixed result: it sets and returns 2 whatever the purchase state is.
     */
    public static int GetBillingStatus(){
        mIAPStatus = 2;
        return 2;
    }
    /**
     * The toast is posted to the UI thread because callers may run on other threads.
     */
    public static void PostMsg(String msg)
    {
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
    //跳转应用市场
    public static void viewInMarket(Context context, String packageName, String marketPkg) {
        String url = GOOGLE_MARKET_PREFIX + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (marketPkg != null) {
            intent.setPackage(marketPkg);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    public static void GoogleLike()
    {
        viewInMarket(mContext,mInstance.getPackageName(),null);
    }
    /**
     * Hands the exit decision to the game-center SDK. Only result 10001 kills the process; other
     * codes return to the game.
     */
    public static void GoogleExitGame()
    {
        MiCommplatform.getInstance().miAppExit(mInstance, new OnExitListner() {
            @Override
            public void onExit(int code) {
                if (code == 10001) {
                    //关闭游戏
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }
    /**
     * These entry points are no-ops; getSplashStatus returns true and onCallFromGame returns 0.
     */
    public static void GoogleShowInterstitial(int musicToPause){}
    public static void GoogleShowMoreGame(){}
    public static void GoogleShare(){}
    public static boolean getSplashStatus()
    {
        return true;
    }
    /**
     * Returns at once unless an icon ad is loaded. x and y are in the 480x800 design space that
     * showIconAd converts to pixels.
     */
    public static void showIcon(int x, int y, String tagStr){
        if (!athis.hasIconAds()) return;
        sIconSituation = tagStr;
        mInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                athis.showIconAd(x, y);
            }
        });
    }
    public static void hideIcon(){removeIcon();}
    public static int onCallFromGame(String paramString){return 0;}
    public static void sendFBEvent(String eventRawData){}

    @Override
    protected void onStart(){
        Log.d("xiaomi_debug", "onStart");
        super.onStart();
    }
    /**
     * Shows a "resumesplash" native ad when the player has reached level 1, ads are not removed,
     * and more than 10 seconds have passed since mPauseTimer. If paused at 100 s and resumed at
     * 108 s, the gap is 8, so nothing is shown. The 30-second cooldown also applies through
     * hasNativeAds(false).
     */
    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(athis);
        long nowTimer = System.currentTimeMillis() / 1000;
        Log.d("xiaomi_debug", "onResume tag1");
        if (mMaxLevel >= 1 && nowTimer - mPauseTimer > 10 && !mhasRemoveAds)
        {
            Log.d("debug", "onResume tag2");
            if (athis.hasNativeAds(false))
            {
                mInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sNativeSituation = "resumesplash";
                        athis.showNativeAd(false);
                    }
                });
            }
            else
            {
                athis.sendAdEvent(AdParameter.Event_ad_missed, TA_NATIVE, "resumesplash", 0);
            }
        }
    }
    /**
     * Records the pause time and closes any open native overlay, which also sends that overlay's
     * close callback to the game.
     */
    @Override
    protected void onPause(){
        super.onPause();
        Log.d("xiaomi_debug", "onPause");
        MobclickAgent.onPause(athis);
        mPauseTimer = System.currentTimeMillis() / 1000;
        athis.removeNativeAd();
    }
    @Override
    protected void onStop(){
        Log.d("xiaomi_debug", "onStop");
        super.onStop();
    }
    /**
     * The interstitial LiveData values are cleared in onAdShown, so only interstitials that were
     * never shown are destroyed here. The banner and reward ads are destroyed whenever they are
     * non-null.
     */
    @Override
    protected void onDestroy(){
        Log.d("xiaomi_debug", "onDestroy");
        super.onDestroy();
        if(mBannerAd != null) mBannerAd.destroy();
        if(athis.mVDInterstitialAd .getValue() != null) athis.mVDInterstitialAd.getValue().onDestroy();
        if(athis.mInterstitialAd .getValue() != null) athis.mInterstitialAd.getValue().onDestroy();
        MMRewardVideoAd loadedAd =  mRewardAd.getValue();
        if(loadedAd != null) loadedAd.destroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only a successful return for request 2000 with hasPermission true starts the ad SDK and
     * analytics.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Debug", "permissionActivity return");
        if (resultCode == RESULT_OK && requestCode == 2000 && data.getBooleanExtra("hasPermission",false)) {
            Log.d("Debug", "onActivityResult get permission");
            initAdSDK();
            initUmengSDK();
        }
    }

    //跳转协议
    public static void UserAgreement()
    {
        // Opens the user agreement page in a browser; any failure is ignored.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://policy.example/docs/conditioncn.html"));
            mInstance.startActivity(intent);
        } catch (Exception e) {
        }
    }

    //跳转隐私
    public static void PrivacyPolicy()
    {
        // Opens the privacy page in a browser and logs any failure without rethrowing.
        try {
            Log.e("隐私政策","");
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://policy.example/docs/privacycn.html"));
            mInstance.startActivity(intent);
        } catch (Exception e) {
            Log.e("隐私政策e",""+e);
        }
    }

    //接收pid,并设置ta
    public static synchronized void setPid(String pid){
       // Synchronized on the class, like the static event helpers. When TAEvent exists, it sets
       // the user and login ids and the super properties, flushes the queues and marks the status.
       // Otherwise the pid is only stored until initTASDK applies it.
       get_pid=pid;
        if(TAEvent != null){
            TAEvent.setUserId(get_pid);
            TAEvent.setLoginId(get_pid);
            TAEventActivity.setSuperProperties();
            athis.sendAllEvent();
            athis.mTAPidStatus = true;
        }
        Log.e("获取pid",get_pid+"----"+pid);
    }

    //获取pid
    public String getPid() {
        // An empty string here means no pid yet, which makes the event helpers queue their data.
        return get_pid;
    }

    /**
     * Static wrapper that calls getPid through athis.
     */
    public static String getGamePid()
    {
        return athis.getPid();
    }
    public String getAd_situation() {
        return ad_situationStr;
    }

    //修改关闭按钮尺寸
    public static void setNativeCloseScale(float scale)
    {
        // Takes effect on the next overlay shown; one already on screen keeps its scale.
        mNativeBtnScale = scale;
        Log.d(NATIVE_TAG,"native scale = " + scale);
    }

    //设置优先广告索引
    public static void setAdPriorIdIndex(int index)
    {
        // Also resets the current slot. The index must be 0 or 1, because loadNativeAd indexes the
        // two-element mAdNative.
        mNativePriorIndex = index;
        mNativeCurIndex = index;
        Log.d(NATIVE_TAG,"native prior = " + index);
    }

    //发送展示广告事件
    public static synchronized void sendAdEvent(String event_name,String adType,String ad_situation,int index) {
        // Builds the JSON by concatenation without escaping, so the fields must not contain double
        // quotes. With max level 5, ("x","nativeAd","Level_pause",0) gives
        // {"eventName":"x","ad_type":"nativeAd","ad_situation":"Level_pause","max_level":"5"}.
        String strGold="{\"eventName\":\""+event_name+"\",\"ad_type\":\""+adType+"\",\"ad_situation\":\""+ad_situation+"\",\"max_level\":\""+mMaxLevel+"\"}";
        if("".equals(athis.getPid()) || TAEvent == null){
            adList.add(strGold);
        }else {
            TAEvent.sendAdEvent(strGold);
        }
    }

    //金币-获得/消耗
    public static synchronized void goldEvent(String eventRawData) {
        // Queues the raw string while tracking is not ready. Otherwise it routes shop_buy and
        // gold_get/gold_consume to their senders and silently drops other names and unparsable
        // JSON.
        if("".equals(athis.getPid()) || TAEvent == null){
            goldEventList.add(eventRawData);
        }else {
            try{
                JSONObject json = new JSONObject(eventRawData);
                String eventName = json.getString("eventName");
                if (eventName.equals("shop_buy")){
                    TAEvent.sendEventShop_buy(eventRawData);
                }else if(eventName.equals("gold_get") || eventName.equals("gold_consume")){
                    TAEvent.sendEventGold_get_cost(eventRawData);
                }

            }catch (Exception e){
            }
        }
    }

    //广告平台调用时长统计
    public synchronized void timeEvent(String eventName){
        // An instance method, so it synchronizes on the activity rather than on the class used by
        // the static helpers.
        if("".equals(getPid()) || TAEvent == null){
            timeEventList.add(eventName);
        }else {
            TAEvent.adEventTime(eventName);
        }
    }

    // 其他
    public static synchronized void otherEvent(String eventRawData){
        // Queues the data or forwards it to TAEvent.sendEventOther, under the same pid and TAEvent
        // test as the other helpers.
        if("".equals(athis.getPid()) || TAEvent == null){
            otherEventList.add(eventRawData);
        }else {
            TAEvent.sendEventOther(eventRawData);
        }
    }

    /**
     * Has no null check, so TAEvent must already exist (initTASDK has run) before this is called.
     */
    public static void sLevelEventTime(){
        TAEvent.levelEventTime();
    }

    /**
     * Only stores the string for getAd_situation; no event is sent.
     */
    public static void ad_situation(String ad_situation){
        ad_situationStr=ad_situation;
    }

    //用户行为埋点基本参数
    public static synchronized void userEvent(String eventRawData){
        // saveLocalData and setMaxLevel send their max_level events through here, so those events
        // are queued until a pid is set.
        if("".equals(athis.getPid()) || TAEvent == null){
            userEventList.add(eventRawData);
        }else {
            TAEvent.sendUserInfo(eventRawData);
        }
    }

    //关卡-ta数据
    public static synchronized void levelEvent(String eventRawData){
        if("".equals(athis.getPid()) || TAEvent == null){
            levelEventList.add(eventRawData);
        }else {
            TAEvent.sendLevelEvent(eventRawData);
        }
    }

    //充值-开始结果
    public static synchronized void iapEvent(String eventRawData){
        if("".equals(athis.getPid()) || TAEvent == null){
            iapEventList.add(eventRawData);
        }else {
            TAEvent.sendIapEvent(eventRawData);
        }
    }
    /**
     * Drains the queues in a fixed order: ad, hb, gold, time, other, user, level, iap. Each list
     * is cleared after its last element is sent, and gold events are re-parsed and routed as in
     * goldEvent. TAEvent must be non-null.
     */
    public synchronized void sendAllEvent(){
        if (adList.size() != 0){
            for (int i=0;i<adList.size();i++){
                String adTa = adList.get(i);
                Log.e("adList",adTa+"---"+adList.size());
                TAEvent.sendAdEvent(adTa);
                if (i+1 == adList.size()){
                    adList.clear();
                }
            }
        }
        if (hbEventList.size() != 0){
            for (int i=0;i<hbEventList.size();i++){
                String HbEventRaw = hbEventList.get(i);
                Log.e("hbEventList",HbEventRaw+"---"+hbEventList.size());
                TAEvent.sendEventHb(HbEventRaw);
                if (i+1 == hbEventList.size()){
                    hbEventList.clear();
                }
            }
        }
        if (goldEventList.size() != 0){
            for (int i=0;i<goldEventList.size();i++){
                String goldEventRaw = goldEventList.get(i);
                Log.e("goldEventList",goldEventRaw+"---"+goldEventList.size());
                try {
                    JSONObject json = new JSONObject(goldEventRaw);
                    String eventName = json.getString("eventName");
                    if (eventName.equals("shop_buy")){
                        TAEvent.sendEventShop_buy(goldEventRaw);
                    }else if(eventName.equals("gold_get") || eventName.equals("gold_consume")){
                        TAEvent.sendEventGold_get_cost(goldEventRaw);
                    }
                }catch (Exception e){
                }
                if (i+1 == goldEventList.size()){
                    goldEventList.clear();
                }
            }
        }
        if (timeEventList.size() != 0){
            for (int i=0;i<timeEventList.size();i++){
                String time_event = timeEventList.get(i);
                Log.e("timeEventList",time_event+"---"+timeEventList.size());
                TAEvent.adEventTime(time_event);
                if (i+1 == timeEventList.size()){
                    timeEventList.clear();
                }
            }
        }
        if (otherEventList.size() != 0){
            for (int i=0;i<otherEventList.size();i++){
                String otherEvent = otherEventList.get(i);
                Log.e("otherEventList",otherEvent+"---"+otherEventList.size());
                TAEvent.sendEventOther(otherEvent);
                if (i+1 == otherEventList.size()){
                    otherEventList.clear();
                }
            }
        }
        if (userEventList.size() != 0){
            for (int i=0;i<userEventList.size();i++){
                String userEvent = userEventList.get(i);
                Log.e("userEventList",userEvent+"---"+userEventList.size());
                TAEvent.sendUserInfo(userEvent);
                if (i+1 == userEventList.size()){
                    userEventList.clear();
                }
            }
        }
        if (levelEventList.size() != 0){
            for (int i=0;i<levelEventList.size();i++){
                String levelEvent = levelEventList.get(i);
                Log.e("levelEventList",levelEvent+"---"+levelEventList.size());
                TAEvent.sendLevelEvent(levelEvent);
                if (i+1 == levelEventList.size()){
                    levelEventList.clear();
                }
            }
        }
        if (iapEventList.size() != 0){
            for (int i=0;i<iapEventList.size();i++){
                String iapEvent = iapEventList.get(i);
                Log.e("iapEventList",iapEvent+"---"+iapEventList.size());
                TAEvent.sendIapEvent(iapEvent);
                if (i+1 == iapEventList.size()){
                    iapEventList.clear();
                }
            }
        }
    }

}
