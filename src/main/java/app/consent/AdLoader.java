package app.consent;

/**
 * Holds what the ad calls of the main screen need: the screen, the application and its settings.
 */
public class AdLoader {
    final AdConsentActivity activity;
    final AppApplication app;
    final ConsentState settings;

    public AdLoader(AdConsentActivity activity, AppApplication app, ConsentState settings) {
        this.activity = activity;
        this.app = app;
        this.settings = settings;
    }
}
