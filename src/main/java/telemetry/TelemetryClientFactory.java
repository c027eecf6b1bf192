/*
 * Factory given to the telemetry API object; b builds a TransportRuntime from the context, looper,
 * settings, connection callbacks, failure listener and options.
 */
package telemetry;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.u_2;

import client.ConnectionCallbacks;
import client.OnFailedListener;

final class TelemetryClientFactory extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.f_2 b(final Context context, final Looper looper, final com.google.android.gms.common.internal.d_2 settings, final Object options, final ConnectionCallbacks connectionCallbacks, final OnFailedListener onFailedListener) {
        // options must be a u_2, or the cast throws ClassCastException.
        return new TransportRuntime(context, looper, settings, (u_2)options, connectionCallbacks, onFailedListener);
    }
}
