package com.cyvania.voicerec;

import text.keys.ResourceKeys;

import text.prefs.PreferenceKeys;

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
 * Settings screen of MainActivity. Each entry is mirrored into app.settings: its value is pushed
 * in when bound and copied back on change, followed by app.settings.saveSettings().
 */
public class SettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener
{
    MainActivity activity;
    VoicerecApp app;

    //--------------------------------------------------------------------------------
    //--- lifecycle
    //--------------------------------------------------------------------------------
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        activity = (MainActivity) r();
        app = (VoicerecApp) activity.getApplication();

        Q1().r("SaAppSettings");
        Q1().q(Context.MODE_PRIVATE);
        M1(R.xml.app_preferences);
        setupPreferences();
    }


    //--------------------------------------------------------------------------------
    //--- Bind preference to change handler
    //--------------------------------------------------------------------------------
    void bindPreference(Preference preference)
    {
        String id = preference.v();
        preference.y0(this);

        // Keys not listed here get only the change listener. The version and AvailableMemory
        // entries get a summary but no value.
        if (id.equals("AudioSource")) {
            preference.q0(app.settings.audioSource);
            updateAudioSourceSummary();
        }
        else if (id.equals("RecordingFormat")) {
            preference.q0(app.settings.recordingFormat);
            updateRecordingFormat();
        }
        else if (id.equals("SampleRate")) {
            preference.q0(app.settings.sampleRate);
            updateSampleRate();
        }
        else if (id.equals("EncoderBitate")) {
            preference.q0(app.settings.encoderBitrate);
            updateEncoderBitrate();
        }
        else if (id.equals("AskForFilename"))
            preference.q0(app.settings.askForFilename);

        else if (id.equals("RecordStereo"))
            preference.q0(app.settings.recordStereo);

        else if (id.equals("StopLowMem"))
            preference.q0(app.settings.stopLowMemory);

        else if (id.equals("RecOnStart"))
            preference.q0(app.settings.recordOnStart);

        else if (id.equals("StopOnCall"))
            preference.q0(app.settings.stopOnCall);

        else if (id.equals("ScreenOn"))
            preference.q0(app.settings.screenOn);

        else if (id.equals("AddToLib"))
            preference.q0(app.settings.addToLibrary);

        else if (id.equals("LedNotf"))
            preference.q0(app.settings.ledNotification);

        else if (id.equals("RecordingsFolder")) {
            preference.q0(app.settings.recordingsFolder);
            updateRecordingsFolder();
        }

        else if (id.equals("StatusBarEnabled_V2"))
            preference.q0(app.settings.statusBarEnabled);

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
        String key = preference.v();

        if (key.equals("AudioSource")) {
            app.settings.audioSource = app.appSettings.getIntPref(newValue.toString(), 1);
            updateAudioSourceSummary();
            // The audio source decides whether StopOnCall can be used (source 4 cannot), so its
            // entry is refreshed here.
            updateStopOnCall();
        }
        else if (key.equals("RecordingFormat")) {
            app.settings.recordingFormat = app.appSettings.getIntPref(newValue.toString(), 2);
            updateRecordingFormat();

            // Any format other than 1 triggers this warning on versions before Android 7.0 (API
            // 24). The new value is still kept and saved.
            if(app.settings.recordingFormat != 1 && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N)
                app.showWarning(R.string.warning_amr_supported);
        }
        else if (key.equals("SampleRate")) {
            app.settings.sampleRate = app.appSettings.getIntPref(newValue.toString(), 2);
            updateSampleRate();
        }
        else if (key.equals("EncoderBitate")) {
            app.settings.encoderBitrate = app.appSettings.getIntPref(newValue.toString(), 4);
            updateEncoderBitrate();
        }
        else if (key.equals("AskForFilename"))
            app.settings.askForFilename = (boolean)newValue;

        else if (key.equals("StatusBarEnabled_V2")) {
            app.settings.statusBarEnabled = (boolean)newValue;
            // The status bar is refreshed at once instead of waiting for the next recording event.
            app.updateStatusBar();
        }
        else if (key.equals("RecordStereo"))
            app.settings.recordStereo = (boolean)newValue;

        else if (key.equals("StopLowMem"))
            app.settings.stopLowMemory = (boolean)newValue;

        else if (key.equals("RecOnStart"))
            app.settings.recordOnStart = (boolean)newValue;

        else if (key.equals("StopOnCall")) {
            app.settings.stopOnCall = (boolean)newValue;

            // Turning StopOnCall on without call permission is refused: the field and the stored
            // value are forced back to false and the screen is rebuilt so the entry shows the off
            // state again.
            if(app.settings.stopOnCall && !app.hasCallPermission()) {
                app.settings.stopOnCall = false;
                app.settings.putBooleanPref("StopOnCall", false);

                c2(null);
                M1(R.xml.app_preferences);
                setupPreferences();
                activity.reloadSettings();

                // This early return skips saveSettings() below, so the false value reaches storage
                // only through putBooleanPref.
                return true; // no call permission: setting was reset to off, screen rebuilt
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

        // Saved after every handled key, including ones that changed no field.
        app.settings.saveSettings();

        // Returning true accepts the new value, so the preference stores it as well.
        return true;
    }


    //--------------------------------------------------------------------------------
    //--- Refresh menu (switches to the settings screen)
    //--------------------------------------------------------------------------------
    public void refreshMenu()
    {
        // activity is only set once the fragment is attached. Before that this call does nothing.
        if(activity != null) {
            activity.previousScreen = activity.currentScreen;
            // 3 is the value onAttach also stores for this screen. The two places must stay in
            // step.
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
        // This must run before StopOnCall is bound below, so that the entry picks up false
        // whenever call permission is missing, even if true was stored earlier.
        if (!app.hasCallPermission()) {
            app.settings.stopOnCall = false;
            app.settings.putBooleanPref("StopOnCall", false);
        }

        bindPreference(c("AudioSource"));
        bindPreference(c("RecordingFormat"));
        bindPreference(c("SampleRate"));
        bindPreference(c("EncoderBitate"));
        bindPreference(c("StatusBarEnabled_V2"));
        bindPreference(c("AskForFilename"));
        bindPreference(c("RecordStereo"));
        bindPreference(c("StopLowMem"));
        bindPreference(c("RecOnStart"));
        bindPreference(c("StopOnCall"));

        bindPreference(c("ScreenOn"));
        bindPreference(c("AddToLib"));
        bindPreference(c("LedNotf"));
        Preference recordingsFolderPreference = c("RecordingsFolder");
        bindPreference(recordingsFolderPreference);
        recordingsFolderPreference.z0(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The folder browser opens only when folder browsing is possible. Otherwise the
                // user gets a message and the summary stays unchanged.
                if (app.canBrowseFolders) {
                    RecordingDialogs dlg = new RecordingDialogs(app, activity);
                    dlg.showFolderBrowser();
                }
                else {
                    app.showMessage(R.string.app_emulated_dir);
                }
                // Returning false leaves the click unconsumed, so the default click handling of
                // the preference still runs. The other click listeners do the same.
                return false;
            }
        });
        bindPreference(c(ResourceKeys.settingKey));
        bindPreference(c("AvailableMemory"));
        Preference inviteFriendsPreference = c("InviteFriends");
        inviteFriendsPreference.z0(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                app.inviteFriends(activity);
                return false;
            }
        });
        Preference sendFeedbackPreference = c("SendFeedback");
        sendFeedbackPreference.z0(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                app.sendFeedback(activity, "S");
                return false;
            }
        });
        Preference moreAppPreference = c("MoreApps");
        // MoreApps stays only when the feature is enabled and the device is connected. Otherwise
        // it is removed, so its click listener is never needed.
        if (app.isMoreAppsEnabled() && app.isConnected()) {
            moreAppPreference.z0(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    app.openMoreApps();
                    return false;
                }
            });
        }
        else {
            PreferenceCategory aboutCategory = c("SettsAboutCategory");
            aboutCategory.T0(moreAppPreference);
        }
        // From API 30 on, the folder and AddToLib entries are taken out of AdvancedCategory. They
        // were already bound and given a click listener above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Preference recordingFolderCategory = c("RecordingsFolder");
            Preference addToLibCategory = c("AddToLib");
            PreferenceCategory advancedCategory = c("AdvancedCategory");
            advancedCategory.T0(recordingFolderCategory);
            advancedCategory.T0(addToLibCategory);
        }
        Preference removeAdsPreference = c("RemoveAds");
        // RemoveAds is kept only in adsMode 1 and removed from GeneralCategory in every other
        // mode.
        if (app.settings.adsMode != 1) {
            PreferenceCategory removeAdsCategory = c("GeneralCategory");
            removeAdsCategory.T0(removeAdsPreference);
        }
        else {
            removeAdsPreference.z0(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    activity.openRemoveAds();
                    return false;
                }
            });
        }

        Preference fbPreference = c("Facebook");
        fbPreference.z0(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SocialLinks.openFacebook(activity);
                return false;
            }
        });

        Preference insPreference = c("Instagram");
        insPreference.z0(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SocialLinks.openInstagram(activity);
                return false;
            }
        });

        Preference twPreference = c("Twitter");
        twPreference.z0(new Preference.OnPreferenceClickListener() {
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
        Preference pref = c("AudioSource");
        pref.C0(app.getResString(app.settings.getAudioSourceLabelId()));
    }


    //--------------------------------------------------------------------------------
    //--- gets, formats and shows available memory
    //--------------------------------------------------------------------------------
    void updateAvailableMemory()
    {
        try {
            VoicerecApp application = (VoicerecApp)r().getApplication();
            application.refreshMemoryInfo();
            Preference memPreference = c("AvailableMemory");
            long total = application.totalMemory;
            long free = application.freeMemory;
            // #1 becomes free space, #2 total space and #3 the share of free space, truncated by
            // the int cast. For example, free 3 and total 9 gives "33%".
            String memLabel = app.getResString(R.string.mem_free_usage)
                    .replaceFirst("#1", VoicerecApp.formatSize(free))
                    .replaceFirst("#2", VoicerecApp.formatSize(total))
                    .replaceFirst("#3", (int)(100.0 * (double)free / (double)total) + "%");
            memPreference.C0(memLabel);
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
        Preference pref = c("EncoderBitate");

        // Format 1 gets the not-supported summary and r0(false). Every other format gets its
        // bitrate label and r0(true).
        if (app.settings.recordingFormat == 1) {
            pref.C0(app.getResString(R.string.set_encoder_bitrate_not_supported));
            pref.r0(false);
        }
        else {
            pref.C0(app.getResString(app.settings.getEncoderBitrateLabelId()));
            pref.r0(true);
        }
    }


    //--------------------------------------------------------------------------------
    //--- setup summary for format
    //--------------------------------------------------------------------------------
    public void updateRecordingFormat()
    {
        Preference pref = c("RecordingFormat");
        pref.C0(app.getResString(app.settings.getFormatLabelId()));
        // The bitrate entry depends on the format, so any format refresh also refreshes bitrate.
        // bindPreference therefore updates both entries from the RecordingFormat branch.
        updateEncoderBitrate();
    }


    //--------------------------------------------------------------------------------
    //--- setup summary for recording folder + refresh available memory display
    //--------------------------------------------------------------------------------
    public void updateRecordingsFolder()
    {
        Preference pref = c("RecordingsFolder");
        pref.C0(app.settings.recordingsFolder);
        updateAvailableMemory();
    }


    //--------------------------------------------------------------------------------
    //--- update summary of samplerate
    //--------------------------------------------------------------------------------
    public void updateSampleRate()
    {
        Preference pref = c("SampleRate");
        pref.C0(app.getResString(app.settings.getSampleRateLabelId()));
    }


    //--------------------------------------------------------------------------------
    //--- disables StopOnCall - setting if not possible
    //--------------------------------------------------------------------------------
    public void updateStopOnCall()
    {
        Preference stopOnCall = c("StopOnCall");

        // Audio source 4 gets the not-supported summary and r0(false). All other sources get the
        // normal summary and r0(true).
        if (app.settings.audioSource == 4) {
            stopOnCall.B0(R.string.set_pause_on_call_summary_not_supported);
            stopOnCall.r0(false);
        }
        else {
            stopOnCall.B0(R.string.set_pause_on_call_summary);
            stopOnCall.r0(true);
        }
    }


    //--------------------------------------------------------------------------------
    //--- load version-name, show in summary
    //--------------------------------------------------------------------------------
    void showVersionName()
    {
        try {
            Preference version = c("VersionName");
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version.C0(S().getString(R.string.set_version_desc) + VersionText.infix + pInfo.versionName);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) r();
        activity.settingsFragment = this;
        // The screen shown before is remembered first, then replaced by the settings screen.
        activity.previousScreen = activity.currentScreen;
        activity.currentScreen = 3;
    }
}
