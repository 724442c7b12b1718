/*
 * Supplies a new GG on each b() call. It is built from the Context given by the first provider,
 * the N60 from the second provider read through uA.a(), and a fresh empty HashSet.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.HashSet;

public final class II implements uz0 {
    private final Ez0 a;
    private final Ez0 b;

    public II(Ez0 contextProvider, Ez0 httpClientProvider) {
        this.a = contextProvider;
        this.b = httpClientProvider;
    }

    @Override
    public final Object b() {
        Context context = (Context) a.b();
        N60 httpClient = ((uA) b).a();
        return new GG(context, new HashSet<>(), httpClient);
    }
}
