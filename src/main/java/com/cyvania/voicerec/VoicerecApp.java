/*
 * Holds the state that every screen shares, and the operations on it. On create it reads the
 * settings, sets the language, registers the widgets already placed and scans the recordings
 * folder. loadRecordings rebuilds the sorted list and reuses durations already measured;
 * computeTotals then refreshes the counts, and notifyWidgets starts WidgetService when widgets
 * exist. The state field drives both getRecordedMillis and updateStatusBar, so it must be set
 * before either is called. Selection, playback position and the folder browser's folderItems are
 * plain fields that the screens read and write directly, and loadFolders must run after
 * browserFolder changes.
 */
package com.cyvania.voicerec;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import app.consent.AppApplication;
import app.consent.ConsentState;
import app.recorder.Settings;
import helpers.TimeConverter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * The application: settings, the recordings list, the selection, playback and recorder state,
 * the folder browser's state and the helpers the screens share.
 */
public class VoicerecApp extends AppApplication
{
    /**
     * Matched exactly, with equals, against whatever Recording.extensionOf returns, so only these
     * spellings count as audio.
     */
    static final String[] AUDIO_EXTENSIONS = {"wav", "m4a", "3gp", "mp3", "aac", "amr", "ogg"};
    /**
     * A single id for the recording notification, so updateStatusBar always replaces or cancels
     * the same one.
     */
    static final int NOTIFICATION_ID = 1;

    public Settings settings;

    /**
     * 0 idle, 1 starting to record, 2 recording, 3 playing, 4 recording paused.
     */
    public int state = 0;
    public boolean startRecordingOnShow = false;

    /**
     * loadRecordings swaps in a new list rather than editing this one, so a reference held to the
     * old list keeps the old contents.
     */
    public ArrayList<Recording> recordings = new ArrayList<>();
    /**
     * A LinkedHashSet keeps the paths in the order they were added and holds no duplicates.
     */
    public LinkedHashSet<String> selectedPaths = new LinkedHashSet<>();
    public int recordingCount = 0;
    /**
     * Sums only positive durations, so recordings not yet measured add nothing to it.
     */
    public int totalDuration = 0;
    public long totalSize = 0;

    /**
     * The empty string, not null, means that nothing is selected; refreshSelection sets it when
     * the list is empty.
     */
    public String selectedRecordingPath = "";
    public AudioPlayer player = null;
    public int playbackPosition = 0;
    public int playbackDuration = 0;
    public boolean repeatPlayback = false;
    public Recording setAsRecording = null;

    /** File name of the recording made last; getLastRecordingFilename puts it in the folder. */
    public String lastRecordingName = "";
    /** Recorded time before the current segment, and when the current segment started. */
    public long recordedMillis = 0;
    /**
     * getRecordedMillis adds the time since this moment only while state is 2.
     */
    public long segmentStartMillis = 0;

    /**
     * Raw folder browsing is offered only up to Android 10 (API 29).
     */
    public boolean canBrowseFolders = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q;
    public String browserFolder = "";
    public ArrayList<String> folderItems = new ArrayList<>();

    public long freeMemory = 0;
    public long totalMemory = 0;

    /**
     * Maps each widget id to the time it was registered; onCreate and WidgetProvider.onUpdate fill
     * it, and notifyWidgets acts only when it isn't empty.
     */
    public HashMap<Integer, Long> widgets = new HashMap<>();

    public DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    public TimeConverter timeConverter = new TimeConverter();

    Locale deviceLocale;

