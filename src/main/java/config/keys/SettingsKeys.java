package config.keys;

/**
 * Preference keys written by AppApplication; ConsentState.loadSettings reads the same keys back.
 */
public class SettingsKeys {
    public static String lastInterstitialShowKey = "LastInterstitialShowMillis";
}
