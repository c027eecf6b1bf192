/*
 * Client side of a Binder interface, wrapping a remote IBinder and a descriptor string. A subclass
 * starts each call with newRequest, which writes the interface token, then writes its arguments
 * and passes the parcel with a transaction code to transact, which returns the reply.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final String descriptor;
    private final IBinder remote;

    protected RemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * The token written here is what the receiving stub checks with enforceInterface before it
     * handles the call.
     */
    protected final Parcel newRequest() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    /**
     * The request is always recycled in finally. A returned reply belongs to the caller, who must
     * recycle it. After a RuntimeException the reply is recycled before the exception is rethrown.
     */
    protected final Parcel transact(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes this a blocking call that waits for the reply.
            this.remote.transact(code, request, reply, 0);
            // Rethrows any exception that the remote side wrote into the reply.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
    }
}
