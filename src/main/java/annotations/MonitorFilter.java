package annotations;

import com.oplus.cota.util.networkmonitor.bean.NetworkState;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Put on an observer's NetworkState method to choose the states NetworkMonitor delivers to it; a
 * method without it gets every state. Read by reflection at register time, so kept at runtime.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MonitorFilter {
    NetworkState[] monitorFilter() default {NetworkState.WIFI, NetworkState.GPRS, NetworkState.NONE};
}
