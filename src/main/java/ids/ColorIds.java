/*
 * Holds two fixed color resource IDs, set in a static initializer.
 */
package ids;

public final class ColorIds {
    public static final int firstResourceId;
    public static final int secondResourceId;

    static {
        firstResourceId = 2131099692;
        secondResourceId = 2131099693;
    }
}
