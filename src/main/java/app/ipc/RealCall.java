package app.ipc;

import com.oplus.epona.Call;
import com.oplus.epona.Dispatcher;
import com.oplus.epona.EponaContext;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

/**
 * A Call that runs its request through the interceptors of EponaContext. execute() returns what
 * the chain answered before it returned (null if nothing answered); enqueue() hands an AsyncCall
 * to the dispatcher.
 */
public final class RealCall implements Call {
    public final Dispatcher dispatcher;
    public final Request request;

    public RealCall(Dispatcher dispatcher, Request request) {
        this.dispatcher = dispatcher;
        this.request = request;
    }

    @Override
    public Response execute() {
        final Response[] received = new Response[1];
        EponaContext.getInstance().mChainFactory.create(this.request, response -> received[0] = response, false).proceed();
        return received[0];
    }

    /**
     * finished(call, false) queues the call as ready and starts it when fewer than 64 run.
     */
    @Override
    public void enqueue(Call.Callback callback) {
        this.dispatcher.finished(new AsyncCall(callback), false);
    }

    /**
     * Runs the chain on a dispatcher thread; the callback gets the answer, then the call leaves
     * the running set.
     */
    public final class AsyncCall implements Runnable {
        public final Call.Callback callback;

        public AsyncCall(Call.Callback callback) {
            this.callback = callback;
        }

        @Override
        public final void run() {
            try {
                EponaContext.getInstance().mChainFactory.create(request, this.callback, true).proceed();
            } finally {
                dispatcher.finished(this, true);
            }
        }
    }
}
