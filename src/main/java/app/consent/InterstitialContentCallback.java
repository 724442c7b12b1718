/*
 * Attached to each loaded interstitial by InterstitialLoadCallback and reaches the application and
 * settings through it. Its b override stamps lastFullScreenMillis and, when
 * isModeAllowingInterstitial holds, starts the next load. Its e override clears the stored ad.
 */
package app.consent;

class InterstitialContentCallback extends com.google.android.gms.ads.FullScreenContentCallback {

    final InterstitialLoadCallback loadCallback;

    InterstitialContentCallback(InterstitialLoadCallback interstitialloadcallback) {
        super();
        loadCallback = interstitialloadcallback;
    }

    public void b() {
        super.b();
        loadCallback.app.lastFullScreenMillis = System.currentTimeMillis();
        if(loadCallback.app.isModeAllowingInterstitial()) {
            loadCallback.app.showInterstitialIfReady(loadCallback.settings, null);
        }
    }

    public void e() {
        super.e();
        loadCallback.app.interstitialAd = null;
    }

}
