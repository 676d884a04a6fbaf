// Stand-in for the Xiaomi ad mediation SDK's banner loader (the SDK is not rebuilt here): each load
// answers, on the main thread, with one banner for its unit id, shown in the request's container.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.AdCallbacks;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {
    private final String unitId;

    public MMAdBanner(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void onCreate() {}

    public void load(MMAdConfig config, BannerAdListener listener) {
        MMBannerAd ad = new MMBannerAd(unitId, config.getBannerContainer());
        AdCallbacks.post(() -> listener.onBannerAdLoaded(Collections.singletonList(ad)));
    }

    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> list);
    }
}
