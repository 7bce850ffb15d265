/*
 * Passes a request through a list of interceptors one at a time, and each step is a new chain
 * whose index points at the next interceptor. proceed hands that next chain to the current
 * interceptor. Once the index has run past the end, it reports failure through the callback.
 */
package app.ipc;

import com.oplus.epona.Call;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import java.util.List;

public final class RealInterceptorChain implements com.oplus.epona.Interceptor.Chain {
    public final List<com.oplus.epona.Interceptor> interceptors;
    public final int index;
    public final Request request;
    public final Call.Callback callback;
    public final boolean async;

    public RealInterceptorChain(List<com.oplus.epona.Interceptor> interceptors, int index, Request request, Call.Callback callback, boolean async) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.callback = callback;
        this.async = async;
    }

    public final void proceed() {
        String message;
        // Example: with two interceptors, a chain at index 0 calls interceptor 0 with a chain at
        // index 1, and a chain at index 2 ends in the failure response.
        if (this.index < this.interceptors.size()) {
            int i = this.index;
            RealInterceptorChain next = new RealInterceptorChain(this.interceptors, i + 1, this.request, this.callback, this.async);
            this.interceptors.get(i).intercept(next);
            return;
        }
        Call.Callback callback = this.callback;
        message = this.request.getComponentName() + "#" + this.request.getActionName() + " cannot be proceeded";
        callback.onReceive(new Response(message));
    }
}
