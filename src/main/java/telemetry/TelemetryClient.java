/*
 * Client for the API registered as "ClientTelemetry.API". Its static block pairs a
 * TelemetryClientFactory with a client key. b wraps each r_2 request in a TelemetryCallback,
 * passes Features.TELEMETRY and false to the builder, and hands the built call to d, returning d's
 * AsyncResult. TelemetryCallback expects a TransportRuntime, the type TelemetryClientFactory
 * returns.
 */
package telemetry;

import android.content.Context;

import com.google.android.gms.common.api.b_2;
import com.google.android.gms.common.internal.r_2;
import com.google.android.gms.common.internal.t_2;
import com.google.android.gms.common.internal.u_2;

import common.Features;

import tasks.AsyncResult;

public final class TelemetryClient extends b_2 implements t_2
{
    private static final com.google.android.gms.common.api.a_2.g_2 CLIENT_KEY;
    private static final com.google.android.gms.common.api.a_2.a_3 CLIENT_FACTORY;
    private static final com.google.android.gms.common.api.a_2 TELEMETRY_API;
    public static final int NONE = 0;
    
    static {
        CLIENT_KEY = new com.google.android.gms.common.api.a_2.g_2<>();
        CLIENT_FACTORY = new TelemetryClientFactory();
        // Must come after the two assignments above, because the API object receives
        // CLIENT_FACTORY and CLIENT_KEY; if the order changed, it would be built with nulls.
        TELEMETRY_API = new com.google.android.gms.common.api.a_2<>("ClientTelemetry.API", TelemetryClient.CLIENT_FACTORY, TelemetryClient.CLIENT_KEY);
    }
    
    public TelemetryClient(final Context context, final u_2 options) {
        super(context, TelemetryClient.TELEMETRY_API, options, b_2.a_2.c);
    }
    
    @Override
    public final AsyncResult<Void> b(final r_2 request) {
        final com.google.android.gms.common.api.internal.c_2.a_2 builder = com.google.android.gms.common.api.internal.c_2.a();
        builder.d(Features.TELEMETRY);
        builder.c(false);
        builder.b(new TelemetryCallback(request));
        return this.d(builder.a());
    }
}
