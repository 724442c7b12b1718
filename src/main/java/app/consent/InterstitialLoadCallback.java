/*
 * Receives the result of InterstitialAd.load started by AppApplication.showInterstitialIfReady. On
 * success it stores the ad and its load time in the application, where the 4-hour expiry check
 * reads that time, and attaches an InterstitialContentCallback. On failure it clears the stored ad
 * so that a later call can load again. The settings object is kept only for the content callback.
 */
package app.consent;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    final AppApplication app;

    final ConsentState settings;

    InterstitialLoadCallback(AppApplication application, AppApplication.InterstitialCallback interstitialcallback, ConsentState consentstate) {
        super();
        app = application;
        settings = consentstate;
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
        app.interstitialAd = null;
    }

    public void onAdLoaded(InterstitialAd interstitialAd) {
      onInterstitialLoaded(interstitialAd);
    }

    public void onInterstitialLoaded(InterstitialAd interstitialad) {
        app.interstitialAd = interstitialad;
        app.interstitialLoadedMillis = System.currentTimeMillis();
        app.interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this));
    }

}
