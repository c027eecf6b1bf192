/*
 * Holds one int constant; being static final with a literal, it is inlined where read.
 */
package app.resid;

public final class ResIdsA {

    public final static int resourceA = 2131099729;
}
