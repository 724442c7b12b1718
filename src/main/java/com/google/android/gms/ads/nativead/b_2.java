/*
 * Holds a fixed set of native ad options built through the nested builder a_2. Callers set values
 * with its chained methods, then call a() to get an instance whose fields never change. The outer
 * constructor copies each builder field through package-level static accessors, so an instance
 * keeps the values the builder had at that moment. Getter letters do not match builder letters:
 * for example, getter a() returns what builder method c(int) set, and getter e() returns what
 * g(boolean) set.
 */
package com.google.android.gms.ads.nativead;

import S0.x_2;

public final class b_2 {
    private final boolean a;
    private final int b;
    private final boolean c;
    private final int d;
    private final x_2 e;
    private final boolean f;
    private final boolean g;
    private final int h;
    private final int i;

    /**
     * Primitive fields are copied by value, while the x_2 reference is shared with the builder
     * rather than cloned. Later builder calls do not affect an instance that has already been
     * built.
     */
    b_2(a_2 builder, c_2 unused) {
        a = a_2.o(builder);
        b = a_2.k(builder);
        c = a_2.n(builder);
        d = a_2.i(builder);
        e = a_2.l(builder);
        f = a_2.p(builder);
        g = a_2.m(builder);
        h = a_2.j(builder);
        i = a_2.r(builder);
    }

    public int a() {
        return d;
    }

    public int b() {
        return b;
    }

    public x_2 c() {
        return e;
    }

    public boolean d() {
        return c;
    }

    public boolean e() {
        return a;
    }

    public final int f() {
        return h;
    }

    public final boolean g() {
        return g;
    }

    public final boolean h() {
        return f;
    }

    public final int i() {
        return i;
    }

    public static final class a_2 {
        /**
         * These defaults apply when a setter is never called: d is null, the flags are false, b
         * and h are zero, and e and i are one.
         */
        private x_2 d;
        private boolean a = false;
        private int b = 0;
        private boolean c = false;
        private int e = 1;
        private boolean f = false;
        private boolean g = false;
        private int h = 0;
        private int i = 1;

        static int i(a_2 builder) {
            return builder.e;
        }

        static int j(a_2 builder) {
            return builder.h;
        }

        static int k(a_2 builder) {
            return builder.b;
        }

        static x_2 l(a_2 builder) {
            return builder.d;
        }

        static boolean m(a_2 builder) {
            return builder.g;
        }

        static boolean n(a_2 builder) {
            return builder.c;
        }

        static boolean o(a_2 builder) {
            return builder.a;
        }

        static boolean p(a_2 builder) {
            return builder.f;
        }

        static int r(a_2 builder) {
            return builder.i;
        }

        /**
         * Each call makes a new instance, so one builder can produce several instances, with
         * settings changed between calls.
         */
        public b_2 a() {
            return new b_2(this, null);
        }

        /**
         * Sets h and g together, so g cannot be set without also choosing h.
         */
        public a_2 b(int h, boolean g) {
            this.g = g;
            this.h = h;
            return this;
        }

        public a_2 c(int e) {
            this.e = e;
            return this;
        }

        public a_2 d(int b) {
            this.b = b;
            return this;
        }

        public a_2 e(boolean f) {
            this.f = f;
            return this;
        }

        public a_2 f(boolean c) {
            this.c = c;
            return this;
        }

        public a_2 g(boolean a) {
            this.a = a;
            return this;
        }

        public a_2 h(x_2 d) {
            this.d = d;
            return this;
        }

        public final a_2 q(int i) {
            this.i = i;
            return this;
        }
    }
}
