/*
 * Carries out the ad ID service calls over a binder. Each method builds a token-headed request
 * through the parent class and sends it with a fixed transaction code. It then reads one value
 * from the reply and recycles the reply, since the parent leaves that to the caller.
 */
package ads.identifier.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final public class AdIdServiceClient extends AdIdBinderProxy implements AdIdService {

    AdIdServiceClient(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    final public boolean setOptOutEnabled(boolean enabled) throws RemoteException {
        Parcel parcel = this.newRequestParcel();
        ParcelUtils.writeBoolean(parcel, enabled);
        // Transaction codes 2, 1 and 6 select the remote method in these three calls, so they must
        // match the service's numbering. Reading the reply in the same order the remote side wrote
        // it is what keeps the value correct.
        Parcel reply = this.transactAndRead(2, parcel);
        boolean result = ParcelUtils.readBoolean(reply);
        // The reply is recycled only after its value has been read, because the data would be
        // invalid afterwards.
        reply.recycle();
        return result;
    }

    @Override
    final public String getAdId() throws RemoteException {
        Parcel reply = this.transactAndRead(1, newRequestParcel());
        String ret = reply.readString();
        reply.recycle();
        return ret;
    }

    @Override
    final public boolean isLimitAdTracking() throws RemoteException {
        Parcel reply = this.transactAndRead(6, newRequestParcel());
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }
}
