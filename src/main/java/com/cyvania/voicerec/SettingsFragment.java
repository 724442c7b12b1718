/*
 * Shows and edits the app's settings through a preference screen whose values are kept in the
 * private "SaAppSettings" file and mirrored in app.settings. onAttach registers the fragment with
 * MainActivity, and onCreatePreferences then points the preference manager at that file, inflates
 * the XML and calls setupPreferences. setupPreferences passes each entry to bindPreference, which
 * registers this fragment as its change listener, seeds its default from app.settings and fills
 * its summary. onPreferenceChange copies each edit into app.settings, refreshes the summaries that
 * depend on it, then calls saveSettings. The fields activity and app must be set before any of
 * this runs, because every step reads them.
 */
package com.cyvania.voicerec;

import text.keys.ResourceKeys;

import text.prefs.PreferenceKeys;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import app.consent.SocialLinks;

import text.labels.VersionText;

/**
 * The fragment is its own change listener for every entry passed to bindPreference; click handlers
 * are separate anonymous listeners set in setupPreferences.
 */
public class SettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener
{
    /**
     * Assigned in onAttach and again in onCreatePreferences; it is used as the host for dialogs,
     * permission requests and screen switching.
     */
    MainActivity activity;
    /**
     * Its settings object is the in-memory copy that bindPreference reads and onPreferenceChange
     * writes before saving.
     */
    VoicerecApp app;

    //--------------------------------------------------------------------------------
    //--- lifecycle
    //--------------------------------------------------------------------------------
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        // app is taken from the activity here because setupPreferences, called below, reads
        // app.settings on its first line.
        activity = (MainActivity) getActivity();
        app = (VoicerecApp) activity.getApplication();

