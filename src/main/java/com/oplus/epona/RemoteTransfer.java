/*
 * Defines the Binder interface for sending a Request to another process, either waiting for a
 * Response or passing a callback for later delivery. The stub runs on the receiving side and
 * decodes incoming transactions; the proxy runs on the caller's side and encodes them. Both sides
 * must agree on the descriptor string and the transaction codes: 1 for execute and 2 for
 * transferAsync. They must also agree on the parcel layout: interface token, an int presence flag,
 * then the request.
 */
package com.oplus.epona;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteTransfer extends IInterface {
    Response execute(Request request) throws RemoteException;
    void transferAsync(Request request, TransferCallback transferCallback) throws RemoteException;
    
    abstract class RemoteTransferStub extends Binder implements RemoteTransfer {
        public static final int FLAG_NONE = 0;

        @Override
        public final IBinder asBinder() {
            return this;
        }

        public RemoteTransferStub() {
            // Registers this binder under the descriptor, so queryLocalInterface returns it when
            // caller and stub share a process and no parceling is needed.
            attachInterface(this, "com.oplus.epona.IRemoteTransfer");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            TransferCallback transferCallback;
            Request asyncRequest;
            Request syncRequest = null;
            // INTERFACE_TRANSACTION asks for the descriptor; answering it lets the framework check
            // which interface a binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.oplus.epona.IRemoteTransfer");
                return true;
            }
            switch (code) {
                case 1 -> {
                    // enforceInterface rejects data whose token does not match the descriptor
                    // before any field is read. A presence flag of 0 leaves the request null.
                    data.enforceInterface("com.oplus.epona.IRemoteTransfer");
                    if (data.readInt() != 0) {
                        syncRequest = Request.CREATOR.createFromParcel(data);
                    }
                    // The stub works only when this object is an app.transfer.RemoteTransfer.
                    Response response = ((app.transfer.RemoteTransfer) this).execute(syncRequest);
                    // The reply holds the no-exception header, then 1 and the response, or 0 when
                    // the response is null; the proxy's execute reads them in that order. Flag 1
                    // on writeToParcel marks the response as a return value.
                    reply.writeNoException();
                    if (response != null) {
                        reply.writeInt(1);
                        response.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2 -> {
                    data.enforceInterface("com.oplus.epona.IRemoteTransfer");
                    if (data.readInt() != 0) {
                        asyncRequest = Request.CREATOR.createFromParcel(data);
                    } else {
                        asyncRequest = null;
                    }
                    // When the callback binder lives in this process, its local TransferCallback
                    // object is used directly. Otherwise a proxy wraps it, so onReceive crosses
                    // back to the caller's process. A null binder gives a null callback.
                    IBinder callbackBinder = data.readStrongBinder();
                    if (callbackBinder != null) {
                        IInterface localCallback = callbackBinder.queryLocalInterface("com.oplus.epona.ITransferCallback");
                        if (localCallback != null && (localCallback instanceof TransferCallback)) {
                            transferCallback = (TransferCallback) localCallback;
                        } else {
                            transferCallback = new TransferCallback.TransferCallbackStub.TransferCallbackProxy(callbackBinder);
                        }
                    } else {
                        transferCallback = null;
                    }
                    ((app.transfer.RemoteTransfer) this).transferAsync(asyncRequest, transferCallback);
                    reply.writeNoException();
                    return true;
                }
                default -> {
                    // Binder's default handles the standard framework codes and returns false for
                    // unknown ones.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static final class RemoteTransferProxy implements RemoteTransfer {
            public IBinder mRemote;

            public RemoteTransferProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return mRemote;
            }
        
            /**
             * Always writes presence flag 1, so request must be non-null. Transact flag 0 blocks
             * until the remote side replies, and readException rethrows any exception the stub
             * wrote. The parcels are recycled in finally even when the call fails.
             */
            public final Response execute(Request request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Response response = null;
                try {
                    data.writeInterfaceToken("com.oplus.epona.IRemoteTransfer");
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                    mRemote.transact(1, data, reply, FLAG_NONE);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        response = Response.CREATOR.createFromParcel(reply);
                    }
                    return response;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        
            public final void transferAsync(Request request, TransferCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.epona.IRemoteTransfer");
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                    // The callback is cast to TransferCallbackStub, so it must be a local stub
                    // object; its binder is what the receiving side reads in case 2.
                    data.writeStrongBinder((TransferCallback.TransferCallbackStub) callback);
                    mRemote.transact(2, data, reply, FLAG_NONE);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
