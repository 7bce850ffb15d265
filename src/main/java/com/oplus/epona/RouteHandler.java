/*
 * Named route target that produces a Response. The default async handling runs transfer() on the
 * calling thread and passes the result to the callback, which must be a ResponseCallback.
 */
package com.oplus.epona;

import call.ResponseCallback;

public interface RouteHandler {
    public String getName();
    public Response transfer();
    
    default void handleAsync(Request request, Call.Callback callback) {
        Response response = transfer();
        ((ResponseCallback) callback).onReceive(response);
    }
}
