package app.cache;

import app.cache.model.KeyedCache;

import app.cache.model.CacheEntry;

import java.util.Map;

/**
 * Removes one entry from the holder's cache, whose map key is this.key followed by entry.key, e.g.
 * "a" and "b" give "ab".
 */
public final class RemoveEntryTask implements Runnable
{
    public final CacheEntry entry;
    public final CacheHolder cacheHolder;
    public final String key;
    
    @Override
    public final void run() {
        final CacheHolder cacheHolder = this.cacheHolder;
        final String key = this.key;
        final CacheEntry entry = this.entry;
        final KeyedCache cache = cacheHolder.cache;
        // Check and removal happen under cache.lock so they act as one step.
        synchronized (cache.lock) {
            // Only remove the entry if it is still the one stored under this key
            if (((Map)cache.map).containsKey(key + entry.key) && ((Map)cache.map).get(key + entry.key) == entry) {
                ((Map)cache.map).remove(key + entry.key);
            }
        }
    }
    
    public RemoveEntryTask(final CacheHolder cacheHolder, final String key, final CacheEntry entry) {
        this.cacheHolder = cacheHolder;
        this.key = key;
        this.entry = entry;
    }
}
