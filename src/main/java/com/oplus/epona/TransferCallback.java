/*
 * Defines the Binder callback that delivers a Response back to the process that started an
 * asynchronous transfer. The proxy side sends onReceive as transaction code 1, and the stub side
 * decodes it and hands the Response to the receiving object. Both sides use the descriptor string
 * and the same layout: interface token, an int presence flag, then the response when the flag is
 * 1.
 */
package com.oplus.epona;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import call.ChainFactory;

public interface TransferCallback extends IInterface {
    void onReceive(Response response) throws RemoteException;
    
    abstract class TransferCallbackStub extends Binder implements TransferCallback {
        public static final int FLAG_NONE = 0;
    
        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.oplus.epona.ITransferCallback");
                return true;
            }
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.oplus.epona.ITransferCallback");
            ((ChainFactory.TransferReceiver) this).onReceive(data.readInt() != 0 ? Response.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            return true;
        }

        @Override
        public final IBinder asBinder() {
             return this;
        }
         
        public TransferCallbackStub() {
            // Registering the descriptor lets queryLocalInterface in RemoteTransferStub find this
            // object when it is in the same process.
            attachInterface(this, "com.oplus.epona.ITransferCallback");
        }

        public static final class TransferCallbackProxy implements TransferCallback {
            public IBinder mRemote;

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }
            
            /**
             * A null response is sent as flag 0 so the stub can rebuild null. Transact flag 0
             * waits for the reply, and readException rethrows anything the stub reported.
             */
            public final void onReceive(Response response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.epona.ITransferCallback");
                    if (response != null) {
                        data.writeInt(1);
                        response.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(1, data, reply, FLAG_NONE);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public TransferCallbackProxy(IBinder iBinder) {
                mRemote = iBinder;
            }
        }
    }
}
