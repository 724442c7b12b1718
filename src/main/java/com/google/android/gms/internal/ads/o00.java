/*
 * Builds a new OZ on each b() call from a V20, a clock, the Long from pg.h, a dl0 obtained
 * statically from K80.c(), and a dO.
 */
package com.google.android.gms.internal.ads;

public final class o00 implements uz0 {
    private final Ez0 a;
    private final Ez0 b;
    private final Ez0 c;

    /**
     * The third argument is not stored and field c holds the fourth, so callers must pass the
     * arguments in this order.
     */
    public o00(Ez0 v20Provider, Ez0 clockProvider, Ez0 unusedProvider, Ez0 dOProvider) {
        this.a = v20Provider;
        this.b = clockProvider;
        this.c = dOProvider;
    }

    @Override
    public final Object b() {
        V20 v20Instance = ((W20) a).b();
        com.google.android.gms.common.util.e_2 clock = (com.google.android.gms.common.util.e_2) b.b();
        dl0 dl0Instance = K80.c();
        dO dOInstance = (dO) c.b();
        return new OZ(v20Instance, (Long) pg.h.e(), clock, dl0Instance, dOInstance);
    }
}
