// Stand-in for the Xiaomi ad mediation SDK's loaded reward video (the SDK is not rebuilt here): no
// video plays; showing it reports, on the main thread, that it was shown, played to the end,
// rewarded and closed, in that order.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.ad.mediation.AdCallbacks;
import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {
    private final String unitId;
    private RewardVideoAdInteractionListener listener;

    MMRewardVideoAd(String unitId) {
        this.unitId = unitId;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        Log.i("MMRewardVideoAd", "show " + unitId);
        RewardVideoAdInteractionListener shown = listener;
        AdCallbacks.post(() -> {
            shown.onAdShown(this);
            shown.onAdVideoComplete(this);
            shown.onAdReward(this, new MMAdReward());
            shown.onAdClosed(this);
        });
    }

    public void destroy() {
        listener = null;
    }

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }
}
