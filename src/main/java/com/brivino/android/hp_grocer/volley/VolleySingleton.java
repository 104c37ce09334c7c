/*
 * Creates, on first use, one Volley request queue and an ImageLoader whose cache is an LruCache
 * sized in kilobytes and keyed by what ImageLoader passes in. Activities queue requests through
 * getRequestQueue or addToRequestQueue.
 */
package com.brivino.android.hp_grocer.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One request queue and one image loader for the whole app; images are kept in a memory cache.
 */
public class VolleySingleton {

    private static VolleySingleton sInstance = null;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private VolleySingleton() {
        // Needs MyApplication.onCreate to have run first, since the queue is built from the
        // application context it stores.
        mRequestQueue = Volley.newRequestQueue(MyApplication.getAppContext());
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {

            // An eighth of the memory the app may use, counted in kilobytes
            private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Sizes are in kilobytes to match the limit. With 256 MB max memory the cache
                    // holds 32768 KB, and a 1000 by 1000 ARGB_8888 bitmap counts as 3906 KB;
                    // integer division counts any bitmap under 1 KB as 0.
                    return bitmap.getByteCount() / 1024;
                }
            };

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static VolleySingleton getInstance() {
        // Built lazily on the first call; every later call returns the same instance.
        if (sInstance == null) {
            sInstance = new VolleySingleton();
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
