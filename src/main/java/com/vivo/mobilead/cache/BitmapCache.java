package com.vivo.mobilead.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images by URL, the least recently used dropped once they take more than an eighth of the heap.
 */
public class BitmapCache {
    private static final BitmapCache INSTANCE = new BitmapCache();

    /**
     * The cap is maxMemory / 8 in bytes. For example, a 256 MB heap gives 32 MB. sizeOf must
     * return bytes so the units match.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public Bitmap get(String url) {
        // LruCache.get throws on a null key, so null is answered here.
        return url == null ? null : cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
