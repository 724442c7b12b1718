// Stand-in for the consent SDK's consent information: answers a consent request at once and reads the status from the stored IAB TCF value.
package consentsdk;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import app.ads.consent.ConsentManager;
import app.ads.consent.ConsentRequestParams;

final class ConsentManagerImpl implements ConsentManager {

    private final Context context;
    private boolean answered = false;

    ConsentManagerImpl(Context context) {
        this.context = context;
    }

    /** Answers at once: the request succeeds, so the dismiss listener is called and the info listener is not. */
    @Override
    public void requestConsentInfo(Activity activity, ConsentRequestParams params,
            ConsentFormDismissListener dismissListener, ConsentInfoListener infoListener) {
        markAnswered();
        if (dismissListener != null) {
            dismissListener.onConsentFormDismissed();
        }
    }

    /** UNKNOWN before any answer; then REQUIRED where GDPR applies (IABTCF_gdprApplies is 1), else NOT_REQUIRED. */
    @Override
    public ConsentStatus getConsentStatus() {
        if (!isAnswered()) {
            return ConsentStatus.UNKNOWN;
        }
        int gdprApplies = PreferenceManager.getDefaultSharedPreferences(context).getInt("IABTCF_gdprApplies", 0);
        return gdprApplies == 1 ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
    }

    /** True once consent has been answered, by a request or a completed form. */
    @Override
    public boolean canRequestAds() {
        return isAnswered();
    }

    synchronized void markAnswered() {
        answered = true;
    }

    private synchronized boolean isAnswered() {
        return answered;
    }
}
