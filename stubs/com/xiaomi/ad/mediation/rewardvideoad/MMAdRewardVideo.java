// Stand-in for the Xiaomi ad mediation SDK's reward video loader (the SDK is not rebuilt here): each
// load answers, on the main thread, with one video ad for its unit id.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.AdCallbacks;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {
    private final String unitId;

    public MMAdRewardVideo(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void onCreate() {}

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        MMRewardVideoAd ad = new MMRewardVideoAd(unitId);
        AdCallbacks.post(() -> listener.onRewardVideoAdLoaded(ad));
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }
}
