// Stand-in for the Google Mobile Ads SDK's AdView: the banner view; all its work is in ads.BannerAdView.
package com.google.android.gms.ads;

import android.content.Context;

import ads.BannerAdView;

public final class AdView extends BannerAdView {

    public AdView(Context context) {
        super(context);
    }
}
