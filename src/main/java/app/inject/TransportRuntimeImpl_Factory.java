/*
 * Builds TransportRuntimeImpl instances from five providers, one per constructor argument. The
 * constructor and create store the same providers. get reads each provider and forwards the five
 * values to newInstance in constructor order.
 */
package app.inject;

import java.util.concurrent.Executor;

import k8.a_2;

import q3.b_2;

import v3.x_2;

public final class TransportRuntimeImpl_Factory implements b_2<TransportRuntimeImpl> {
    private final a_2<Executor> executorProvider;
    private final a_2<p3.e_2> backendRegistryProvider;
    private final a_2<x_2> uploaderProvider;
    private final a_2<w3.d_2> eventStoreProvider;
    /**
     * Supplies the object whose b method receives the runtime's store-and-upload task.
     */
    private final a_2<x3.a_2> workGuardProvider;

    public TransportRuntimeImpl_Factory(
            a_2<Executor> executorProvider,
            a_2<p3.e_2> backendRegistryProvider,
            a_2<x_2> uploaderProvider,
            a_2<w3.d_2> eventStoreProvider,
            a_2<x3.a_2> workGuardProvider) {
        this.executorProvider = executorProvider;
        this.backendRegistryProvider = backendRegistryProvider;
        this.uploaderProvider = uploaderProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.workGuardProvider = workGuardProvider;
    }

    /**
     * Every call reads all five providers again and returns a new runtime, so this factory itself
     * never hands out a shared instance.
     */
    @Override
    public TransportRuntimeImpl get() {
        return newInstance(
                executorProvider.get(),
                backendRegistryProvider.get(),
                uploaderProvider.get(),
                eventStoreProvider.get(),
                workGuardProvider.get());
    }

    public static TransportRuntimeImpl_Factory create(a_2<Executor> executorProvider,
                                                      a_2<p3.e_2> backendRegistryProvider,
                                                      a_2<x_2> uploaderProvider,
                                                      a_2<w3.d_2> eventStoreProvider,
                                                      a_2<x3.a_2> workGuardProvider) {
        return new TransportRuntimeImpl_Factory(
                executorProvider, backendRegistryProvider, uploaderProvider, eventStoreProvider, workGuardProvider);
    }

    /**
     * Static, so callers that already hold the values can build a runtime without a factory; the
     * arguments go straight to the TransportRuntimeImpl constructor in the same order.
     */
    public static TransportRuntimeImpl newInstance(
            Executor executor,
            p3.e_2 backendRegistry,
            x_2 uploader,
            w3.d_2 eventStore,
            x3.a_2 workGuard) {
        return new TransportRuntimeImpl(executor, backendRegistry, uploader, eventStore, workGuard);
    }
}
