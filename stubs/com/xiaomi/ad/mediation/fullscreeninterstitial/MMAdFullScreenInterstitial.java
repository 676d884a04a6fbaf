// Stand-in for the Xiaomi ad mediation SDK's full-screen interstitial loader (the SDK is not rebuilt
// here): each load answers, on the main thread, with one ad for its unit id.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.AdCallbacks;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdFullScreenInterstitial {
    private final String unitId;

    public MMAdFullScreenInterstitial(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void onCreate() {}

    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        MMFullScreenInterstitialAd ad = new MMFullScreenInterstitialAd(unitId);
        AdCallbacks.post(() -> listener.onFullScreenInterstitialAdLoaded(ad));
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }
}
