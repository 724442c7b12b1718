/*
 * Wraps the private SharedPreferences file SaAppSettings and caches selected values in public
 * fields. Ints and longs are written as strings and read back through codec.parseInt and
 * codec.parseLong with the caller's default. Booleans use native boolean entries. loadSettings
 * must be called to fill the fields; until then they hold their initial values. Each reader
 * returns the default on any exception, and each writer commits synchronously.
 */
package app.consent;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public abstract class ConsentState {

    /**
     * Reads each cached field from prefs; a missing key leaves that field at its default (darkMode
     * 1, the others 0 or false).
     */
    public void loadSettings() {
        firstLaunchMillis = getLongPref("FirstRegisteredLaunchMillis", 0L);
        ratingConditionAppSpecific = getBooleanPref("RatingConditionAppSpecific", false);
        lastAskForRateMillis = getLongPref("LastAskForRateMillis", 0L);
        lastInterstitialMillis = getLongPref("LastInterstitialShowMillis", 0L);
        lastRemoveAdsDialogMillis = getLongPref("LastRemoveAdsDialogShowMillis", 0L);
        monetizerAdsMode = getIntPref("MonetizerAdsMode", 0);
        consentStatus = getIntPref("ConsentStatus", 0);
        darkMode = getIntPref("DarkMode", 1);
    }

    public void putIntPref(String prefName, int prefValue) {
        final SharedPreferences.Editor editor = prefs.edit();
        // Stored as a string, so 5 becomes "5", which getIntPref parses back.
        editor.putString(prefName, "" + prefValue);
        // commit writes to disk on the calling thread before returning.
        editor.commit();
    }

    public void putLongPref(String prefName, long prefValue) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefName, "" + prefValue);
        editor.commit();
    }

    public void markRatingDone() {
        putBooleanPref("RatingDone", true);
    }

    public int getIntPref(String prefname, int defaultValue) {
        try {
            // A key that holds a non-string value makes getString throw ClassCastException, and
            // the catch returns defaultValue.
            String stringValue = prefs.getString(prefname, null);
            return codec.parseInt(stringValue, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public ConsentState(Application app) {
        // MODE_PRIVATE keeps the file readable only by this app.
        this.prefs = app.getSharedPreferences("SaAppSettings", Context.MODE_PRIVATE);
    }

    public void putStringPref(String prefName, String prefValue) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefName, prefValue);
        editor.commit();
    }

    public long getLongPref(String prefName, long defaultValue) {
        try {
            String stringValue = prefs.getString(prefName, null);
            return codec.parseLong(stringValue, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public String getStringPref(String prefName, String defaultValue) {
        try {
            return prefs.getString(prefName, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public int getRatingCounter() {
        return getIntPref("RatingDialogCounter", 0);
    }

    public void putBooleanPref(String prefName, boolean prefValue) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(prefName, prefValue);
        editor.commit();
    }

    /**
     * True once rating has been marked done or the counter reaches 2, for example after two
     * incrementRatingCounter calls.
     */
    public boolean shouldAskForRating() {
        return getBooleanPref("RatingDone", false) || getRatingCounter() >= 2;
    }

    public void incrementRatingCounter() {
        putIntPref("RatingDialogCounter", getRatingCounter() + 1);
    }

    public boolean getBooleanPref(String prefName, boolean defaultValue) {
        try {
            return prefs.getBoolean(prefName, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public long firstLaunchMillis = 0L;
    public boolean ratingConditionAppSpecific = false;
    public long lastAskForRateMillis = 0L;
    public long lastInterstitialMillis = 0L;
    public long lastRemoveAdsDialogMillis = 0L;
    public int monetizerAdsMode = 0;
    public int consentStatus = 0;
    public int darkMode = 1;
    /**
     * Opened in the constructor, so subclasses can use prefs straight away.
     */
    public SharedPreferences prefs;
    helpers.ValueCodec codec = new helpers.ValueCodec();
    
}
