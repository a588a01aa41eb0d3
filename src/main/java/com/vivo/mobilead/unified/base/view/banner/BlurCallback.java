/*
 * Receives the blurred bitmap from BitmapUtil.blur on its worker thread and rounds its corners
 * there with a 16dp radius. It then posts the step that makes the result the banner's background
 * to the UI thread. If blurring yields null, the original bitmap is used instead.
 */
package com.vivo.mobilead.unified.base.view.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.vivo.mobilead.util.BitmapUtil;
import com.vivo.mobilead.util.DensityUtil;
import com.vivo.mobilead.util.thread.SafeRunnable;

/**
 * Makes the blurred image, with rounded corners, the banner's background on the UI thread.
 */
class BlurCallback implements BitmapUtil.OnBlurListener {
    private final BannerAdView bannerAdView;
    private final Context context;
    private final Bitmap original;

    BlurCallback(BannerAdView bannerAdView, Context context, Bitmap original) {
        this.bannerAdView = bannerAdView;
        this.context = context;
        this.original = original;
    }

    @Override
    public void onBlurFinished(Bitmap blurred) {
        // Rounding runs on the blur thread; only the background change is posted, because views
        // must be touched on the UI thread.
        final Bitmap rounded = bannerAdView.roundCorners(blurred == null ? original : blurred,
                DensityUtil.dp2px(context, 16));
        // SafeRunnable logs and swallows any failure while the background is being set.
        bannerAdView.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                bannerAdView.setBackground(new BitmapDrawable(context.getResources(), rounded));
            }
        });
    }
}
