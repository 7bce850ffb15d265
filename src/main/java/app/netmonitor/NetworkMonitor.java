/*
 * Keeps a process-wide registry of observers and calls each one's NetworkState method when
 * connectivity changes. register scans an observer's declared methods for one taking a single
 * NetworkState, records the states named in its MonitorFilter annotation, and stores the result in
 * a concurrent map keyed by the observer. A connectivity-change broadcast receiver and a
 * ConnectivityManager callback both feed dispatchNetworkState. application must be set before
 * register is called.
 */
package app.netmonitor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.oplus.cota.util.networkmonitor.bean.NetworkState;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import annotations.MonitorFilter;
import cota.CommonUtil;
import cota.CotaLog;
import observer.ObserverMethod;
import text.StringBuilders;

public final class NetworkMonitor {
    /**
     * Maps each observer object to its ObserverMethod, so registering the same observer again
     * replaces its entry. Because it is a ConcurrentHashMap, dispatch can iterate while other
     * threads register.
     */
    public ConcurrentHashMap observers = new ConcurrentHashMap();
    public Application application;
    public ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    public NetworkCallbackImpl networkCallback = new NetworkCallbackImpl();
    public volatile static NetworkMonitor instance;

    private final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE")) {
                // Code 0 maps to NONE, 1 to WIFI, and every other value to GPRS. For example, a
                // code of 4 dispatches GPRS.
                int netType = CommonUtil.getNetworkTypeCode(context);
                NetworkState state;
                switch (netType) {
                    case 0:
                        state = NetworkState.NONE;
                        break;
                    case 1:
                        state = NetworkState.WIFI;
                        break;
                    default:
                        state = NetworkState.GPRS;
                        break;
                }
                NetworkMonitor.dispatchNetworkState(NetworkMonitor.this, state);
            }
        }
    }

    private final class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
        public final void onAvailable(Network network) {
            super.onAvailable(network);
            // The state is read from the stored application, not from the network argument, and
            // mapped the same way as in the receiver.
            int netType = CommonUtil.getNetworkTypeCode(application);
            NetworkState state;
            switch (netType) {
                case 0:
                    state = NetworkState.NONE;
                    break;
                case 1:
                    state = NetworkState.WIFI;
                    break;
                default:
                    state = NetworkState.GPRS;
                    break;
            }
            NetworkMonitor.dispatchNetworkState(NetworkMonitor.this, state);
        }
        public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
        }
        public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
        }
        public final void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
        }
        public final void onLost(Network network) {
            super.onLost(network);
            // Losing a network dispatches NONE directly, without reading the type code.
            NetworkMonitor.dispatchNetworkState(NetworkMonitor.this, NetworkState.NONE);
        }
        public final void onUnavailable() {
            super.onUnavailable();
        }
    }

    public static NetworkMonitor getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // threads that skip the synchronized block.
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    public final void register(Object observer) {
        // This check runs before the null check on observer, so a missing application throws even for a
        // null observer.
        Objects.requireNonNull(application, "application can not be null,please call the method init(Application application) to add the Application");
        if (observer == null) {
            return;
        }
        Class cls = observer.getClass();
        Method[] methods = cls.getDeclaredMethods();
        ObserverMethod observerMethod = null;
        // Only the first matching method is kept, and inherited methods are never scanned because
        // getDeclaredMethods covers this class alone.
        for (Method method : methods) {
            if (method.getParameterCount() == 1) {
                Class[] paramTypes = method.getParameterTypes();
                if (paramTypes != null && paramTypes.length == 1
                        && paramTypes[0].getName().equals(NetworkState.class.getName())) {
                    MonitorFilter filter = method.getAnnotation(MonitorFilter.class);
                    observerMethod = new ObserverMethod();
                    if (filter != null) {
                        observerMethod.filters = filter.monitorFilter();
                    }
                    // The method may be private or in a class this package cannot reach.
                    method.setAccessible(true);
                    observerMethod.method = method;
                    observerMethod.target = observer;
                    break;
                }
            }
        }
        // An observer with no matching method is not stored and will never be called.
        if (observerMethod != null) {
            observers.put(observer, observerMethod);
        }
    }

    public static void dispatchNetworkState(NetworkMonitor monitor, NetworkState state) {
        // Each observer's method is invoked at most once per dispatch, and only if the state
        // appears in its filters. For example, filters {WIFI, NONE} with state GPRS invokes
        // nothing.
        for (Map.Entry entry : (Set<Map.Entry>) monitor.observers.entrySet()) {
            ObserverMethod observerMethod = (ObserverMethod) entry.getValue();
            if (observerMethod != null) {
                try {
                    int i = 0;
                    while (true) {
                        int filterCount = observerMethod.filters.length;
                        if (i >= filterCount) {
                            break;
                        }
                        
                        if (observerMethod.filters[i] == state) {
                            observerMethod.method.invoke(observerMethod.target, state);
                            break;
                        }
                        i++;
                    }
                } catch (IllegalAccessException e) {
                    // A reflection failure is logged, and the loop goes on to the next observer.
                    CotaLog.logError("NetworkMonitor >>> : ", StringBuilders.of("invokeMethod ").append(e.getMessage()).toString());
                } catch (InvocationTargetException e) {
                    CotaLog.logError("NetworkMonitor >>> : ", StringBuilders.of("invokeMethod ").append(e.getMessage()).toString());
                }
            }
        }
    }
}
