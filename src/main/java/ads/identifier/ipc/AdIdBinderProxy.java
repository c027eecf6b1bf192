/*
 * Wraps a remote binder so that subclasses can make calls on it. newRequestParcel starts a request
 * headed by the interface token. transactAndRead sends that request and rethrows any exception the
 * remote side wrote into the reply. It then hands the reply to the caller, who must read and
 * recycle it; the request parcel is recycled in every case.
 */
package ads.identifier.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class AdIdBinderProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected AdIdBinderProxy(IBinder binder, String descriptor) {
        this.remote = binder;
        // The interface token is fixed; the passed descriptor is not used.
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    protected final Parcel transactAndRead(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            // Throws a RuntimeException when the remote side recorded an exception, so a reply
            // that comes back is known to hold a normal result.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            // The reply is recycled only when a RuntimeException escapes, because the caller then
            // never receives it.
            reply.recycle();
            throw e;
        } finally {
            // Runs in the finally block, so the caller's request parcel is recycled and must not
            // be used after this call.
            data.recycle();
        }
    }

    @Override
    final public IBinder asBinder() {
        return remote;
    }
}
