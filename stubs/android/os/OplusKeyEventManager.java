package android.os;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

/**
 * Stand-in for the vendor framework's key-event manager, which lets a system app intercept keys
 * (recents, home, back) while it holds the screen. The host has no window policy to consult, so
 * the stand-in keeps the registered interceptors: tag -> intercepted key codes.
 */
public final class OplusKeyEventManager {
    private static final OplusKeyEventManager INSTANCE = new OplusKeyEventManager();

    private final ArrayMap<String, ArrayMap<Integer, Integer>> interceptors = new ArrayMap<>();

    /** Receives the intercepted key events (the app passes none). */
    public interface KeyEventListener {
        void onKeyEvent(int keyCode, int action);
    }

    private OplusKeyEventManager() {
    }

    public static OplusKeyEventManager getInstance() {
        return INSTANCE;
    }

    public boolean registerKeyEventInterceptor(Context context, String tag, KeyEventListener listener,
            ArrayMap<Integer, Integer> keys) {
        synchronized (interceptors) {
            interceptors.put(tag, new ArrayMap<>(keys));
        }
        Log.d("OplusKeyEventManager", "intercept " + keys.keySet() + " for " + tag);
        return true;
    }

    public boolean unregisterKeyEventInterceptor(Context context, String tag, KeyEventListener listener) {
        synchronized (interceptors) {
            return interceptors.remove(tag) != null;
        }
    }
}
