package com.oplus.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the vendor framework's callback interface through which the freeze manager answers
 * a request to keep the app from being frozen.
 */
public interface IOplusProtectConnection extends IInterface {
    void onSuccess();

    void onTimeout();

    void onError(int code);

    /** The binder side an app subclasses to receive the answer. */
    abstract class Stub extends Binder implements IOplusProtectConnection {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
