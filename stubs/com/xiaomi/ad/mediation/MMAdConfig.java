// Stand-in for the Xiaomi ad mediation SDK's request settings (the SDK is not rebuilt here).
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int adCount = 1;
    public int rewardCount;
    public String rewardName;
    public String userId;
    private ViewGroup bannerContainer;

    public void setBannerContainer(ViewGroup container) {
        bannerContainer = container;
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    // The stand-in's ads show nothing full-screen, so they need no host activity.
    public void setBannerActivity(Activity activity) {}

    public void setInsertActivity(Activity activity) {}

    public void setRewardVideoActivity(Activity activity) {}
}
