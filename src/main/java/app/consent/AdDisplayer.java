package app.consent;

import android.view.View;

/**
 * Shows the screen's banner while ads are allowed and a banner is there, and hides it otherwise.
 */
public class AdDisplayer {

    public void show(AdConsentActivity activity, AppApplication app, ConsentState settings) {
        View container = activity.findViewById(Ids.bannerContainer);
        if (container == null)
            return;
        if (app.isAdsAllowed() && activity.bannerView != null) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
            if (activity.bannerView != null) {
                activity.bannerView.destroy();
                activity.bannerView = null;
            }
        }
    }
}
