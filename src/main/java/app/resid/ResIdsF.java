/*
 * Holds three int constants, static final literals that are inlined where read.
 */
package app.resid;

public final class ResIdsF {

    public final static int resourceA = 2131821072;

    public final static int resourceB = 2131821073;

    public final static int resourceC = 2131821075;
}
