/*
 * Defines a Binder callback that carries location updates across processes: a single location, a
 * list of locations, availability changes and a full result. Stub is the receiving side: it
 * decodes each incoming transaction and calls the matching abstract method. Proxy is the sending
 * side: it writes the same arguments into a Parcel and transacts them to the remote binder. Both
 * sides must agree on the descriptor string, the transaction codes 1 to 4 and the field order.
 * asInterface chooses between the local object and a new Proxy.
 */
package com.oplus.ocs.location;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface OcsLocationCallback extends IInterface {
    void onLocationAvailabilityChanged(LocationAvailability locationAvailability) throws RemoteException;

    void onLocationChanged(Location location) throws RemoteException;

    void onLocationResultChanged(LocationResult locationResult) throws RemoteException;

    void onLocationsChanged(List<Location> list) throws RemoteException;

    abstract class Stub extends Binder implements OcsLocationCallback {
        /**
         * Registering this object under the descriptor lets queryLocalInterface on the same binder
         * return it, which is how asInterface hands back the object itself instead of a Proxy.
         */
        public Stub() {
            attachInterface(this, "com.oplus.ocs.location.IOcsLocationCallback");
        }

        /**
         * Returns the shared fallback that Proxy methods use; it stays null unless something
         * assigns Proxy.sDefaultImpl.
         */
        public static OcsLocationCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * A null binder gives null, and a binder whose local interface is of this type is returned
         * directly. Any other binder, including a remote one, is wrapped in a new Proxy on every
         * call.
         */
        public static OcsLocationCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.oplus.ocs.location.IOcsLocationCallback");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof OcsLocationCallback)) {
                return new Proxy(iBinder);
            }
            return (OcsLocationCallback) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int transactionCode, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For this code the stub only writes the descriptor into the reply and reports the
            // transaction as handled. Codes 1 to 4 are decoded below, and any other code falls
            // through to Binder's default handling.
            if (transactionCode != IBinder.INTERFACE_TRANSACTION) {
                LocationResult locationResult = null;
                LocationAvailability locationAvailability = null;
                Location location = null;
                if (transactionCode != 1) {
                    if (transactionCode != 2) {
                        if (transactionCode != 3) {
                            if (transactionCode != 4) {
                                return super.onTransact(transactionCode, data, reply, flags);
                            }
                            // Each branch first verifies the interface token the proxy wrote, then
                            // reads a 0/1 flag. A 0 means the sender passed null, so the callback
                            // receives null instead of a parsed object.
                            data.enforceInterface("com.oplus.ocs.location.IOcsLocationCallback");
                            if (data.readInt() != 0) {
                                locationResult = LocationResult.CREATOR.createFromParcel(data);
                            }
                            onLocationResultChanged(locationResult);
                        } else {
                            data.enforceInterface("com.oplus.ocs.location.IOcsLocationCallback");
                            if (data.readInt() != 0) {
                                locationAvailability = LocationAvailability.CREATOR.createFromParcel(data);
                            }
                            onLocationAvailabilityChanged(locationAvailability);
                        }
                    } else {
                        data.enforceInterface("com.oplus.ocs.location.IOcsLocationCallback");
                        // Lists carry no flag: createTypedArrayList reads the count and the
                        // elements that writeTypedList wrote on the proxy side.
                        onLocationsChanged(data.createTypedArrayList(Location.CREATOR));
                    }
                } else {
                    data.enforceInterface("com.oplus.ocs.location.IOcsLocationCallback");
                    if (data.readInt() != 0) {
                        location = Location.CREATOR.createFromParcel(data);
                    }
                    onLocationChanged(location);
                }
                // After any handled callback the reply carries only a no-exception marker, which
                // the proxy's readException consumes.
                reply.writeNoException();
                return true;
            }
            reply.writeString("com.oplus.ocs.location.IOcsLocationCallback");
            return true;
        }

        public static final class Proxy implements OcsLocationCallback {
            /**
             * Shared by all proxies; when transact returns false, calls are routed to this object
             * if it is set.
             */
            public static OcsLocationCallback sDefaultImpl;
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final void onLocationChanged(Location location) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.ocs.location.IOcsLocationCallback");
                    if (location != null) {
                        data.writeInt(1);
                        location.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // When transact returns false and a default implementation exists, the call
                    // goes to that implementation instead. Otherwise readException rethrows any
                    // exception the remote side wrote into the reply.
                    if (remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onLocationChanged(location);
                    }
                } finally {
                    // Both parcels are recycled in finally so they go back to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onLocationsChanged(List<Location> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.ocs.location.IOcsLocationCallback");
                    // writeTypedList encodes a null list by itself, so no separate 0/1 flag is
                    // written here, unlike the single-object methods.
                    data.writeTypedList(list);
                    if (remote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onLocationsChanged(list);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onLocationAvailabilityChanged(LocationAvailability locationAvailability) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.ocs.location.IOcsLocationCallback");
                    if (locationAvailability != null) {
                        data.writeInt(1);
                        locationAvailability.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (remote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onLocationAvailabilityChanged(locationAvailability);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onLocationResultChanged(LocationResult locationResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oplus.ocs.location.IOcsLocationCallback");
                    if (locationResult != null) {
                        data.writeInt(1);
                        locationResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (remote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onLocationResultChanged(locationResult);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }
        }
    }
}
