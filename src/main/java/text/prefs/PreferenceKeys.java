package text.prefs;

/**
 * SettingsFragment.bindPreference shows the version name for the entry with this key.
 */
public class PreferenceKeys {
    public static String versionKey = "VersionName";
}
