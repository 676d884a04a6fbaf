// Stand-in for the Xiaomi ad mediation SDK's loaded full-screen interstitial (the SDK is not rebuilt
// here): nothing plays; showing it reports, on the main thread, that it was shown, played to the end
// and closed, in that order.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.ad.mediation.AdCallbacks;

public class MMFullScreenInterstitialAd {
    private final String unitId;
    private FullScreenInterstitialAdInteractionListener listener;

    MMFullScreenInterstitialAd(String unitId) {
        this.unitId = unitId;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        Log.i("MMFullScreenInterstitialAd", "show " + unitId);
        FullScreenInterstitialAdInteractionListener shown = listener;
        AdCallbacks.post(() -> {
            shown.onAdShown(this);
            shown.onAdVideoComplete(this);
            shown.onAdClosed(this);
        });
    }

    public void onDestroy() {
        listener = null;
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String message);
    }
}
