// Stand-in for the Google Mobile Ads SDK's MobileAds: SDK start-up; a(...) initialises and reports the status.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import adsinit.InitListener;
import adsinit.InitStatus;

public final class MobileAds {

    private static boolean initialized = false;

    private MobileAds() {
    }

    /** Initialises the SDK (once per process) and tells the listener, if any, that it is ready. */
    public static void a(Context context, InitListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        synchronized (MobileAds.class) {
            if (!initialized) {
                initialized = true;
                Log.i("MobileAds", "initialised for " + context.getPackageName());
            }
        }
        if (listener != null) {
            listener.onInitialized(new InitStatus(true));
        }
    }
}
