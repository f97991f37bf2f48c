package com.lornevan.enote.notepad.logic.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of thumbnails, keyed by the thumbnail file's path, bounded by bytes.
 */
public class ImageCache {

    private final LruCache<String, Bitmap> mMemoryCache;

    public ImageCache(int maxBytes) {
        mMemoryCache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        if (key == null) {
            return null;
        }
        Bitmap b = mMemoryCache.get(key);
        if (b != null && b.isRecycled()) {
            mMemoryCache.remove(key);
            return null;
        }
        return b;
    }

    public void clear() {
        mMemoryCache.evictAll();
    }
}
