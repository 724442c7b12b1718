/*
 * Robolectric tests for the recordings list page of MainActivity. They cover the folder listing
 * and its sort orders, the summary line, the per-recording menu, duration measuring and
 * multi-select. setUp writes three recordings into the app's recordings folder, each with a fixed
 * size, modification time and ShadowMediaPlayer duration. start then builds the activity, turns
 * the pager to the list page and drains the main looper. Helpers find a row by its index in
 * app.recordings, open its menu through the row's click area and read the latest AlertDialog, so
 * the checks go through the views a user would touch. Dialog results and posted work only land
 * once the main looper is idled, which is why most actions are followed by idle().
 */
package com.cyvania.voicerec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListTest
{
    VoicerecApp app;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    File folder;
    File alpha, bravo, charlie;

    @Before
    public void setUp() throws Exception
    {
        // The duration task's background step runs at once; its result lands on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = (VoicerecApp) RuntimeEnvironment.getApplication();
        // The files go straight into the folder the app reads, so app.loadRecordings, or the list
        // page's own reload, picks them up.
        folder = new File(app.settings.recordingsFolder);
        // Created and modified in the order charlie, alpha, bravo (creation time is modification
        // time where the file system keeps none); sizes bravo < charlie < alpha.
        charlie = write("charlie.3gp", 200, 1_000_000_000L, 3000);
        // The pauses keep the files' creation times apart, so ordering by creation date gives
        // charlie, alpha, bravo rather than a tie.
        Thread.sleep(20);
        alpha = write("alpha.wav", 300, 2_000_000_000L, 65000);
        Thread.sleep(20);
        bravo = write("bravo.m4a", 100, 3_000_000_000L, 2000);
    }

    /**
     * Writes size zero bytes and backdates the file to modified, in milliseconds since the epoch.
     * It then registers durationMs with ShadowMediaPlayer, so a MediaPlayer opened on this path
     * reports that duration.
     */
    File write(String name, int size, long modified, int durationMs) throws Exception
    {
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f))
        {
            out.write(new byte[size]);
        }
        // The time is set only after the stream is closed, so the write cannot move it.
        f.setLastModified(modified);
        lasts(f, durationMs);
        return f;
    }

    /**
     * The shadow's media info is keyed by path, so a file needs this again under any new name, for
     * example after a rename.
     */
    static void lasts(File f, int durationMs)
    {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** The app read its folder before the files were written. */
    void start(boolean load)
    {
        // With load false the app's list is left as it was, and only the list page's own reading
        // of the folder can show the files.
        if (load)
            app.loadRecordings();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Page 1 is the list page; turning to it is what makes the list reload, as
        // showingTheListReadsTheFolderAgain checks.
        activity.pager.setCurrentItem(1);
        idle();
    }

    static void idle()
    {
        // Runs every task queued on the main looper, including the duration task's posted result
        // and dialog callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> names()
    {
        ArrayList<String> names = new ArrayList<>();
        for (Recording r : app.recordings)
            names.add(r.fileName);
        return names;
    }

    static AlertDialog latestDialog()
    {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button)
    {
        dialog.getButton(button).performClick();
        idle();
    }

    static String message(AlertDialog dialog)
    {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Formats a time through the app's own converter and formatter, so the expected text matches
     * rows and details whatever the locale or time zone.
     */
    String date(long millis)
    {
        return app.dateFormatter.format(app.timeConverter.convert(millis, true));
    }

    /** The file's row as the adapter draws it (only the first rows fit on the screen). */
    View row(String fileName)
    {
        // The row is built fresh with no recycled view, so this works for rows below the visible
        // part of the list too.
        int position = names().indexOf(fileName);
        return activity.listAdapter.getView(position, null, activity.listView);
    }

    void menu(String fileName, int item)
    {
        // By the tests below, menu entry 0 shares, 1 renames, 2 deletes, 3 sets the file as a
        // ringtone and 4 shows details.
        row(fileName).findViewById(R.id.clickArea).performClick();
        idle();
        latestDialog().getListView().performItemClick(null, item, item);
        idle();
    }

    @Test
    public void listsSortsAndSumsUpTheFolder() throws Exception
    {
        // A non-audio file must stay out of the list: the count below is 3 and the size total 600
        // B.
        new File(folder, "notes.txt").createNewFile();
        start(false);

        // Ascending results for sort options 0 to 3. These are by name, by creation date and by
        // modification date (both charlie, alpha, bravo as set up), then by size (100, 200, 300
        // bytes).
        String[][] ascending = {
                {"alpha.wav", "bravo.m4a", "charlie.3gp"},
                {"charlie.3gp", "alpha.wav", "bravo.m4a"},
                {"charlie.3gp", "alpha.wav", "bravo.m4a"},
                {"bravo.m4a", "charlie.3gp", "alpha.wav"}};
        for (int order = 0; order < 4; order++)
            for (int direction = 0; direction < 2; direction++)
            {
                shadowOf(activity).clickMenuItem(R.id.menu_sort);
                idle();
                // The sort dialog is a single-choice list: the positive button applies it
                // ascending and the negative one descending. Each pass checks that both choices
                // are stored in the SortOrder and SortDir preferences.
                latestDialog().getListView().setItemChecked(order, true);
                click(latestDialog(), direction == 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
                List<String> want = new ArrayList<>(Arrays.asList(ascending[order]));
                if (direction == 1)
                    Collections.reverse(want);
                assertEquals("order " + order + " direction " + direction, want, names());
                assertEquals(order, app.settings.getIntPref("SortOrder", -1));
                assertEquals(direction, app.settings.getIntPref("SortDir", -1));
            }

        assertEquals(View.VISIBLE, activity.listAndPlayerLayout.getVisibility());
        // The loop ends on size, descending. The total is 3000 + 65000 + 2000 = 70000 ms, shown as
        // 1:10, and the sizes add up to 200 + 300 + 100 = 600 B.
        assertEquals(70000, app.totalDuration);
        assertEquals("3 recordings, 1:10 (600 B)", activity.summaryText.getText().toString());

        // By size, descending: alpha.wav is the first row.
        View row = activity.listView.getChildAt(0);
        assertEquals("alpha", text(row, R.id.record_list_item_name));
        assertEquals("wav", text(row, R.id.record_list_item_extension));
        // The row's date is the modification time written in setUp.
        assertEquals(date(2_000_000_000L), text(row, R.id.record_list_item_location));
        assertEquals("1:05", text(row, R.id.record_list_item_duration));
        assertEquals("300 B", text(row, R.id.record_list_item_size));
    }

    @Test
    public void showingTheListReadsTheFolderAgain() throws Exception
    {
        start(true);
        // Changed outside the app while the recorder page shows.
        activity.pager.setCurrentItem(0);
        bravo.delete();
        write("delta.wav", 50, 4_000_000_000L, 1000);
        activity.pager.setCurrentItem(1);
        idle();
        // The expected list is in descending name order. bravo is gone and delta counted: 1000 +
        // 3000 + 65000 = 69000 ms (1:09) and 50 + 200 + 300 = 550 B.
        assertEquals(Arrays.asList("delta.wav", "charlie.3gp", "alpha.wav"), names());
        assertEquals("3 recordings, 1:09 (550 B)", activity.summaryText.getText().toString());
    }

    @Test
    public void recordingMenuSharesRenamesDeletesAndShowsDetails() throws Exception
    {
        // beta gives the rename a name to clash with and is later the file deleted.
        File beta = write("beta.wav", 50, 4_000_000_000L, 1000);
        start(true);

        menu("alpha.wav", 0);
        // The started intent carries the ACTION_SEND intent as its EXTRA_INTENT, the way
        // Intent.createChooser wraps one.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/x-wav", send.getType());
        // Without this grant flag the receiving app could not read the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI puts the file's absolute path after the provider's root segment.
        assertEquals("content://com.cyvania.voicerec.fileprovider/root" + alpha.getPath(), uri.toString());

        // Rename: an empty and a clashing name are refused; the extension stays, the selection
        // follows the file.
        app.selectRecording(alpha.getPath());
        menu("alpha.wav", 1);
        AlertDialog rename = latestDialog();
        ViewGroup custom = rename.findViewById(androidx.appcompat.R.id.custom);
        // The name field is the first child of the custom panel's first child; it starts with the
        // file name minus its extension.
        TextView edit = (TextView) ((ViewGroup) custom.getChildAt(0)).getChildAt(0);
        assertEquals("alpha", edit.getText().toString());
        edit.setText("");
        click(rename, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());
        edit.setText("beta");
        click(rename, DialogInterface.BUTTON_POSITIVE);
        assertEquals("A file with this name already exists.", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        assertTrue(alpha.exists());
        File delta = new File(folder, "delta.wav");
        // The renamed file is measured under its new path, so its duration is registered there
        // before the rename.
        lasts(delta, 65000);
        edit.setText("delta");
        click(rename, DialogInterface.BUTTON_POSITIVE);
        assertFalse(rename.isShowing());
        assertFalse(alpha.exists());
        assertTrue(delta.exists());
        // The selection set just before the rename now points at the new path.
        assertEquals(delta.getPath(), app.selectedRecordingPath);
        assertTrue(names().contains("delta.wav"));

        menu("beta.wav", 2);
        assertEquals("Delete this recording?", message(latestDialog()));
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(beta.exists());
        // Left are charlie, bravo and delta, the renamed alpha.
        assertEquals(3, app.recordingCount);

        menu("charlie.3gp", 4);
        // The date line uses charlie's modification time, and its 3000 ms read 0:03.
        assertEquals("Name: charlie.3gp\nFolder: " + folder.getPath() + "\nDate: " + date(1_000_000_000L)
                + "\nDuration: 0:03\nSize: 200 B\nFormat: 3GP", message(latestDialog()));
    }

    @Test
    public void setAsAsksForThePermissionThenSetsTheRingtone() throws Exception
    {
        start(true);
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // With OP_WRITE_SETTINGS errored the app cannot write system settings, so the set-as entry
        // first opens the system screen for that permission.
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);

        // Without the permission the system-settings screen opens; the choice follows on return.
        menu("alpha.wav", 3);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_WRITE_SETTINGS package:com.cyvania.voicerec",
                settings.getAction() + " " + settings.getDataString());
        // Now allowed, as if granted on that screen.
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Robolectric numbers a resolver's inserts from 1: the first copy fails, the second works.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1), new OutputStream()
        {
            @Override
            public void write(int b) throws IOException
            {
                throw new IOException("No space left on device");
            }
        });
        Uri media = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 2);
        ByteArrayOutputStream copied = new ByteArrayOutputStream();
        resolver.registerOutputStream(media, copied);
        // Pausing and resuming the activity plays through the return from the settings screen,
        // after which the choice dialog appears.
        controller.pause().resume();
        idle();

        // The choice has three entries; entry 0 is the phone ringtone, as the final message shows.
        assertEquals(3, latestDialog().getListView().getCount());
        latestDialog().getListView().performItemClick(null, 0, 0);
        idle();
        // The first attempt's insert got id 1, whose stream throws on every byte. The copy
        // therefore fails, a toast reports it and no default ringtone is set.
        assertEquals(app.getString(R.string.toast_failed_set_as), ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        // The second attempt needs no permission round trip, since the mode stays allowed.
        menu("alpha.wav", 3);
        latestDialog().getListView().performItemClick(null, 0, 0);
        idle();
        // Inserts are recorded in order; the checks read the first one's table, title and ringtone
        // flag.
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("alpha", insert.getContentValues().getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(insert.getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // All 300 bytes of alpha.wav reach the stream for id 2, and that URI becomes the default
        // ringtone.
        assertEquals(300, copied.size());
        assertEquals(media, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(app.getString(R.string.msg_set_as_phone_ringtone), message(latestDialog()));
    }

    /** A file that can't be prepared: its player is released and the files after it are still measured. */
    @Test
    public void durationsGoOnPastAFileThatFails() throws Exception
    {
        // start(true) measures charlie, alpha and bravo, so only the two files written after it
        // are new to the list.
        start(true);
        File zulu = write("zulu.wav", 10, 4_000_000_000L, 0);
        // The exception registered for zulu's path makes its shadow player throw on that data
        // source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(zulu.getPath()), new IOException("Unreadable file"));
        write("yankee.wav", 10, 4_000_000_000L, 1000);
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created from here on, to count them and check their final
        // state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // Not idled: no row is drawn, so only the duration task measures.
        app.loadRecordings();
        activity.recordListFragment.refreshList();
        // zulu sorts first in descending name order, so yankee's measured duration shows that the
        // task went on after the failure.
        assertEquals(Arrays.asList("zulu.wav", "yankee.wav", "charlie.3gp", "bravo.m4a", "alpha.wav"), names());
        // -1 is the duration of the file that could not be read.
        assertEquals(-1, app.recordings.get(0).duration);
        assertEquals(1000, app.recordings.get(1).duration);
        // Two players, one per new file, both ended (state END), including the one whose file
        // failed.
        assertEquals(2, players.size());
        for (MediaPlayer player : players)
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** Long-presses the first file's row and ticks the second's check box. */
    void select(String first, String second)
    {
        int position = names().indexOf(first);
        // The long-press listener is called directly with the row's view and position, starting
        // the action mode with the first file selected.
        activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, row(first), position, position);
        idle();
        row(second).findViewById(R.id.checkBox).performClick();
        idle();
        // The action mode's title counts the selected recordings.
        assertEquals("2", activity.recordListFragment.actionMode.getTitle().toString());
    }

    void actionItem(int id)
    {
        // Runs the action mode's menu entry as if tapped.
        activity.recordListFragment.actionMode.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    @Test
    public void multiSelectCountsSharesAndDeletes() throws Exception
    {
        start(true);

        select("alpha.wav", "bravo.m4a");
        View decor = activity.getWindow().getDecorView();
        // A full back press, down then up, goes through the window's decor view.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(activity.recordListFragment.actionMode);

        select("alpha.wav", "bravo.m4a");
        actionItem(R.id.share_recordings_menu_item);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // The URIs follow list order, alpha before bravo, each ending in the file's absolute path.
        assertTrue(uris.get(0).getPath().endsWith(alpha.getPath()));
        assertTrue(uris.get(1).getPath().endsWith(bravo.getPath()));
        // Sharing also ends the action mode.
        assertNull(activity.recordListFragment.actionMode);

        select("alpha.wav", "charlie.3gp");
        actionItem(R.id.delete_recordings_menu_item);
        assertEquals("Delete 2 recordings?", message(latestDialog()));
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(alpha.exists());
        assertFalse(charlie.exists());
        assertEquals(Collections.singletonList("bravo.m4a"), names());
        assertNull(activity.recordListFragment.actionMode);
        // Only bravo remains: 2000 ms shows as 0:02, and a count of one reads "1 recording".
        assertEquals("1 recording, 0:02 (100 B)", activity.summaryText.getText().toString());
    }
}
