package app.route;

import android.os.Bundle;

import com.oplus.epona.Response;
import com.oplus.epona.RouteHandler;

/**
 * The route of this process's own router, registered as "oplus_epona": a request addressed to it
 * is answered as handled, which tells the caller that the router here is reachable.
 */
public final class LocalRouteHandler implements RouteHandler {
    private static volatile LocalRouteHandler sInstance;

    private LocalRouteHandler() {
    }

    public static LocalRouteHandler getInstance() {
        if (sInstance == null) {
            synchronized (LocalRouteHandler.class) {
                if (sInstance == null) {
                    sInstance = new LocalRouteHandler();
                }
            }
        }
        return sInstance;
    }

    @Override
    public String getName() {
        return "oplus_epona";
    }

    @Override
    public Response transfer() {
        return Response.success(new Bundle());
    }
}
