/*
 * Static facade over collection helpers: every method passes its arguments unchanged to a
 * same-named static method and returns that result. Most targets are in the superclass x_2. b goes
 * to o_2; c, e, g, h and i go to p_2; j goes to q_2, k to t_2 and l to u_2.
 */
package m8;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public final class n_2 extends x_2 {
    /**
     * Naming x_2 in each call fixes the target outright, so a call cannot resolve back to the
     * same-named method declared here and recurse.
     */
    public static Object A(Collection collection, x8.c_2 selector) {
        return x_2.A(collection, selector);
    }

    public static Object B(Iterable iterable) {
        return x_2.B(iterable);
    }

    public static List D(Iterable iterable, Comparator comparator) {
        return x_2.D(iterable, comparator);
    }

    public static List F(Iterable iterable) {
        return x_2.F(iterable);
    }

    public static List H(Collection collection) {
        return x_2.H(collection);
    }

    public static Set I(Iterable iterable) {
        return x_2.I(iterable);
    }

    public static Set J(Iterable iterable) {
        return x_2.J(iterable);
    }

    public static List b(Object obj) {
        return o_2.b(obj);
    }

    public static ArrayList c(Object... elements) {
        return p_2.c(elements);
    }

    public static List e() {
        return p_2.e();
    }

    public static List g(Object... elements) {
        return p_2.g(elements);
    }

    public static List h(List list) {
        return p_2.h(list);
    }

    /**
     * Neither takes nor returns a value, so a call has an effect only through p_2.i.
     */
    public static void i() {
        p_2.i();
    }

    public static int j(Iterable iterable, int defaultSize) {
        return q_2.j(iterable, defaultSize);
    }

    public static void k(List list, Comparator comparator) {
        t_2.k(list, comparator);
    }

    public static boolean l(Collection collection, Iterable iterable) {
        return u_2.l(collection, iterable);
    }

    public static boolean m(Iterable iterable, Object element) {
        return x_2.m(iterable, element);
    }

    public static List p(Iterable iterable) {
        return x_2.p(iterable);
    }

    public static Object r(List list) {
        return x_2.r(list);
    }

    /**
     * All nine arguments, including mask and obj, go through untouched, and any IOException from
     * x_2.v reaches the caller.
     */
    public static String v(Iterable iterable, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, int limit, CharSequence charSequence4, v8.l_2 transform, int mask, Object obj) throws IOException {
        return x_2.v(iterable, charSequence, charSequence2, charSequence3, limit, charSequence4, transform, mask, obj);
    }

    public static Object w(List list) {
        return x_2.w(list);
    }

    public static List x(Iterable iterable, Iterable otherIterable) {
        return x_2.x(iterable, otherIterable);
    }

    public static List y(Collection collection, Iterable iterable) {
        return x_2.y(collection, iterable);
    }

    public static List z(Collection collection, Object obj) {
        return x_2.z(collection, obj);
    }
}
