package com.vivo.mobilead.util;

import android.graphics.Bitmap;

import com.vivo.mobilead.util.thread.SafeRunnable;

/**
 * Scaling and blurring of bitmaps.
 */
public class BitmapUtil {

    /** Hears a blurred bitmap, on the thread that blurred it. */
    public interface OnBlurListener {
        void onBlurFinished(Bitmap blurred);
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        // Filtering is on, giving smoother output when scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Blurs a copy of bitmap on a new thread and hands it to listener. The copy is first scaled by
     * scale (below 1 blurs faster), then box-blurred three times with the given radius in px.
     */
    public static void blur(final Bitmap bitmap, final float scale, final int radius, final OnBlurListener listener) {
        new Thread(new SafeRunnable() {
            @Override
            public void safelyRun() {
                // Each side is kept at 1 px or more, because createScaledBitmap rejects a zero
                // size. For example, 300x100 at scale 0.25 gives 75x25.
                int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
                int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
                Bitmap copy = Bitmap.createScaledBitmap(bitmap, width, height, true);
                int[] pixels = new int[width * height];
                copy.getPixels(pixels, 0, width, 0, 0, width, height);
                int[] buffer = new int[pixels.length];
                // Each boxBlur blurs along rows and writes the result transposed, so the second
                // call blurs the former columns and turns the image upright again. Three box
                // passes approximate a Gaussian blur.
                for (int pass = 0; pass < 3; pass++) {
                    boxBlur(pixels, buffer, width, height, radius);
                    boxBlur(buffer, pixels, height, width, radius);
                }
                Bitmap out = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
                // The listener is called on this thread, not the UI thread. If anything above
                // throws, SafeRunnable only logs it and the listener is never called.
                listener.onBlurFinished(out);
            }
        }, "bitmap-blur").start();
    }

    /**
     * Averages each pixel of a rows x cols image with its neighbours within radius along the row,
     * writing the result transposed into out.
     */
    static void boxBlur(int[] in, int[] out, int cols, int rows, int radius) {
        // The window holds 2r+1 pixels; a radius of 2 averages 5.
        int window = radius * 2 + 1;
        for (int y = 0; y < rows; y++) {
            int row = y * cols;
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                // Positions before the row's start or past its end reuse the border pixel.
                int c = in[row + Math.min(Math.max(i, 0), cols - 1)];
                // Alpha uses >>> because >> would sign-extend the top byte.
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int x = 0; x < cols; x++) {
                // Integer division rounds each channel down. The index x * rows + y writes the
                // transpose, so row y becomes column y.
                out[x * rows + y] = (int) (a / window) << 24 | (int) (r / window) << 16 | (int) (g / window) << 8
                        | (int) (b / window);
                // Slides the window: the pixel at x+r+1 enters and the pixel at x-r leaves, both
                // clamped to the row.
                int c = in[row + Math.min(x + radius + 1, cols - 1)];
                int d = in[row + Math.max(x - radius, 0)];
                a += (c >>> 24) - (d >>> 24);
                r += ((c >> 16) & 0xff) - ((d >> 16) & 0xff);
                g += ((c >> 8) & 0xff) - ((d >> 8) & 0xff);
                b += (c & 0xff) - (d & 0xff);
            }
        }
    }
}
