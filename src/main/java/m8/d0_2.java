/*
 * Static facade whose methods pass their arguments unchanged and return the result as is: a
 * forwards to f0_2, and e, f, j, l and n forward to g0_2.
 */
package m8;

import java.util.HashMap;
import java.util.Map;

public final class d0_2 extends i0_2 {
    public static int a(int size) {
        return f0_2.a(size);
    }

    public static HashMap e(l8.f_2... pairs) {
        return g0_2.e(pairs);
    }

    public static Map f(l8.f_2... pairs) {
        return g0_2.f(pairs);
    }

    public static Map j(Iterable iterable) {
        return g0_2.j(iterable);
    }

    public static Map l(Map map) {
        return g0_2.l(map);
    }

    public static Map n(Map map) {
        return g0_2.n(map);
    }
}