    @Override
    public void onCreate()
    {
        // Must be read before applyLanguage changes the default Locale, or turning the English
        // setting off could not restore the device's own locale.
        deviceLocale = Locale.getDefault();
        settings = new Settings(this);
        supportUrl = getString(R.string.remove_ads_product_id);
        storeUrl = "market://details?id=" + getPackageName();
        // settings, supportUrl and storeUrl are set before the base class's onCreate runs;
        // getAppSettings returns settings.
        super.onCreate();
        applyLanguage(settings.language == 1);
        // Widgets placed before this process started are registered here too, so notifyWidgets
        // updates them without waiting for onUpdate.
        for (int id : AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, WidgetProvider.class)))
            widgets.put(id, System.currentTimeMillis());
        loadRecordings();
    }

    @Override
    public boolean isAdsAllowed()
    {
        // Only mode 1 turns ads off; every other stored mode allows them.
        return settings.monetizerAdsMode != 1;
    }

    @Override
    public ConsentState getAppSettings()
    {
        return settings;
    }

    @Override
    public void initializeAds()
    {
        adsEnabled = true;
    }

    public boolean hasCallPermission()
    {
        return hasPermissions(new String[] {Manifest.permission.READ_PHONE_STATE});
    }

    public void applyLanguage(boolean english)
    {
        // Passing false returns to the locale captured in onCreate.
        Locale locale = english ? Locale.ENGLISH : deviceLocale;
        Locale.setDefault(locale);
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(locale);
        // This replaces the configuration of the resources, so later getString calls use the new
        // locale.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    //--- recordings

    /**
     * Reads the audio files of the recordings folder, keeps durations already measured, sorts them
     * by the settings and lets the widgets follow.
     */
    public void loadRecordings()
    {
        // Keyed by path, so a rescan can reuse durations instead of measuring each file again.
        HashMap<String, Recording> known = new HashMap<>();
        for (Recording r : recordings)
            known.put(r.path, r);

        ArrayList<Recording> list = new ArrayList<>();
        File[] files = new File(settings.recordingsFolder).listFiles();
        // listFiles returns null when the folder is missing or can't be read, and the list then
        // stays empty.
        if (files != null)
            for (File f : files)
            {
                if (!f.isFile() || !isAudioFile(f.getName()))
                    continue;
                Recording r = new Recording(f);
                Recording old = known.get(r.path);
                // A duration carries over only when both the modification time and the size match.
                // For example, a file rewritten at the same size but with a newer time keeps the
                // new Recording's own duration.
                if (old != null && old.modified == r.modified && old.size == r.size)
                    r.duration = old.duration;
                list.add(r);
            }

        Collections.sort(list, recordingComparator());
        // The new list replaces the old one in a single assignment, and only after it is sorted.
        recordings = list;
        computeTotals();
        notifyWidgets();
    }

    Comparator<Recording> recordingComparator()
    {
        // Read once, when the comparator is built, so a changed sort setting takes effect only on
        // the next loadRecordings.
        final int order = settings.getSortOrder();
        // A sortDirection of 1 flips every result, including the name tie-break.
        final int direction = settings.sortDirection == 1 ? -1 : 1;
        return new Comparator<Recording>()
        {
            @Override
            public int compare(Recording a, Recording b)
            {
                int c;
                // Order 1 is creation time, 2 is modification time and 3 is size; any other value
                // leaves only the name comparison below.
                if (order == 1)
                    c = Long.compare(creationTime(a), creationTime(b));
                else if (order == 2)
                    c = Long.compare(a.modified, b.modified);
                else if (order == 3)
                    c = Long.compare(a.size, b.size);
                else
                    c = 0;
                // Ties fall back to the file name, ignoring case. For example, two files of equal
                // size named "b" and "A" sort as A before b, and reversed when the direction is
                // flipped.
                if (c == 0)
                    c = a.fileName.compareToIgnoreCase(b.fileName);
                return c * direction;
            }
        };
    }

    static long creationTime(Recording r)
    {
        try
        {
            // The attributes are read from the file system on each comparison, so sorting by
            // creation time costs file reads for every compare.
            return Files.readAttributes(new File(r.path).toPath(), BasicFileAttributes.class).creationTime().toMillis();
        }
        catch (Exception e)
        {
            // When the read fails, or gives no creation time, the modification time takes its
            // place.
            return r.modified;
        }
    }

    static boolean isAudioFile(String fileName)
    {
        String ext = Recording.extensionOf(fileName);
        for (String audio : AUDIO_EXTENSIONS)
            if (audio.equals(ext))
                return true;
        return false;
    }

    public void computeTotals()
    {
        recordingCount = recordings.size();
        totalDuration = 0;
        totalSize = 0;
        for (Recording r : recordings)
        {
            // Durations below one, such as the negative ones that showDetails treats as
            // unmeasured, are left out of the total.
            if (r.duration > 0)
                totalDuration += r.duration;
            // Size counts for every recording, whether measured or not.
            totalSize += r.size;
        }
    }

    void notifyWidgets()
    {
        try
        {
            // The service starts only when a widget is registered. startService can throw, for
            // example under the background-start limits of newer Android, and that failure is only
            // logged.
            if (!widgets.isEmpty())
                startService(new Intent(this, WidgetService.class));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Formats a byte count, e.g. 1536 gives "1.5 KB".
     */
    public static String formatSize(long size)
    {
        // Below 1024 bytes the count is shown whole; for example, 1000 gives "1000 B".
        if (size < 1024)
            return size + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides until the value is under 1024 or the unit is TB. For example, 3221225472 takes
        // three divisions to reach 3.0 and gives "3.0 GB"; larger values stay in TB.
        while (value >= 1024 && unit < units.length - 1)
        {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot, whatever the device locale.
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public boolean isSelected(String path)
    {
        return selectedPaths.contains(path);
    }

    public boolean isFilePath(String path)
    {
        // False for null, for paths that don't exist and for folders.
        return path != null && new File(path).isFile();
    }

    public void deleteRecording(String path)
    {
        new File(path).delete();
    }

    public void selectRecording(String path)
    {
        // Resets the playback bookkeeping to zero; the player itself isn't touched here.
        selectedRecordingPath = path;
        playbackPosition = 0;
        playbackDuration = 0;
    }

    /**
     * Keeps the selection only while it is still in the list; otherwise the first recording, or
     * none, is selected.
     */
    public void refreshSelection()
    {
        // Paths are compared with equals, so the selection must match a recording's path string
        // exactly.
        for (Recording r : recordings)
            if (r.path.equals(selectedRecordingPath))
                return;
        // With an empty list, the selection becomes the empty string.
        selectRecording(recordings.size() > 0 ? recordings.get(0).path : "");
    }

    public String getLastRecordingFilename()
    {
        // Stays empty until newRecordingFile has named a recording.
        if (lastRecordingName.length() <= 0)
            return "";
        return settings.recordingsFolder + "/" + lastRecordingName;
    }

    /**
     * Takes the next free number for a new recording, stores it and returns its file.
     */
    public File newRecordingFile()
    {
        File folder = new File(settings.recordingsFolder);
        // Creates a missing recordings folder before the first file; the result of mkdirs isn't
        // checked.
        folder.mkdirs();
        File file;
        // The number only goes up. Each pass raises lastRecordingNumber, and names already on disk
        // are skipped; for example, with 4 stored and number 5 already taken on disk, the loop
        // ends on 6.
        do
        {
            settings.lastRecordingNumber++;
            lastRecordingName = String.format(Locale.US, "%s %03d.%s", getStringById(R.string.recording), settings.lastRecordingNumber, settings.getFileExtension());
            file = new File(folder, lastRecordingName);
        }
        while (file.exists());
        // Only the final number is saved, after the loop, so the next call starts above it even if
        // this file is never written.
        settings.putIntPref("LastRecordingNumber", settings.lastRecordingNumber);
        return file;
    }

    /**
     * Time recorded so far, pauses left out.
     */
    public long getRecordedMillis()
    {
        // While state is 2, the running segment is added live; in a pause (4) or any other state
        // only the stored total counts. For example, 30000 stored plus a segment started 5000 ms
        // ago gives 35000.
        return recordedMillis + (state == 2 ? System.currentTimeMillis() - segmentStartMillis : 0);
    }

    public String getMimeType(String path)
    {
        String ext = Recording.extensionOf(path);
        if (ext.equals("wav"))
            return "audio/x-wav";
        if (ext.equals("m4a") || ext.equals("aac"))
            return "audio/mp4";
        if (ext.equals("3gp"))
            return "audio/3gpp";
        if (ext.equals("mp3"))
            return "audio/mpeg";
        if (ext.equals("amr"))
            return "audio/amr";
        if (ext.equals("ogg"))
            return "audio/ogg";
        return "audio/*";
    }

    /**
     * One recording goes out with ACTION_SEND, several with ACTION_SEND_MULTIPLE, as content URIs
     * that the receiving app is allowed to read.
     */
    public void shareRecordings(List<String> paths, Activity activity)
    {
        try
        {
            // An empty list opens no chooser.
            if (paths.size() <= 0)
                return;
            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : paths)
                uris.add(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)));

            Intent intent = new Intent(paths.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
            intent.setType(paths.size() == 1 ? getMimeType(paths.get(0)) : "audio/*");
            if (paths.size() == 1)
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            else
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // Read permission travels with the intent, so the receiver can open the content URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            for (Uri uri : uris)
                grantUriToResolvers(intent, uri);
            activity.startActivity(Intent.createChooser(intent, getStringById(R.string.mnu_share)));
        }
        catch (Exception e)
        {
            // Any failure is only logged, and no chooser appears.
            e.printStackTrace();
        }
    }

    public void showDetails(String path)
    {
        // With no activity in front, there is nothing to host the dialog.
        if (currentActivity == null)
            return;
        Recording r = new Recording(path);
        // Only a negative duration, which marks it as unmeasured, is measured from the file.
        if (r.duration < 0)
            r.duration = Recording.getDuration(path);
        // The markers #1 to #6 in the template become the name, folder, modified time, duration,
        // size and upper-case extension.
        String text = getStringById(R.string.details_text)
                .replace("#1", r.fileName)
                .replace("#2", new File(path).getParent())
                .replace("#3", r.getModifiedText(this))
                .replace("#4", r.getDurationText())
                .replace("#5", r.getSizeText())
                .replace("#6", r.getExtension().toUpperCase(Locale.US));
        new AlertDialog.Builder(currentActivity)
                .setTitle(R.string.details_title)
                .setMessage(text)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    //--- folder browser

    /**
     * Lists the folders inside browserFolder, after ".." where there is a parent.
     */
    public void loadFolders()
    {
        // Rebuilt from scratch on every call; the folder browser reads folderItems directly.
        folderItems.clear();
        File folder = new File(browserFolder);
        // ".." appears only where a parent exists, so the root offers no way up.
        if (folder.getParentFile() != null)
            folderItems.add("..");
        ArrayList<String> names = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null)
            for (File f : files)
                if (f.isDirectory() && !f.getName().startsWith("."))
                    names.add(f.getName());
        // Only the names are sorted, ignoring case; ".." was added first and stays on top.
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        folderItems.addAll(names);
    }

    public void browseUp()
    {
        // At the root, getParentFile is null and browserFolder stays as it is; loadFolders must
        // run afterwards to list the new folder.
        File parent = new File(browserFolder).getParentFile();
        if (parent != null)
            browserFolder = parent.getPath();
    }

    public void refreshMemoryInfo()
    {
        try
        {
            // StatFs can throw for a path it can't stat, such as a missing folder. The File
            // methods then supply the figures, and they give 0 for a path that doesn't exist.
            StatFs stat = new StatFs(settings.recordingsFolder);
            freeMemory = stat.getAvailableBytes();
            totalMemory = stat.getTotalBytes();
        }
        catch (Exception e)
        {
            File folder = new File(settings.recordingsFolder);
            freeMemory = folder.getUsableSpace();
            totalMemory = folder.getTotalSpace();
        }
    }

    public boolean isMoreAppsEnabled()
    {
        // True only when some installed app can resolve the market search intent.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:")).resolveActivity(getPackageManager()) != null;
    }

    //--- status bar

    /**
     * Shows the ongoing notification while recording when the setting asks for it, with lights
     * when the LED setting is on; otherwise removes it.
     */
    public void updateStatusBar()
    {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // States 1, 2 and 4 all count as recording; 0 and 3 remove the notification.
        boolean recording = state == 1 || state == 2 || state == 4;
        // From Android 13 on, posting needs the POST_NOTIFICATIONS runtime permission; without it
        // the notification is cancelled instead.
        boolean allowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || hasPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS});
        if (!settings.statusBarEnabled || !recording || !allowed)
        {
            manager.cancel(NOTIFICATION_ID);
            return;
        }

        // There are two channels because an app can't change a channel's light setting once it
        // exists, so the LED setting picks which channel is used.
        String channel = settings.ledNotification ? "recording_led" : "recording";
        // Channels exist only from Android 8 on; creating an existing channel again keeps its
        // first settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel ch = new NotificationChannel(channel, getStringById(R.string.recording_notification_channel), NotificationManager.IMPORTANCE_LOW);
            ch.enableLights(settings.ledNotification);
            ch.setLightColor(Color.RED);
            manager.createNotificationChannel(ch);
        }
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), pendingFlagUpdate);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel)
                .setSmallIcon(R.drawable.ic_record)
                .setContentTitle(getStringById(R.string.recording_notification_title))
                .setContentText(getStringById(state == 4 ? R.string.recording_status_paused : R.string.recording_status_recording))
                .setContentIntent(open)
                .setOngoing(true);
        // setLights applies only below Android 8, where channels don't carry the light.
        if (settings.ledNotification)
            builder.setLights(Color.RED, 500, 500);
        // The same id each time, so pausing or resuming updates the text in place.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
