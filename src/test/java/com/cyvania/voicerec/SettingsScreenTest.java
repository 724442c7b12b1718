/*
 * Drives MainActivity's settings screen under Robolectric. It checks that entries store their
 * values in app.settings and in the stored preferences, update other entries at once, ask for the
 * phone permission, switch the language, browse and move the recordings folder, and fire intents.
 * Most tests call openSettings, fetch entries by key with pref, and act on them with choose or
 * click. Each of those helpers drains the main looper afterwards, so work the screen posts has run
 * before the asserts.
 */
package com.cyvania.voicerec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest
{
    /**
     * Runs every task queued on the main looper. Without it, UI updates posted by a click or a
     * value change would not have happened yet when the asserts run.
     */
    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts MainActivity and opens the settings screen from the options menu. */
    static ActivityController<MainActivity> openSettings()
    {
        // setup takes the activity through create, start, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        shadowOf(controller.get()).clickMenuItem(R.id.menu_settings);
        idle();
        return controller;
    }

    static <T extends Preference> T pref(ActivityController<MainActivity> controller, String key)
    {
        // T is inferred from the caller's variable type, so asking for the wrong preference class
        // fails with a ClassCastException at the assignment. findPreference gives null for an
        // unknown key, which aboutEntriesFireTheirIntents relies on.
        return controller.get().settingsFragment.findPreference(key);
    }

    /** As the list dialog does when an entry is picked. */
    static void choose(ListPreference preference, String value)
    {
        // If the change listener returns false, the value is not stored, as with a rejected pick
        // in the real dialog.
        if (preference.callChangeListener(value))
            preference.setValue(value);
        idle();
    }

    static void click(Preference preference)
    {
        // For a CheckBoxPreference, performClick flips the checked state and runs its change and
        // click handling.
        preference.performClick();
        idle();
    }

    @Test
    public void listAndCheckPreferencesAreSavedAndReadBackAfterRestart()
    {
        ActivityController<MainActivity> controller = openSettings();
        VoicerecApp app = controller.get().app;
        // Each list entry's summary must show the text of its chosen entry.
        for (String key : new String[] {"RecordingFormat", "SampleRate", "EncoderBitate", "AudioSource"})
        {
            ListPreference list = pref(controller, key);
            assertEquals(key, list.getEntry(), list.getSummary());
        }
        assertEquals("16 kHz", pref(controller, "SampleRate").getSummary());

        // Value "1" sets sampleRate to 1, and its summary becomes "44.1 kHz", as checked after the
        // restart.
        choose(pref(controller, "SampleRate"), "1");
        click(pref(controller, "RecordStereo"));
        assertEquals(1, app.settings.sampleRate);
        assertTrue(app.settings.recordStereo);

        controller.pause().stop().destroy();
        // Overwriting the fields in memory before loadSettings proves that the 1 and true read
        // back come from storage, not from the old values.
        app.settings.sampleRate = 4;
        app.settings.recordStereo = false;
        app.settings.loadSettings(app);
        assertEquals(1, app.settings.sampleRate);
        assertTrue(app.settings.recordStereo);

        // A fresh settings screen must show the stored values, not the defaults.
        controller = openSettings();
        ListPreference rate = pref(controller, "SampleRate");
        assertEquals("1", rate.getValue());
        assertEquals("44.1 kHz", rate.getSummary());
        assertTrue(((CheckBoxPreference) pref(controller, "RecordStereo")).isChecked());
    }

    @Test
    public void entriesThatActOnOthersAtOnce()
    {
        ActivityController<MainActivity> controller = openSettings();
        VoicerecApp app = controller.get().app;
        Preference bitrate = pref(controller, "EncoderBitate");
        // Format 1 disables the bitrate entry and shows the not-supported text; format 3 turns it
        // back on with "128 kbps".
        choose(pref(controller, "RecordingFormat"), "1");
        assertEquals(1, app.settings.recordingFormat);
        assertFalse(bitrate.isEnabled());
        assertEquals(app.getString(R.string.set_encoder_bitrate_not_supported), bitrate.getSummary());
        choose(pref(controller, "RecordingFormat"), "3");
        assertTrue(bitrate.isEnabled());
        assertEquals("128 kbps", bitrate.getSummary());

        Preference stopOnCall = pref(controller, "StopOnCall");
        // Audio source 4 disables StopOnCall, and source 2 enables it again.
        choose(pref(controller, "AudioSource"), "4");
        assertFalse(stopOnCall.isEnabled());
        choose(pref(controller, "AudioSource"), "2");
        assertTrue(stopOnCall.isEnabled());

        // With POST_NOTIFICATIONS granted and app.state set to 2, turning the status bar entry on
        // posts exactly one notification, and turning it off removes it.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        app.state = 2;
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        click(pref(controller, "StatusBarEnabled_V2"));
        assertTrue(app.settings.statusBarEnabled);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        click(pref(controller, "StatusBarEnabled_V2"));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void stopOnCallAsksForThePhonePermission()
    {
        ActivityController<MainActivity> controller = openSettings();
        MainActivity activity = controller.get();
        VoicerecApp app = activity.app;
        CheckBoxPreference stopOnCall = pref(controller, "StopOnCall");
        String[] phone = {Manifest.permission.READ_PHONE_STATE};

        // Refused: the entry stays off and the user is told why.
        click(stopOnCall);
        // The click does not check the box itself; it first asks for READ_PHONE_STATE under
        // REQUEST_PHONE.
        assertEquals(MainActivity.REQUEST_PHONE, shadowOf(activity).getLastRequestedPermission().requestCode);
        // -1 is PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(MainActivity.REQUEST_PHONE, phone, new int[] {-1});
        idle();
        assertFalse(stopOnCall.isChecked());
        // The default is true, so reading false proves that false was stored.
        assertFalse(app.settings.getBooleanPref("StopOnCall", true));
        // The refusal shows a dialog whose message is the no_permission_phone text.
        assertEquals(app.getString(R.string.no_permission_phone), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Granted: the entry is on and stored.
        click(stopOnCall);
        // The shadow app is granted the permission before the result arrives, so the app's
        // permission state agrees with the granted result (0, PERMISSION_GRANTED).
        shadowOf(app).grantPermissions(phone);
        activity.onRequestPermissionsResult(MainActivity.REQUEST_PHONE, phone, new int[] {0});
        assertTrue(stopOnCall.isChecked());
        assertTrue(app.settings.stopOnCall);
        // The default is false here, so reading true proves that true was stored.
        assertTrue(app.settings.getBooleanPref("StopOnCall", false));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void languageChangeIsAppliedAndScreensRecreated()
    {
        // The fr-rFR qualifier makes French the device locale.
        ActivityController<MainActivity> controller = openSettings();
        MainActivity first = controller.get();
        VoicerecApp app = first.app;
        ListPreference language = pref(controller, "Language");
        // Value "0" leaves the app on the device's French locale.
        assertEquals("0", language.getValue());
        assertEquals("fr", Locale.getDefault().getLanguage());

        choose(language, "1");
        // Choosing a language recreates the activity, so the controller now hands back a new
        // instance.
        MainActivity second = controller.get();
        assertNotSame(first, second);
        assertEquals(1, app.settings.language);
        assertEquals(1, app.settings.getIntPref("Language", 0));
        assertEquals(Locale.ENGLISH, Locale.getDefault());
        assertEquals(Locale.ENGLISH, second.getResources().getConfiguration().getLocales().get(0));
        // The preference is fetched again because the recreated activity has a new settings
        // fragment.
        assertEquals("1", ((ListPreference) pref(controller, "Language")).getValue());

        // Going back to "0" restores the device's French in the activity's resources.
        choose(pref(controller, "Language"), "0");
        assertEquals(0, app.settings.language);
        assertEquals("fr", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** Folder browsing exists up to API 29: the application and activity start as on such a device. */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void folderBrowserBrowsesMakesRefusesAndMovesTheRecordings() throws Exception
    {
        // With the lazy application, the app is created at the first getApplication call. So
        // SDK_INT is forced to 29 before that call, and the finally block restores the saved
        // value.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try
        {
            VoicerecApp app = (VoicerecApp) RuntimeEnvironment.getApplication();
            File home = new File(app.settings.recordingsFolder);
            File target = new File(home, "target");
            // Sets up a subfolder "target" that holds a plain file "clash", plus one recording in
            // the current recordings folder.
            assertTrue(target.mkdirs());
            assertTrue(new File(target, "clash").createNewFile());
            assertTrue(new File(home, "Rec 001.m4a").createNewFile());
            // Loads the recording into app.recordings so that the later folder change has
            // something to move.
            app.loadRecordings();

            ActivityController<MainActivity> controller = openSettings();
            click(pref(controller, "RecordingsFolder"));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView folders = dialog.findViewById(R.id.lvDialogFolderbrowser);
            EditText name = dialog.findViewById(R.id.etDialogNewFoldername);
            // Row 0 of the browser is always "..", which goes up one level.
            assertEquals("..", app.folderItems.get(0));

            int row = app.folderItems.indexOf("target");
            // The view is null and the id is unused; the browser acts on the position.
            folders.performItemClick(null, row, row);
            assertEquals(target.getPath(), app.browserFolder);
            folders.performItemClick(null, 0, 0);
            assertEquals(home.getPath(), app.browserFolder);
            folders.performItemClick(null, row, row);

            // New shows the name field; the name given clashes with the file already in target.
            dialog.findViewById(R.id.btnDialogFolderbrowserNew).performClick();
            assertTrue(name.isShown());
            name.setText("clash");
            dialog.findViewById(R.id.btnDialogFolderbrowserCreate).performClick();
            // After the failed creation, the positive button is refused: a toast appears, the
            // stored folder stays home, and the dialog stays open.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(app.getString(R.string.toast_failed_recordings_folder_select), ShadowToast.getTextOfLatestToast());
            assertEquals(home.getPath(), app.settings.recordingsFolder);
            assertTrue(dialog.isShowing());

            // Going up and creating a folder whose name holds spaces, parentheses and a dollar
            // sign makes it inside target and enters it.
            folders.performItemClick(null, 0, 0);
            dialog.findViewById(R.id.btnDialogFolderbrowserNew).performClick();
            name.setText("made (1) $2");
            dialog.findViewById(R.id.btnDialogFolderbrowserCreate).performClick();
            File made = new File(target, "made (1) $2");
            assertTrue(made.isDirectory());
            assertEquals(made.getPath(), app.browserFolder);

            // The neutral button jumps the browser back to the default recordings folder.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
            assertEquals(app.settings.getDefaultRecordingsFolder(), app.browserFolder);
            // The id argument is 0 here; only the position picks the row.
            folders.performItemClick(null, app.folderItems.indexOf("target"), 0);
            folders.performItemClick(null, app.folderItems.indexOf("made (1) $2"), 0);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Draining the looper lets the folder change and the move of the recordings finish
            // before the checks.
            idle();

            assertFalse(dialog.isShowing());
            // The new folder reaches the settings field, the stored preference, the summary and
            // the recording's path, and the file leaves the old folder.
            assertEquals(made.getPath(), app.settings.recordingsFolder);
            assertEquals(made.getPath(), app.settings.getStringPref("RecordingsFolder", ""));
            assertEquals(made.getPath(), pref(controller, "RecordingsFolder").getSummary());
            assertTrue(new File(made, "Rec 001.m4a").isFile());
            assertFalse(new File(home, "Rec 001.m4a").exists());
            assertEquals(new File(made, "Rec 001.m4a").getPath(), app.recordings.get(0).path);
        }
        finally
        {
            // Restores the real SDK level so later tests in the same process see it.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void memoryAndVersionSummaries()
    {
        VoicerecApp app = (VoicerecApp) RuntimeEnvironment.getApplication();
        // Registers 100 total blocks, 50 free blocks and 25 available blocks. With the shadow's
        // 4096-byte blocks, the 25 available blocks give 102400 bytes, shown as 100.0 KB. The 100
        // total blocks give 400.0 KB, and 25 of 100 gives 25%.
        ShadowStatFs.registerStats(app.settings.recordingsFolder, 100, 50, 25);
        ActivityController<MainActivity> controller = openSettings();
        assertEquals("100.0 KB free of 400.0 KB (25%)", pref(controller, "AvailableMemory").getSummary());
        assertEquals("Version 1.0", pref(controller, "VersionName").getSummary());
    }

    @Test
    public void aboutEntriesFireTheirIntents()
    {
        VoicerecApp app = (VoicerecApp) RuntimeEnvironment.getApplication();
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "store.example.Store";
        // A fake store activity resolves the market search intent, so the app finds a handler for
        // it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:")), store);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // consentStatus is set between starting the activity and opening settings, so the settings
        // screen is built with it.
        app.settings.consentStatus = 1;
        shadowOf(controller.get()).clickMenuItem(R.id.menu_settings);
        idle();

        click(pref(controller, "InviteFriends"));
        // Invite opens a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        click(pref(controller, "SendFeedback"));
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        click(pref(controller, "MoreApps"));
        assertEquals("market", shadowOf(app).getNextStartedActivity().getData().getScheme());
        for (String page : new String[] {"Facebook", "Instagram", "Twitter"})
        {
            click(pref(controller, page));
            Intent view = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // Locale.US keeps the lowercasing free of locale-specific case rules.
            assertTrue(page, view.getData().getHost().contains(page.toLowerCase(Locale.US)));
        }
        // RemoveAds is only clicked here; no result of the click is checked.
        click(pref(controller, "RemoveAds"));

        app.settings.consentStatus = 2;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With consentStatus 2 and no active network, the recreated settings screen leaves out
        // RemoveAds and MoreApps.
        controller.recreate();
        idle();
        assertNull(pref(controller, "RemoveAds"));
        assertNull(pref(controller, "MoreApps"));
    }
}
