// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: events of a full-screen ad; b() is "dismissed", e() is "shown".
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    /** Called when the full-screen ad has been dismissed. */
    public void b() {
    }

    /** Called when the full-screen ad has been shown. */
    public void e() {
    }
}
