/*
 * Produces an x_2 from four inputs. The factory keeps one provider each for the context, event
 * store, f_2 and config, and get reads all four afresh on every call before passing them, in that
 * order, to provideScheduler. create and the constructor build the same factory, while
 * provideScheduler can be called directly by code that already holds the four values.
 */
package app.inject;

import android.content.Context;

import k8.a_2;

import q3.b_2;
import q3.d_2;

import app.inject.h_2;

import v3.f_2;
import v3.x_2;

public final class SchedulerModule_Factory implements b_2<x_2> {


    private final a_2<Context> contextProvider;
    private final a_2<w3.d_2> eventStoreProvider;
    private final a_2<f_2> clockProvider;
    private final a_2<y3.a_2> configProvider;
    public SchedulerModule_Factory(a_2<Context> contextProvider, a_2<w3.d_2> eventStoreProvider,
                                   a_2<f_2> clockProvider,
                                   a_2<y3.a_2> configProvider) {
        this.contextProvider = contextProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.clockProvider = clockProvider;
        this.configProvider = configProvider;
    }

    @Override
    public x_2 get() {
        return provideScheduler(contextProvider.get(), eventStoreProvider.get(),
                clockProvider.get(), configProvider.get());
    }

    public static SchedulerModule_Factory create(a_2<Context> contextProvider, a_2<w3.d_2> eventStoreProvider,
                                                 a_2<f_2> clockProvider,
                                                 a_2<y3.a_2> configProvider) {
        return new SchedulerModule_Factory(contextProvider,eventStoreProvider,clockProvider,configProvider);
    }

    /**
     * Builds the value with h_2.a from the four arguments and returns what d_2.c gives back for it
     * and the null-return message, so get adds nothing beyond reading the providers.
     */
    public static x_2 provideScheduler(Context context, w3.d_2 eventStore, f_2 eventClock,
                                       y3.a_2 config) {

        x_2 provider = h_2.a(context, eventStore, eventClock,config);
        return d_2.c(provider, "Cannot return null from a non-@Nullable @Provides method");
    }
}
