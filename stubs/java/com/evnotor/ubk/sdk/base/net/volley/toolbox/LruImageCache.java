/*
 * Stand-in for the image cache of the SDK's private Volley copy (not served by any registry):
 * an in-memory LRU bitmap cache for real Volley's ImageLoader, one per process.
 */
package com.evnotor.ubk.sdk.base.net.volley.toolbox;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class LruImageCache implements ImageLoader.ImageCache {
    private static LruImageCache sInstance;
    private final LruCache<String, Bitmap> mCache;

    private LruImageCache(int maxBytes) {
        mCache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /** The cache takes an eighth of the app's memory class. */
    public static synchronized LruImageCache getInstance(Context context) {
        if (sInstance == null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            sInstance = new LruImageCache(am.getMemoryClass() * 1024 * 1024 / 8);
        }
        return sInstance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
