/*
 * Fetches an ID from a device ID service over a binder. asInterface wraps the IBinder handed over
 * on binding. The Proxy's getId writes the interface token into a Parcel, sends it with transact,
 * checks the reply for an exception and reads a string. The descriptor and the transaction code
 * must match what the service expects.
 */
package deviceidservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the device ID service (com.samsung.android.deviceidservice.DeviceIdService),
 * reached through the binder that binding to the service hands back.
 */
public interface IdInterface extends IInterface {

    /**
     * @return the OAID the service holds
     */
    String getId() throws RemoteException;

    final class Stub {
        private static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";
        /**
         * FIRST_CALL_TRANSACTION is the lowest code for user calls, which makes getId the first
         * method in the service's numbering.
         */
        private static final int TRANSACTION_getId = IBinder.FIRST_CALL_TRANSACTION;

        private Stub() {
        }

        /**
         * Null for a null binder (the service did not connect).
         */
        public static IdInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from this same process that already implements the interface is returned as
            // it is, so no Proxy or Parcel traffic is needed.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IdInterface) {
                return (IdInterface) local;
            }
            return new Proxy(obj);
        }

        private static final class Proxy implements IdInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getId, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply, before the result
                    // string is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // The finally block recycles both Parcels whether transact succeeds or throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
