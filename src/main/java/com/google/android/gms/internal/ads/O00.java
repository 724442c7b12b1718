/*
 * Builds an M10 on each b() call from four providers. Whether the list from the third provider
 * contains the string 35 decides which source becomes its first argument.
 */
package com.google.android.gms.internal.ads;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public final class O00 implements uz0 {
    private final Ez0 a;
    private final Ez0 b;
    private final Ez0 c;
    private final Ez0 d;

    public O00(Ez0 s20Provider, Ez0 ozProvider, Ez0 listProvider, Ez0 executorProvider) {
        this.a = s20Provider;
        this.b = ozProvider;
        this.c = listProvider;
        this.d = executorProvider;
    }

    @Override
    public final Object b() {
        s20 s20Instance = ((u20) a).b();
        OZ ozInstance = (OZ) b.b();
        List list = (List) c.b();
        ScheduledExecutorService service = (ScheduledExecutorService) d.b();
        // All four providers are read before this check, so both candidate sources are fetched
        // even though only one is passed on. In both branches the delay comes from the same zf.ic
        // setting, an Integer widened to long.
        if (list.contains("35")) {
            pf key = zf.ic;
            long delay = ((Integer) a1.z_2.c().b(key)).intValue();
            return new M10(ozInstance, delay, service);
        }
        pf key = zf.ic;
        long delay = ((Integer) a1.z_2.c().b(key)).intValue();
        return new M10(s20Instance, delay, service);
    }
}
