// Stand-in for the Xiaomi ad mediation SDK's loaded banner (the SDK is not rebuilt here): show puts a
// plain banner view, with a close control, in the container the request named; the close control
// takes it away and reports onAdDismissed; destroy takes it away.
package com.xiaomi.ad.mediation.bannermimo;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.AdCallbacks;

public class MMBannerAd {
    private final String unitId;
    private final ViewGroup container;
    private LinearLayout bannerView;

    MMBannerAd(String unitId, ViewGroup container) {
        this.unitId = unitId;
        this.container = container;
    }

    public void show(AdBannerActionListener listener) {
        AdCallbacks.post(() -> {
            bannerView = new LinearLayout(container.getContext());
            bannerView.setBackgroundColor(Color.rgb(25, 118, 210));
            bannerView.setGravity(Gravity.CENTER_VERTICAL);
            TextView text = new TextView(container.getContext());
            text.setText("AD " + unitId);
            text.setTextColor(Color.WHITE);
            bannerView.addView(text, new LinearLayout.LayoutParams(0, 120, 1));
            TextView close = new TextView(container.getContext());
            close.setText("关闭");
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(Color.DKGRAY);
            close.setOnClickListener(v -> {
                destroy();
                listener.onAdDismissed();
            });
            bannerView.addView(close);
            container.addView(bannerView);
            listener.onAdShow();
        });
    }

    public void destroy() {
        AdCallbacks.post(() -> {
            if (bannerView != null) {
                container.removeView(bannerView);
                bannerView = null;
            }
        });
    }

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int errorCode, String errorMsg);
    }
}
