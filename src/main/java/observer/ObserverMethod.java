package observer;

import com.oplus.cota.util.networkmonitor.bean.NetworkState;

import java.lang.reflect.Method;

/**
 * One registered network observer: the object, its method taking a single NetworkState, and the
 * states it wants. Without a MonitorFilter on the method, every state is wanted.
 */
public final class ObserverMethod {
    public NetworkState[] filters = NetworkState.values();
    public Method method;
    public Object target;
}
