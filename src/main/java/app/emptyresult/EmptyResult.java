/*
 * Holds one shared EmptyResult, built with false and null, which getEmpty returns whatever
 * arguments it gets; closing it does nothing.
 */
package app.emptyresult;

import java.io.Closeable;

public final class EmptyResult implements Closeable {
    private EmptyResult(boolean success, FailureCause failureCause) {

    }

    public static EmptyResult getEmpty(boolean success, Failure failure) {
        return EMPTY;
    }

    private static final EmptyResult EMPTY = new EmptyResult(false, null);

    @Override
    public final void close() {
    }
}
