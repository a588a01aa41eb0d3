/*
 * Loads an image through the shared ImageLoader and shows it in an ImageView. The public methods
 * differ only in the placeholder, corner radius and circle flag they pass to load. The loaded
 * bitmap, or GIF data decoded to a still bitmap, goes to show. show works out the radius, draws a
 * rounded copy when the radius is positive, and posts setImageBitmap to the view's thread.
 */
package com.kwad.sdk.core.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.kwad.sdk.base.ui.UiUtils;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.File;

/**
 * Loads an image by URL off the UI thread and shows it in an ImageView.
 */
public class KSImageLoader {

    /** The icon with its corners rounded by cornerRadius dp. */
    public static void loadAppIcon(ImageView view, String url, AdTemplate adTemplate, int cornerRadius) {
        // The dp radius is turned into pixels here, so round works in the bitmap's pixels.
        load(view, url, null, UiUtils.dip2px(view.getContext(), cornerRadius), false);
    }

    public static void loadImage(ImageView view, String url, AdTemplate adTemplate) {
        load(view, url, null, 0, false);
    }

    /** The image cut to a circle; the placeholder shows while it loads and when it cannot. */
    public static void loadCircleIcon(ImageView view, String url, Drawable placeholder) {
        load(view, url, placeholder, 0, true);
    }

    private static void load(final ImageView view, String url, Drawable placeholder, final float radius,
                             final boolean circle) {
        // The placeholder is shown at once and stays until show replaces it with the loaded image.
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
        ImageLoader.getInstance().load(url, new ImageLoadCallback() {
            @Override
            public void onBitmapLoaded(String url, Bitmap bitmap) {
                show(view, bitmap, radius, circle);
            }

            @Override
            public void onGifLoaded(String url, byte[] data, File file) {
                // BitmapFactory decodes the GIF data into a single still bitmap, so the image does
                // not animate.
                show(view, BitmapFactory.decodeByteArray(data, 0, data.length), radius, circle);
            }
        });
    }

    private static void show(final ImageView view, Bitmap bitmap, float radius, boolean circle) {
        if (circle) {
            // For a circle, the radius is half the shorter side: a 120x80 bitmap gets 40, and a
            // square one becomes a full circle. Any radius passed in is ignored.
            radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
        }
        // With radius 0 the loaded bitmap is shown unchanged.
        final Bitmap shown = radius > 0 ? round(bitmap, radius) : bitmap;
        view.post(new SafeRunnable() {
            @Override
            public void safelyRun() {
                view.setImageBitmap(shown);
            }
        });
    }

    private static Bitmap round(Bitmap bitmap, float radius) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The clamped shader paints the source only inside the rounded rectangle; the corners of
        // the ARGB_8888 copy stay transparent.
        new Canvas(out).drawRoundRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), radius, radius, paint);
        return out;
    }
}
