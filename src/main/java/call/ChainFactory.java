package call;

import app.ipc.RealInterceptorChain;

import com.oplus.epona.Call;
import com.oplus.epona.EponaContext;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.TransferCallback;

/**
 * Builds the interceptor chain for a call, starting at the first of EponaContext's interceptors.
 */
public final class ChainFactory {

    public ChainFactory() {
    }

    public RealInterceptorChain create(Request request, Call.Callback callback, boolean async) {
        return new RealInterceptorChain(EponaContext.getInstance().mInterceptors, 0, request, callback, async);
    }

    /**
     * The binder a caller passes with transferAsync: the remote side's answer arrives in onReceive
     * and goes on to the caller's Call.Callback.
     */
    public static final class TransferReceiver extends TransferCallback.TransferCallbackStub {
        public final Call.Callback callback;

        public TransferReceiver(Call.Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Response response) {
            this.callback.onReceive(response);
        }
    }
}
