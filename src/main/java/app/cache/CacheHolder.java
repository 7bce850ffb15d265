package app.cache;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.h_2;

public final class CacheHolder
{
    public final h_2 cache;
    public final Handler handler;
    
    public CacheHolder() {
        this.cache = new h_2(0);
        // Handler on the main looper; anything posted to it runs on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
    }
}