        // The file name and mode are set before the XML is inflated, so the inflated entries read
        // and store their values in this private file.
        getPreferenceManager().setSharedPreferencesName("SaAppSettings");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        addPreferencesFromResource(R.xml.app_preferences);
        // This runs after inflation because findPreference only finds entries that are already in
        // the hierarchy.
        setupPreferences();
    }


    //--------------------------------------------------------------------------------
    //--- Bind preference to change handler
    //--------------------------------------------------------------------------------
    void bindPreference(Preference preference)
    {
        // The preference must be non-null and keyed, since the key is compared with equals right
        // away.
        String id = preference.getKey();
        // The listener is set before the key checks, so entries that match no branch below, such
        // as Language, still reach onPreferenceChange.
        preference.setOnPreferenceChangeListener(this);

        if (id.equals("AudioSource")) {
            // Each matched entry takes its current app.settings value as its default, and where an
            // update method follows, the summary is built from that same field.
            preference.setDefaultValue(app.settings.audioSource);
            updateAudioSourceSummary();
        }
        else if (id.equals("RecordingFormat")) {
            preference.setDefaultValue(app.settings.recordingFormat);
            // updateRecordingFormat also calls updateEncoderBitrate, so the bitrate entry is
            // refreshed here and again when it is bound itself.
            updateRecordingFormat();
        }
        else if (id.equals("SampleRate")) {
            preference.setDefaultValue(app.settings.sampleRate);
            updateSampleRate();
        }
        else if (id.equals("EncoderBitate")) {
            preference.setDefaultValue(app.settings.encoderBitrate);
            updateEncoderBitrate();
        }
        else if (id.equals("AskForFilename"))
            preference.setDefaultValue(app.settings.askForFilename);

        else if (id.equals("RecordStereo"))
            preference.setDefaultValue(app.settings.recordStereo);

        else if (id.equals("StopLowMem"))
            preference.setDefaultValue(app.settings.stopLowMemory);

        else if (id.equals("RecOnStart"))
            preference.setDefaultValue(app.settings.recordOnStart);

        else if (id.equals("StopOnCall")) {
            preference.setDefaultValue(app.settings.stopOnCall);
            // This is the only bind that sets StopOnCall's enabled state; binding AudioSource
            // earlier refreshes just its own summary.
            updateStopOnCall();
        }

        else if (id.equals("ScreenOn"))
            preference.setDefaultValue(app.settings.screenOn);

        else if (id.equals("AddToLib"))
            preference.setDefaultValue(app.settings.addToLibrary);

        else if (id.equals("LedNotf"))
            preference.setDefaultValue(app.settings.ledNotification);

        else if (id.equals("RecordingsFolder")) {
            preference.setDefaultValue(app.settings.recordingsFolder);
            updateRecordingsFolder();
        }

        else if (id.equals("StatusBarEnabled_V2"))
            preference.setDefaultValue(app.settings.statusBarEnabled);

        else if (id.equals(PreferenceKeys.versionKey))
            showVersionName();

        else if (id.equals("AvailableMemory"))
            updateAvailableMemory();
    }


    //--------------------------------------------------------------------------------
    //--- preference change handler
    //--------------------------------------------------------------------------------
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // Each branch converts newValue, which comes in as an Object, into its app.settings field
        // and refreshes the dependent summaries. Every path except the StopOnCall permission case
        // then saves and returns true.
        String key = preference.getKey();

        if (key.equals("AudioSource")) {
            app.settings.audioSource = app.valueCodec.parseInt(newValue.toString(), 1);
            updateAudioSourceSummary();
            // StopOnCall is refreshed because its enabled state depends on the audio source:
            // source 4 disables it.
            updateStopOnCall();
        }
        else if (key.equals("RecordingFormat")) {
            app.settings.recordingFormat = app.valueCodec.parseInt(newValue.toString(), 2);
            updateRecordingFormat();

            // Example: switching to format 2 on an SDK below N (24) shows the warning dialog, but
            // the new value is still kept and saved below.
            if(app.settings.recordingFormat != 1 && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N)
                app.showMessageDialog(app.getStringById(R.string.warning_amr_supported), activity);
        }
        else if (key.equals("SampleRate")) {
            app.settings.sampleRate = app.valueCodec.parseInt(newValue.toString(), 2);
            updateSampleRate();
        }
        else if (key.equals("EncoderBitate")) {
            app.settings.encoderBitrate = app.valueCodec.parseInt(newValue.toString(), 4);
            updateEncoderBitrate();
        }
        else if (key.equals("AskForFilename"))
            app.settings.askForFilename = (boolean)newValue;

        else if (key.equals("StatusBarEnabled_V2")) {
            app.settings.statusBarEnabled = (boolean)newValue;
            // The status bar is refreshed right away with the new flag, and only after that is the
            // notification permission requested.
            app.updateStatusBar();
            activity.requestNotificationPermission();
        }
        else if (key.equals("RecordStereo"))
            app.settings.recordStereo = (boolean)newValue;

        else if (key.equals("StopLowMem"))
            app.settings.stopLowMemory = (boolean)newValue;

        else if (key.equals("RecOnStart"))
            app.settings.recordOnStart = (boolean)newValue;

        else if (key.equals("StopOnCall")) {
            app.settings.stopOnCall = (boolean)newValue;

            // Turning StopOnCall on without call permission asks for it: the field and the stored
            // value stay false until MainActivity gets the permission and turns the entry on.
            if(app.settings.stopOnCall && !app.hasCallPermission()) {
                app.settings.stopOnCall = false;
                app.settings.putBooleanPref("StopOnCall", false);

                // The permission request carries MainActivity.REQUEST_PHONE as its request code,
                // so the activity's result handler can tell it apart.
                app.checkPermissions(new String[] {Manifest.permission.READ_PHONE_STATE}, null, activity, MainActivity.REQUEST_PHONE);

                // This early return skips saveSettings() below, so the false value reaches storage
                // only through putBooleanPref; returning false keeps the entry from storing true.
                return false; // no call permission yet: the entry stays off
            }
        }
        else if (key.equals("ScreenOn"))
            app.settings.screenOn = (boolean)newValue;

        else if (key.equals("AddToLib"))
            app.settings.addToLibrary = (boolean)newValue;

        else if (key.equals("LedNotf"))
            app.settings.ledNotification = (boolean)newValue;

        else if (key.equals("RecordingsFolder"))
            updateRecordingsFolder();

        else if (key.equals("Language")) {
            app.settings.language = app.valueCodec.parseInt(newValue.toString(), 0);
            // Language value 1 is passed to applyLanguage as true and any other value as false;
            // the activity then reloads its settings.
            app.applyLanguage(app.settings.language == 1);
            activity.reloadSettings();
        }

        // This also runs for keys that match no branch, so every change the listener sees, apart
        // from the early return, is followed by a save.
        app.settings.saveSettings();

        // Returning true lets the preference store newValue itself.
        return true;
    }


    //--------------------------------------------------------------------------------
    //--- Refresh menu (switches to the settings screen)
    //--------------------------------------------------------------------------------
    public void refreshMenu()
    {
        // activity is null until onAttach or onCreatePreferences has run, and then the call does
        // nothing.
        if(activity != null) {
            activity.previousScreen = activity.currentScreen;
            // previousScreen keeps the screen being left, so calling this twice in a row leaves
            // both fields at 3.
            activity.currentScreen = 3;
            activity.updateScreen();
            activity.invalidateOptionsMenu();
        }
    }


    //--------------------------------------------------------------------------------
    //--- setup preferences
    //--------------------------------------------------------------------------------
    void setupPreferences()
    {
        // Clearing the flag before StopOnCall is bound means the entry gets false as its default
        // and stored value whenever the permission is missing at setup.
        if (!app.hasCallPermission()) {
            app.settings.stopOnCall = false;
            app.settings.putBooleanPref("StopOnCall", false);
        }

        // The bind order matters only where updates overlap; StopOnCall's enabled state comes from
        // its own bind, which runs after AudioSource has been bound.
        bindPreference(findPreference("Language"));
        bindPreference(findPreference("AudioSource"));
        bindPreference(findPreference("RecordingFormat"));
        bindPreference(findPreference("SampleRate"));
        bindPreference(findPreference("EncoderBitate"));
        bindPreference(findPreference("StatusBarEnabled_V2"));
        bindPreference(findPreference("AskForFilename"));
        bindPreference(findPreference("RecordStereo"));
        bindPreference(findPreference("StopLowMem"));
        bindPreference(findPreference("RecOnStart"));
        bindPreference(findPreference("StopOnCall"));

        bindPreference(findPreference("ScreenOn"));
        bindPreference(findPreference("AddToLib"));
        bindPreference(findPreference("LedNotf"));
        Preference recordingsFolderPreference = findPreference("RecordingsFolder");
        // The folder entry is bound before its click handler is added; the click handler, not the
        // change listener, opens the browser.
        bindPreference(recordingsFolderPreference);
        recordingsFolderPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // When folders can't be browsed, a message dialog is shown instead of the folder
                // browser.
                if (app.canBrowseFolders) {
                    new RecordingDialogs(app, activity).showFolderBrowser();
                }
                else {
                    app.showMessageDialog(app.getStringById(R.string.app_emulated_dir), activity);
                }
                // Returning false from each click handler leaves the click unconsumed, so the
                // preference's default click handling still runs.
                return false;
            }
        });
        bindPreference(findPreference(ResourceKeys.settingKey));
        bindPreference(findPreference("AvailableMemory"));
        Preference inviteFriendsPreference = findPreference("InviteFriends");
        inviteFriendsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                app.shareApp(activity);
                return false;
            }
        });
        Preference sendFeedbackPreference = findPreference("SendFeedback");
        sendFeedbackPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                app.sendSupportEmail(activity, "S");
                return false;
            }
        });
        Preference moreAppPreference = findPreference("MoreApps");
        // Both conditions are checked once, at setup; if either fails, MoreApps is removed from
        // the About category and gets no handler.
        if (app.isMoreAppsEnabled() && app.isNetworkAvailable()) {
            moreAppPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    app.openStoreListing();
                    return false;
                }
            });
        }
        else {
            PreferenceCategory aboutCategory = findPreference("SettsAboutCategory");
            aboutCategory.removePreference(moreAppPreference);
        }
        // Above Q (API 29), the folder and AddToLib entries are removed from AdvancedCategory
        // after being bound, so their listeners go with them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Preference folderPreference = findPreference("RecordingsFolder");
            Preference addToLibPreference = findPreference("AddToLib");
            PreferenceCategory advancedCategory = findPreference("AdvancedCategory");
            advancedCategory.removePreference(folderPreference);
            advancedCategory.removePreference(addToLibPreference);
        }
        Preference removeAdsPreference = findPreference("RemoveAds");
        // RemoveAds is kept only for consent status 1 and removed from GeneralCategory in every other
        // mode.
        if (app.settings.consentStatus != 1) {
            PreferenceCategory generalCategory = findPreference("GeneralCategory");
            generalCategory.removePreference(removeAdsPreference);
        }
        else {
            removeAdsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    activity.openRemoveAds();
                    return false;
                }
            });
        }

        // The three social entries each open their link through SocialLinks, with the activity as
        // the context.
        Preference fbPreference = findPreference("Facebook");
        fbPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SocialLinks.openFacebook(activity);
                return false;
            }
        });

        Preference insPreference = findPreference("Instagram");
        insPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SocialLinks.openInstagram(activity);
                return false;
            }
        });

        Preference twPreference = findPreference("Twitter");
        twPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SocialLinks.openTwitter(activity);
                return false;
            }
        });
    }


    //--------------------------------------------------------------------------------
    //--- update summary of audiosource - setting
    //--------------------------------------------------------------------------------
    public void updateAudioSourceSummary()
    {
        Preference pref = findPreference("AudioSource");
        // The summary text comes from a string resource id chosen by app.settings for the current
        // audio source.
        pref.setSummary(app.getStringById(app.settings.getAudioSourceLabelId()));
    }


    //--------------------------------------------------------------------------------
    //--- gets, formats and shows available memory
    //--------------------------------------------------------------------------------
    void updateAvailableMemory()
    {
        // Any failure in the lookup or formatting is caught, its stack trace is printed and the
        // previous summary stays.
        try {
            VoicerecApp application = (VoicerecApp)getActivity().getApplication();
            application.refreshMemoryInfo();
            Preference memPreference = findPreference("AvailableMemory");
            long total = application.totalMemory;
            long free = application.freeMemory;
            // Each placeholder is replaced once: #1 with the free size, #2 with the total size and
            // #3 with the free percentage.
            String memLabel = app.getStringById(R.string.mem_free_usage)
                    .replaceFirst("#1", VoicerecApp.formatSize(free))
                    .replaceFirst("#2", VoicerecApp.formatSize(total))
                    .replaceFirst("#3", (int)(100.0 * free / total) + "%");
            memPreference.setSummary(memLabel);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    //--------------------------------------------------------------------------------
    //--- update summary of encoder bitrate-settings
    //--------------------------------------------------------------------------------
    public void updateEncoderBitrate()
    {
        // This is called from bindPreference and from updateRecordingFormat, so the bitrate entry
        // always follows the current format.
        Preference pref = findPreference("EncoderBitate");

        // Format 1 gets the not-supported summary and setEnabled(false). Every other format gets its
        // bitrate label and setEnabled(true).
        if (app.settings.recordingFormat == 1) {
            pref.setSummary(app.getStringById(R.string.set_encoder_bitrate_not_supported));
            pref.setEnabled(false);
        }
        else {
            pref.setSummary(app.getStringById(app.settings.getEncoderBitrateLabelId()));
            pref.setEnabled(true);
        }
    }


    //--------------------------------------------------------------------------------
    //--- setup summary for format
    //--------------------------------------------------------------------------------
    public void updateRecordingFormat()
    {
        Preference pref = findPreference("RecordingFormat");
        pref.setSummary(app.getStringById(app.settings.getFormatLabelId()));
        // A format change can switch the bitrate entry between enabled and disabled, so it is
        // refreshed here as well.
        updateEncoderBitrate();
    }


    //--------------------------------------------------------------------------------
    //--- setup summary for recording folder + refresh available memory display
    //--------------------------------------------------------------------------------
    public void updateRecordingsFolder()
    {
        Preference pref = findPreference("RecordingsFolder");
        pref.setSummary(app.settings.recordingsFolder);
        // The memory summary is recomputed every time the folder summary is.
        updateAvailableMemory();
    }


    //--------------------------------------------------------------------------------
    //--- update summary of samplerate
    //--------------------------------------------------------------------------------
    public void updateSampleRate()
    {
        Preference pref = findPreference("SampleRate");
        pref.setSummary(app.getStringById(app.settings.getSampleRateLabelId()));
    }


    //--------------------------------------------------------------------------------
    //--- disables StopOnCall - setting if not possible
    //--------------------------------------------------------------------------------
    public void updateStopOnCall()
    {
        Preference stopOnCall = findPreference("StopOnCall");

        // Audio source 4 gets the not-supported summary and setEnabled(false). All other sources get the
        // normal summary and setEnabled(true).
        if (app.settings.audioSource == 4) {
            // This uses the resource-id overload of setSummary, unlike the other summaries, which
            // pass resolved strings.
            stopOnCall.setSummary(R.string.set_pause_on_call_summary_not_supported);
            stopOnCall.setEnabled(false);
        }
        else {
            stopOnCall.setSummary(R.string.set_pause_on_call_summary);
            stopOnCall.setEnabled(true);
        }
    }


    //--------------------------------------------------------------------------------
    //--- load version-name, show in summary
    //--------------------------------------------------------------------------------
    void showVersionName()
    {
        try {
            Preference version = findPreference("VersionName");
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // The summary is the description string, then VersionText.infix, then the package's
            // versionName.
            version.setSummary(getResources().getString(R.string.set_version_desc) + VersionText.infix + pInfo.versionName);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the fragment lifecycle this runs before onCreatePreferences, so the activity link and
     * screen number are in place before the entries are built.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) getActivity();
        // The activity keeps a reference to this fragment in its settingsFragment field.
        activity.settingsFragment = this;
        activity.previousScreen = activity.currentScreen;
        // This sets the same screen state as refreshMenu, but without updateScreen or
        // invalidateOptionsMenu.
        activity.currentScreen = 3;
    }
}
