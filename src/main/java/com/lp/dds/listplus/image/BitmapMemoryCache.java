/*
 * Process-wide LRU store of decoded bitmaps, keyed by string.
 */
package com.lp.dds.listplus.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 应用缓存-图片
 */

public class BitmapMemoryCache {
    /**
     * Capacity is a sixteenth of the maximum heap, counted in bytes because sizeOf reports
     * getByteCount; e.g. a 256 MB heap allows 16 MB.
     */
    private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int)(Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return byteSize(key, value);
        }

        protected int byteSize(String key, Bitmap value){
            return value.getByteCount();
        }
    };

    /**
     * 获取缓存
     */
    public static Bitmap get(String key) {
        return cache.get(key);
    }

    /**
     * 存储缓存
     */
    public static void put(String key, Bitmap bitmap) {
        // LruCache throws on null keys or values, so those are dropped here.
        if (key == null || bitmap == null) return;

        cache.put(key, bitmap);
    }
}
