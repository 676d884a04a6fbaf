// Stand-in for the Xiaomi ad mediation SDK's feed (native) ad loader (the SDK is not rebuilt here):
// each load answers, on the main thread, with one ad for its unit id.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.AdCallbacks;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

public class MMAdFeed {
    private final String unitId;

    public MMAdFeed(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void onCreate() {}

    public void load(MMAdConfig config, FeedAdListener listener) {
        MMFeedAd ad = new MMFeedAd(unitId, config.imageWidth, config.imageHeight);
        AdCallbacks.post(() -> listener.onFeedAdLoaded(Collections.singletonList(ad)));
    }

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> list);

        void onFeedAdLoadError(MMAdError error);
    }
}
