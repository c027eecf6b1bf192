/*
 * Remote call that sends a stored r_2 request through the service of a TransportRuntime client,
 * then completes the given CompletionSource with null. Both arguments are cast, so other types
 * throw ClassCastException.
 */
package telemetry;

import com.google.android.gms.common.internal.r_2;

import client.RemoteCall;

import tasks.CompletionSource;

public final class TelemetryCallback implements RemoteCall {
    public final r_2 request;

    public TelemetryCallback(r_2 request) {
        this.request = request;
    }

    @Override
    public final void accept(Object remoteClient, Object completion) {
        final TransportRuntime transportRuntime = (TransportRuntime)remoteClient;
        final CompletionSource taskCompletionSource = (CompletionSource)completion;
        ((TelemetryService)transportRuntime.getService()).sendRequest(this.request);
        // Reached only if sendRequest returns normally; an exception there leaves the completion
        // unset.
        taskCompletionSource.setResult(null);
    }
}
