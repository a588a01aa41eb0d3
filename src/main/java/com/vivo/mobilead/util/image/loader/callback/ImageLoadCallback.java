package com.vivo.mobilead.util.image.loader.callback;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Hears a loaded image, on the loader's thread.
 */
public interface ImageLoadCallback {
    /**
     * Called only for non-GIF images that decoded.
     */
    void onBitmapLoaded(String url, Bitmap bitmap);

    /** GIF data; file is the local file it came from, or null. */
    void onGifLoaded(String url, byte[] data, File file);
}
