package app.consent;

import android.app.Activity;
import android.content.Context;

import app.ads.consent.AdRequestConfig;
import app.ads.consent.ConsentForm;
import app.ads.consent.ConsentInfo;
import app.ads.consent.ConsentManager;
import app.ads.consent.ConsentRequestParams;
import app.ads.consent.ConsentUtils;

/**
 * The application's consent helper over ConsentUtils and the ConsentManager: it updates the
 * consent information, shows the form when one is needed, and tells whether ads may be requested.
 */
public class AdConsentListener {

    public interface Callback {
        /** Called with null on success, or with the error. */
        void onComplete(ConsentInfo info);
    }

    private final ConsentManager consentManager;

    private AdConsentListener(Context context) {
        consentManager = ConsentUtils.getConsentManager(context);
    }

    public static AdConsentListener getInstance(Context context) {
        return new AdConsentListener(context);
    }

    public void requestConsent(final Activity activity, final Callback callback) {
        ConsentRequestParams params = new ConsentRequestParams(new AdRequestConfig.Builder(activity).build());
        consentManager.requestConsentInfo(activity, params,
                () -> ConsentUtils.requestConsentIfNeeded(activity, callback::onComplete),
                callback::onComplete);
    }

    public boolean canRequestAds() {
        return consentManager.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        return consentManager.getConsentStatus() == ConsentManager.ConsentStatus.REQUIRED;
    }

    public void showPrivacyOptionsForm(Activity activity, ConsentForm.ConsentFormResultListener listener) {
        ConsentUtils.showPrivacyOptions(activity, listener);
    }
}
