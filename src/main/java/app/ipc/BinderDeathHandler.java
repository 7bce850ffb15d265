package app.ipc;

import android.os.IBinder;

import app.log.DebugLog;

public final class BinderDeathHandler implements IBinder.DeathRecipient {
    public final BinderCache cache;
    public final String key;
    public final IBinder binder;

    public BinderDeathHandler(BinderCache cache, String key, IBinder binder) {
        this.cache = cache;
        this.key = key;
        this.binder = binder;
    }

    @Override
    public final void binderDied() {
        // Only this binder's entry goes; a newer binder cached under the key stays.
        this.cache.binders.remove(this.key, this.binder);
        DebugLog.logError("Epona->BinderCache", "unregister cached binder： " + this.key);
    }
}
