/*
 * Server side of a Binder interface, registered under a descriptor. onTransact lets Binder handle
 * system transaction codes, checks the interface token on user codes, and then passes the call to
 * handleTransact, which subclasses override.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
    protected RemoteStub(String descriptor) {
        // This lets queryLocalInterface return this object for the same descriptor, so callers in
        // the same process get it directly.
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    protected boolean handleTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // By default every code is reported as not handled.
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the last user transaction are handled by Binder itself
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // If Binder does not handle a system code, it still falls through to handleTransact.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // A token that does not match the descriptor throws SecurityException before
            // handleTransact runs.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return handleTransact(code, data, reply, flags);
    }
}
