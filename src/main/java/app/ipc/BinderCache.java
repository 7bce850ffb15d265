/*
 * Process-wide, lazily created map from string keys to remote binders. Each binder that is put in
 * gets a BinderDeathHandler, which removes exactly that key and binder pair when the binder's
 * process dies.
 */
package app.ipc;

import android.os.IBinder;
import android.os.RemoteException;

import app.log.DebugLog;

import java.util.concurrent.ConcurrentHashMap;

public final class BinderCache {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    public static volatile BinderCache instance = null;
    public final ConcurrentHashMap binders = new ConcurrentHashMap();

    public static BinderCache getInstance() {
        if (instance == null) {
            synchronized (BinderCache.class) {
                if (instance == null) {
                    instance = new BinderCache();
                }
            }
        }
        return instance;
    }

    public final void put(String key, IBinder iBinder) {
        // A later put under the same key replaces the mapping; the older binder's death handler
        // then removes nothing, because it matches on value too.
        this.binders.put(key, iBinder);
        try {
            // linkToDeath throws RemoteException if the binder is already dead; the dead binder
            // is then taken out of the cache again.
            iBinder.linkToDeath(new BinderDeathHandler(this, key, iBinder), 0);
        } catch (RemoteException e) {
            this.binders.remove(key, iBinder);
            DebugLog.logWarning("Epona->BinderCache", e.toString());
        }
    }
}
