/*
 * Holds one fixed style resource ID, set in a static initializer.
 */
package ids;

public final class StyleIds {
    public static final int resourceId;

    static {
        resourceId = 2131820742;
    }
}
