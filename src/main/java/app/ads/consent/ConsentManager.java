package app.ads.consent;

import android.app.Activity;

/**
 * Tracks the consent status.
 */
public interface ConsentManager {

    /**
     * Values returned by getConsentStatus.
     */
    enum ConsentStatus {
        UNKNOWN,
        NOT_REQUIRED,
        REQUIRED
    }

    /**
     * Passed to requestConsentInfo; it receives the ConsentInfo produced by the request.
     */
    interface ConsentInfoListener {
        void onConsentInfoUpdated(ConsentInfo consentInfo);
    }

    /**
     * Passed to requestConsentInfo next to the info listener; it takes no arguments.
     */
    interface ConsentFormDismissListener {
        void onConsentFormDismissed();
    }

    /**
     * Requests consent information.
     *
     * @param activity The activity
     * @param params Consent request parameters
     * @param dismissListener Listener without arguments
     * @param infoListener Listener that receives a ConsentInfo
     */
    void requestConsentInfo(
            Activity activity,
            ConsentRequestParams params,
            ConsentFormDismissListener dismissListener,
            ConsentInfoListener infoListener);

    /**
     * Get the current consent status.
     *
     * @return The consent status
     */
    ConsentStatus getConsentStatus();

    /**
     * Check if ads can be requested.
     *
     * @return true if ads can be requested
     */
    boolean canRequestAds();
}
