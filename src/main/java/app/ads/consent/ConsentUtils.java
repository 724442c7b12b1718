package app.ads.consent;

import consentsdk.ConsentFormLoader;
import consentsdk.ConsentFormRequest;
import consentsdk.MobileAdsProvider;
import consentsdk.SdkInitializer;

import android.app.Activity;
import android.content.Context;

/**
 * Static entry points for consent handling.
 */
public abstract class ConsentUtils {

    /**
     * Used by loadConsentForm; it receives the loaded form.
     */
    public interface ConsentFormCallback {
        void onConsentFormLoaded(ConsentForm form);
    }

    /**
     * Used by loadConsentForm; it receives the ConsentInfo.
     */
    public interface ConsentInfoCallback {
        void onConsentInfoUpdated(ConsentInfo info);
    }

    /**
     * Get the ConsentManager instance.
     */
    public static ConsentManager getConsentManager(Context context) {
        // The provider is looked up on every call; no manager is cached in this class.
        return MobileAdsProvider.getInstance(context).getConsentManager();
    }

    /**
     * Calls the listener with null if ads can already be requested;
     * otherwise loads a consent form.
     *
     * @param activity The activity
     * @param onConsentFormResultListener Callback for the consent form result
     */
    public static void requestConsentIfNeeded(
            Activity activity,
            ConsentForm.ConsentFormResultListener onConsentFormResultListener) {

        // Check if we can already request ads
        ConsentManager consentManager = MobileAdsProvider.getInstance(activity).getConsentManager();
        // When ads can already be requested, the listener gets null at once and no form is loaded
        // or initialisation run.
        if (consentManager.canRequestAds()) {
            onConsentFormResultListener.onConsentFormResult(null);
            return;
        }

        // Otherwise load a consent form
        ConsentFormLoader formLoader = MobileAdsProvider.getInstance(activity).getFormLoader();
        // Initialisation runs after the loader is fetched and before the request is built and
        // loaded.
        SdkInitializer.ensureInitialized();

        ConsentFormRequest request = new ConsentFormRequest(activity, onConsentFormResultListener);
        // The same listener is given to the request and is also used as the load callback through
        // a method reference.
        formLoader.loadForm(request, onConsentFormResultListener::onConsentFormResult);
    }

    /**
     * Loads a consent form.
     *
     * @param context Context
     * @param formCallback Callback when form is loaded
     * @param infoCallback Callback that receives a ConsentInfo
     */
    public static void loadConsentForm(
            Context context,
            ConsentFormCallback formCallback,
            ConsentInfoCallback infoCallback) {

        ConsentFormLoader formLoader = MobileAdsProvider.getInstance(context).getFormLoader();
        // Unlike requestConsentIfNeeded, this loads with no canRequestAds check and no
        // initialisation step.
        formLoader.loadForm(formCallback, infoCallback);
    }

    /**
     * Shows the privacy options form.
     *
     * @param activity The activity
     * @param listener Callback for the consent form result
     */
    public static void showPrivacyOptions(
            Activity activity,
            ConsentForm.ConsentFormResultListener listener) {

        ConsentFormLoader formLoader = MobileAdsProvider.getInstance(activity).getFormLoader();
        // The form is shown with no check of the current consent status.
        formLoader.showPrivacyOptionsForm(activity, listener);
    }
}
