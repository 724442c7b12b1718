// Stand-in for the Google Mobile Ads SDK's AdView: the banner view; loading an ad shows a placeholder with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdView extends FrameLayout {

    private String adUnitId = null;
    private AdListener adListener = null;
    private AdSize adSize = null;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Replaces what the banner shows with a placeholder "Ad" of the banner's size and tells the listener
     * that the ad has loaded. The size and the ad unit id must be set first.
     */
    public void loadAd(AdRequest adRequest) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit id must be set before loadAd is called.");
        }
        float density = getResources().getDisplayMetrics().density;
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setContentDescription("Ad " + adUnitId);
        removeAllViews();
        addView(placeholder, new FrameLayout.LayoutParams((int) (adSize.getWidth() * density),
                (int) (adSize.getHeight() * density), Gravity.CENTER));
        if (adListener != null) {
            adListener.k();
        }
    }

    /** The placeholder never refreshes, so there is nothing to pause. */
    public void pause() {
    }

    /** The placeholder never refreshes, so there is nothing to resume. */
    public void resume() {
    }

    /** Drops the placeholder and the listener; the banner loads nothing more. */
    public void destroy() {
        removeAllViews();
        adListener = null;
        adSize = null;
    }
}
