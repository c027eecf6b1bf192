/*
 * Declares the remote calls for the ad ID and its opt-out and tracking flags.
 */
package ads.identifier.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdService extends IInterface {
    boolean setOptOutEnabled(boolean enabled) throws RemoteException;

    String getAdId() throws RemoteException;

    boolean isLimitAdTracking() throws RemoteException;
}
