/*
 * Accepts events for a transport context and processes them off the caller's thread. The method a
 * hands each event to the executor. dispatch then looks up the context's backend, lets that
 * backend produce a decorated event, and gives workGuard a task that stores the event and calls
 * the uploader. The callback receives null once the task has been handed over, or else the
 * exception that stopped the work.
 */
package app.inject;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import app.event.j_2;

import o3.i_2;
import o3.o_2;
import o3.t_2;

import p3.m_2;

import app.inject.e_2;

import v3.x_2;

import w3.d_2;

import x3.a_2;

public class TransportRuntimeImpl implements e_2 {

    private static final Logger logger = Logger.getLogger(t_2.class.getName());
    private final Executor executor;
    private final p3.e_2 backendRegistry;
    private final x_2 uploader;
    private final d_2 eventStore;
    private final a_2 workGuard;

    public TransportRuntimeImpl(
            Executor executor,
            p3.e_2 backendRegistry,
            x_2 uploader,
            d_2 eventStore,
            a_2 workGuard) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.uploader = uploader;
        this.eventStore = eventStore;
        this.workGuard = workGuard;
    }

    /**
     * Returns null only so that it can serve as the result of the task given to workGuard.b.
     */
    private Object storeAndSchedule(o_2 transportContext, i_2 event) {

        eventStore.s(transportContext, event);
        uploader.a(transportContext, 1);
        return null;
    }

    private void dispatch(
            final o_2 transportContext, final j_2 callback, i_2 event) {
        try {
            final m_2 backend = backendRegistry.a(transportContext.b());
            // An unregistered backend name ends the dispatch here: the event is neither decorated
            // nor stored, and the callback gets an IllegalArgumentException naming the backend.
            if (backend == null) {
                String message =
                        String.format("Transport backend '%s' is not registered", transportContext.b());
                logger.warning(message);
                callback.a(new IllegalArgumentException(message));
                return;
            }
            final i_2 decorated = backend.a(event);

            workGuard.b(
                    () -> {
                        return storeAndSchedule(transportContext, decorated);
                    });
            callback.a(null);

        } catch (Exception ex) {
            logger.warning("Error scheduling event " + ex.getMessage());
            callback.a(ex);
        }
    }

    @Override
    public void a(
            final o_2 transportContext,
            final i_2 event,
            final j_2 callback) {
        executor.execute(() -> dispatch(transportContext, callback, event));
    }
}
