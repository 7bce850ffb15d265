/*
 * Holds two concurrent maps, one of route handlers and one of provider info, each keyed by a
 * string.
 */
package app.ipc;

import com.oplus.epona.provider.ProviderInfo;

import java.util.concurrent.ConcurrentHashMap;

public final class EponaRegistry {
    public final ConcurrentHashMap<String, com.oplus.epona.RouteHandler> routes = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, ProviderInfo> providers = new ConcurrentHashMap<>();

    public EponaRegistry() {
        new ConcurrentHashMap<>();
    }
}
