// Stand-in for the Xiaomi ad mediation SDK's loaded feed (native) ad (the SDK is not rebuilt here):
// its texts, logo, icon and image are made from its unit id, with no network; registerView reports
// onAdShown on the main thread, and a click on a clickable view reports onAdClicked.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.AdCallbacks;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

public class MMFeedAd {
    private final String unitId;
    private final int imageWidth;
    private final int imageHeight;
    private final int color;

    MMFeedAd(String unitId, int imageWidth, int imageHeight) {
        this.unitId = unitId;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.color = 0xFF000000 | (unitId.hashCode() & 0xFFFFFF);
    }

    public String getDescription() {
        return "AD " + unitId;
    }

    public String getCTAText() {
        return "查看 " + unitId;
    }

    /** Always one large image. */
    public int getPatternType() {
        return 1;
    }

    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xFF9E9E9E);
        return logo;
    }

    public MMAdImage getIcon() {
        return new MMAdImage(pngDataUrl(imageWidth, imageWidth));
    }

    public List<MMAdImage> getImageList() {
        return Collections.singletonList(new MMAdImage(pngDataUrl(imageWidth, imageHeight)));
    }

    private String pngDataUrl(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The clickable views are read when the ad is shown, so views the app adds to the list after
     * this call are clickable too.
     */
    public void registerView(Context context, ViewGroup rootView, ViewGroup container,
                             List<View> clickableViews, List<View> creativeViews,
                             FrameLayout.LayoutParams closeLayoutParams,
                             FeedAdInteractionListener listener, FeedAdVideoListener videoListener) {
        AdCallbacks.post(() -> {
            for (View view : clickableViews) {
                view.setOnClickListener(v -> listener.onAdClicked(this));
            }
            Log.i("MMFeedAd", "shown " + unitId);
            listener.onAdShown(this);
        });
    }

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    /** Video events of a feed ad; the stand-in's ads have no video. */
    public interface FeedAdVideoListener {
    }
}
