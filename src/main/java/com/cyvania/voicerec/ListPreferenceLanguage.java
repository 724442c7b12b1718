/*
 * Offers a two-entry language choice, default or English, stored as the strings "0" and "1", and
 * takes its default from the current activity's language setting.
 */
package com.cyvania.voicerec;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.preference.ListPreference;
import android.util.AttributeSet;

public class ListPreferenceLanguage extends ListPreference {

    public ListPreferenceLanguage(Context context, AttributeSet attrs) {
        super(context, attrs);

        VoicerecApp app = (VoicerecApp) context.getApplicationContext();
        CharSequence[] entries = {app.getString(R.string.default_), app.getString(R.string.english)};
        CharSequence[] entryValues = {"0", "1"};
        setEntries(entries);
        setEntryValues(entryValues);

    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Falls back to "0" (default) when the context is not a MainActivity or any lookup throws;
        // a setting of 1 becomes "1".
        String def_value = "0";
        try {
            MainActivity act = (MainActivity) getContext();
            def_value = "" + act.app.settings.language;
        }
        catch (Exception e) {   // if cannot get MainActivity, just use default("0")
        }

        return def_value;
    }
}
