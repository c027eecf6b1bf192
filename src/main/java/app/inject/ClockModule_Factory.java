/*
 * Produces an f_2 on demand: get reads the config from the stored provider on every call and
 * passes it to provideClock, which builds the value with u3.f_2.a and returns it through d_2.c
 * with a message for a null return.
 */
package app.inject;

import k8.a_2;

import q3.b_2;
import q3.d_2;

import v3.f_2;

public final class ClockModule_Factory implements b_2<f_2> {
    private final a_2<y3.a_2> moduleProvider;

    public ClockModule_Factory(a_2<y3.a_2> moduleProvider){
        this.moduleProvider = moduleProvider;
    }

    @Override
    public f_2 get() {
        return provideClock(moduleProvider.get());
    }

    public static ClockModule_Factory create(a_2<y3.a_2> moduleProvider) {
        return new ClockModule_Factory(moduleProvider);
    }

    public static f_2 provideClock(y3.a_2 moduleConfig) {

        f_2 provider = u3.f_2.a(moduleConfig);
        return d_2.c(provider, "Cannot return null from a non-@Nullable @Provides method");
    }
}
