package app.transfer;

import call.ResponseCallback;

import com.oplus.epona.EponaContext;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.RouteHandler;
import com.oplus.epona.TransferCallback;

/**
 * The binder EponaProvider hands to permitted callers. A request goes to the route registered
 * under its component name (EponaContext.mRouteMap, then the registry's routes); a request for a
 * component with no route is answered with a failure naming it.
 */
public final class RemoteTransfer extends com.oplus.epona.RemoteTransfer.RemoteTransferStub {
    public static volatile RemoteTransfer sInstance;

    public RemoteTransfer() {
    }

    @Override
    public Response execute(Request request) {
        if (request == null) {
            return new Response("empty request");
        }
        RouteHandler handler = findRoute(request.getComponentName());
        if (handler == null) {
            return notFound(request);
        }
        return handler.transfer();
    }

    /**
     * Returns at once; the handler runs on EponaContext's route executor and its Response goes
     * back through the callback.
     */
    @Override
    public void transferAsync(final Request request, TransferCallback transferCallback) {
        final ResponseCallback callback = new ResponseCallback(transferCallback);
        if (request == null) {
            callback.onReceive(new Response("empty request"));
            return;
        }
        final RouteHandler handler = findRoute(request.getComponentName());
        if (handler == null) {
            callback.onReceive(notFound(request));
            return;
        }
        EponaContext.getInstance().mExecutor.execute(() -> handler.handleAsync(request, callback));
    }

    private static RouteHandler findRoute(String componentName) {
        if (componentName == null) {
            return null;
        }
        EponaContext epona = EponaContext.getInstance();
        Object handler = epona.mRouteMap.get(componentName);
        if (handler == null) {
            handler = epona.mCallStore.routes.get(componentName);
        }
        return (RouteHandler) handler;
    }

    private static Response notFound(Request request) {
        return new Response(request.getComponentName() + "#" + request.getActionName() + " route not found");
    }
}
