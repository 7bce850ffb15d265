package call;

import android.os.RemoteException;

import app.log.DebugLog;

import com.oplus.epona.Call;
import com.oplus.epona.Response;
import com.oplus.epona.TransferCallback;

/**
 * Serving side of transferAsync: hands a route handler's Response back to the caller's
 * TransferCallback. A caller that is gone is only logged.
 */
public final class ResponseCallback implements Call.Callback {
    public final TransferCallback transferCallback;

    public ResponseCallback(TransferCallback transferCallback) {
        this.transferCallback = transferCallback;
    }

    @Override
    public void onReceive(Response response) {
        if (this.transferCallback == null) {
            return;
        }
        try {
            this.transferCallback.onReceive(response);
        } catch (RemoteException e) {
            DebugLog.logError("Epona->ResponseCallback", e.toString());
        }
    }
}
