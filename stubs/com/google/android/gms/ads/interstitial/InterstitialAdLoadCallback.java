// Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback: the outcome of InterstitialAd.load.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    /** Called with the loaded ad. */
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    /** Called when no ad could be loaded. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
