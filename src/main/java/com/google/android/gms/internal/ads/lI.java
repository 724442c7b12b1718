/*
 * Hands out the rJ from the wrapped iI, passing it through Dz0.b before returning it. a() and b()
 * both go through static c(), so they give the same result.
 */
package com.google.android.gms.internal.ads;

public final class lI implements uz0 {
    private final iI a;

    public lI(iI rjProvider) {
        this.a = rjProvider;
    }

    public static rJ c(iI provider) {
        rJ rj = provider.b();
        Dz0.b(rj);
        return rj;
    }

    public final rJ a() {
        return c(a);
    }

    @Override
    public final Object b() {
        return c(a);
    }
}
