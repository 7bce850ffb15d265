/*
 * Pairs a KeyedCache built with 0 and a Handler bound to the main looper, so posted work runs on
 * the main thread.
 */
package app.cache;

import android.os.Handler;
import android.os.Looper;

import app.cache.model.KeyedCache;

public final class CacheHolder
{
    public final KeyedCache cache;
    public final Handler handler;
    
    public CacheHolder() {
        this.cache = new KeyedCache(0);
        this.handler = new Handler(Looper.getMainLooper());
    }
}
