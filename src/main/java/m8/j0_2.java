/*
 * Static facade in which b, c, d and f each pass their arguments unchanged to the same-named
 * method of l0_2.
 */
package m8;

import java.util.HashSet;
import java.util.Set;

public final class j0_2 extends m0_2 {
    public static Set b() {
        return l0_2.b();
    }

    public static HashSet c(Object... elements) {
        return l0_2.c(elements);
    }

    public static Set d(Object... elements) {
        return l0_2.d(elements);
    }

    public static Set f(Object... elements) {
        return l0_2.f(elements);
    }
}
