// Stand-in for the Google Mobile Ads SDK's AdListener: the banner's event callbacks; k() is "ad loaded".
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when the banner has loaded its ad. */
    public void k() {
    }
}
