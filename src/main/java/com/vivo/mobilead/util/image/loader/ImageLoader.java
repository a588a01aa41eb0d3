/*
 * Fetches an image URL on one of two pooled threads and reads the whole body. If the data starts
 * with GIF, it goes raw to onGifLoaded, together with a File when the URL uses the file scheme.
 * Anything else is decoded, cached in BitmapCache under the URL and passed to onBitmapLoaded.
 * Callbacks run on the pool thread, not the UI thread. A null or empty URL is dropped without any
 * callback.
 */
package com.vivo.mobilead.util.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.vivo.mobilead.cache.BitmapCache;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.thread.SafeRunnable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL on a background thread. GIF data is handed on as it is; any other image is
 * decoded and kept in BitmapCache.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * Two threads, so at most two loads run at once and the rest wait in the queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(final String url, final ImageLoadCallback callback) {
        if (url == null || url.isEmpty()) {
            return;
        }
        executor.execute(new SafeRunnable() {
            @Override
            public void safelyRun() {
                byte[] data = readAll(url);
                // Matches the three-byte GIF signature, but only when the body is longer than
                // three bytes.
                if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
                    Uri uri = Uri.parse(url);
                    callback.onGifLoaded(url, data, "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null);
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Data that cannot be decoded is neither cached nor reported to the callback.
                if (bitmap != null) {
                    BitmapCache.getInstance().put(url, bitmap);
                    callback.onBitmapLoaded(url, bitmap);
                }
            }
        });
    }

    /** The bytes at url, read whole. */
    private static byte[] readAll(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Stops at end of stream, when read returns -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // The failure surfaces as an unchecked exception, which SafeRunnable catches and logs,
            // so the callback is not called for a URL that cannot be read.
            throw new IllegalStateException("cannot load " + url, e);
        }
    }
}
