/*
 * Holds four int constants; as static final literals they are inlined wherever read.
 */
package app.resid;

public final class ResIdsD {

    public final static int resourceA = 2131492900;

    public final static int resourceB = 2131492901;

    public final static int resourceC = 2131492902;

    public final static int resourceD = 2131492903;
}
