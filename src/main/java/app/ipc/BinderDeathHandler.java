package app.ipc;

import android.os.IBinder;

import app.log.DebugLog;

public final class BinderDeathHandler implements IBinder.DeathRecipient {
    public final BinderCache cache;
    public final String key;

    public BinderDeathHandler(BinderCache cache, String key) {
        this.cache = cache;
        this.key = key;
    }

    @Override
    public final void binderDied() {
        this.cache.binders.remove(this.key);
        DebugLog.logError("Epona->BinderCache", "unregister cached binder： " + this.key);
    }
}
