package com.galratix.games.android.sdk.store.optional.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory image cache for the update screen's Volley ImageLoader; least recently used images
 * leave first once the size, counted in kilobytes, is reached.
 */
public class ImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    /**
     * @param maxSize maximum size in kilobytes
     */
    public ImageCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Whole kilobytes, matching maxSize; e.g. a 100x100 ARGB_8888 bitmap of 40000 bytes counts
        // 39, and one under 1024 bytes counts 0.
        return value.getByteCount() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
