/*
 * Static facade that forwards array helpers: b and f go to j_2, and the others go to its
 * superclass k_2.
 */
package m8;

import java.util.HashSet;
import java.util.List;

public final class g_2 extends k_2 {
    public static List b(Object[] array) {
        return j_2.b(array);
    }

    public static void f(Object[] array) {
        j_2.f(array);
    }

    /**
     * Naming k_2 in the call fixes the target outright, so it cannot resolve back to this
     * same-named method and recurse.
     */
    public static boolean h(Object[] array, Object element) {
        return k_2.h(array, element);
    }

    public static int i(int[] array) {
        return k_2.i(array);
    }

    public static char l(char[] array) {
        return k_2.l(array);
    }

    public static Object m(Object[] array) {
        return k_2.m(array);
    }

    public static HashSet o(Object[] array) {
        return k_2.o(array);
    }

    public static List p(Object[] array) {
        return k_2.p(array);
    }
}
