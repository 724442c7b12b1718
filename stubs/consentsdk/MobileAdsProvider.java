// Stand-in for the consent SDK's entry point: hands out the application's one consent manager and form loader.
package consentsdk;

import android.content.Context;

import app.ads.consent.ConsentManager;

public final class MobileAdsProvider {

    private static MobileAdsProvider instance = null;

    private final Context context;
    private final ConsentManagerImpl consentManager;
    private final ConsentFormLoader formLoader;

    private MobileAdsProvider(Context context) {
        this.context = context;
        consentManager = new ConsentManagerImpl(context);
        formLoader = new ConsentFormLoader(consentManager);
    }

    /** The one provider for the application of the given context (a new application gets a new one). */
    public static synchronized MobileAdsProvider getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new MobileAdsProvider(appContext);
        }
        return instance;
    }

    public ConsentManager getConsentManager() {
        return consentManager;
    }

    public ConsentFormLoader getFormLoader() {
        return formLoader;
    }
}
