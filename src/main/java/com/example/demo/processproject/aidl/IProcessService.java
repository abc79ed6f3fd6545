/*
 * Defines a Binder interface with one call, getServiceName, and both ends of it. A service
 * subclasses Stub and implements getServiceName. A client passes the IBinder it receives to
 * asInterface, which returns the Stub itself when it is local or a Proxy that marshals the call.
 * The Proxy and onTransact must agree on DESCRIPTOR and the transaction code. They must also write
 * and read the reply in the same order: the no-exception marker first, then the string.
 */
package com.example.demo.processproject.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IProcessService extends IInterface {

    public abstract String getServiceName() throws RemoteException;

    public static abstract class Stub extends Binder implements IProcessService {
        /**
         * Interface token written by the Proxy and checked by enforceInterface, so both sides must
         * use this exact string.
         */
        private static final String DESCRIPTOR = "com.example.demo.processproject.aidl.ProcessService";
        static final int TRANSACTION_getServiceName = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IProcessService asInterface(IBinder obj) {
            IProcessService processService;
            if (obj == null) {
                processService = null;
            } else {
                // queryLocalInterface returns the object attached in the constructor only when the
                // binder is local; otherwise a Proxy wraps the binder. A null binder gives null.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin == null || !(iin instanceof IProcessService)) {
                    processService = new Proxy(obj);
                } else {
                    processService = (IProcessService) iin;
                }

            }
            return processService;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for the codes handled here; any other code goes to Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean _result;
            switch (code) {
                case TRANSACTION_getServiceName:
                    data.enforceInterface(DESCRIPTOR);
                    String _serviceName = getServiceName();
                    reply.writeNoException();
                    reply.writeString(_serviceName);
                    _result = true;
                    break;
                // Replies with DESCRIPTOR alone, without an interface check on the incoming data.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    _result = true;
                    break;
                default:
                    _result = super.onTransact(code, data, reply, flags);
            }
            return _result;
        }

        private static class Proxy implements IProcessService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getServiceName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The code must match the case in onTransact.
                    // Flags 0 means the call waits for the reply.
                    this.mRemote.transact(TRANSACTION_getServiceName, _data, _reply, 0);
                    // Rethrows an exception reported by the remote side before the string is read.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    // Parcels come from a pool, so both are recycled even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
