/*
 * Holds one fixed attribute resource ID, set in a static initializer.
 */
package ids;

public final class AttrIds {
    public static final int resourceId;

    static {
        resourceId = 2130968686;
    }
}
