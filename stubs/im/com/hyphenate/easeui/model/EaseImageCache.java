// Stand-in for the EaseUI chat kit: an in-memory cache of decoded thumbnails.
package com.hyphenate.easeui.model;

import android.graphics.Bitmap;
import android.util.LruCache;

public class EaseImageCache {
    private static final EaseImageCache INSTANCE = new EaseImageCache();
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static EaseImageCache getInstance() {
        return INSTANCE;
    }

    /**
     * A null key or bitmap gives null here instead of reaching LruCache, which throws on null.
     */
    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    public Bitmap put(String key, Bitmap bitmap) {
        return key == null || bitmap == null ? null : cache.put(key, bitmap);
    }
}
