// Stand-in for the consent SDK's form loader: the forms show nothing and answer at once with success (a null ConsentInfo).
package consentsdk;

import android.app.Activity;

import app.ads.consent.ConsentForm;
import app.ads.consent.ConsentUtils;

public final class ConsentFormLoader {

    private final ConsentManagerImpl consentManager;

    ConsentFormLoader(ConsentManagerImpl consentManager) {
        this.consentManager = consentManager;
    }

    /**
     * Loads and shows the consent form for the request; the form completes at once, so consent counts as
     * answered and the callback hears null (no error). The request's own listener is not called as well.
     */
    public void loadForm(ConsentFormRequest request, ConsentUtils.ConsentInfoCallback callback) {
        if (request == null || callback == null) {
            throw new IllegalArgumentException("request and callback must not be null");
        }
        consentManager.markAnswered();
        new ConsentForm().show(request.activity, callback::onConsentInfoUpdated);
    }

    /** Loads a consent form and hands it to the form callback; loading cannot fail, so the info callback is not called. */
    public void loadForm(ConsentUtils.ConsentFormCallback formCallback, ConsentUtils.ConsentInfoCallback infoCallback) {
        if (formCallback != null) {
            formCallback.onConsentFormLoaded(new ConsentForm());
        }
    }

    /** Shows the privacy options form; it completes at once and the listener, if any, hears null (no error). */
    public void showPrivacyOptionsForm(Activity activity, ConsentForm.ConsentFormResultListener listener) {
        new ConsentForm().show(activity, listener);
    }
}
