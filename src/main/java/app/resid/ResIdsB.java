/*
 * Holds two int constants, static final literals that are inlined where read.
 */
package app.resid;

public final class ResIdsB {

    public final static int resourceA = 2131230839;

    public final static int resourceB = 2131230845;
}
