/*
 * Robolectric tests for recording. The recorder page's record, pause and stop buttons start and
 * stop ListenerService, which the tests build and drive from the intents the app sends. Each test
 * sets settings fields, and start() saves them before building the activity. The checks cover the
 * written file (WAV header, MediaRecorder setup, numbering), app.state (0 idle, 1 before the
 * service runs on record-on-start, 2 recording, 4 paused), notifications, the keep-screen-on flag,
 * stopping on a call or low space, and the naming dialog after a stop. Some steps wait with
 * Thread.sleep, because the WAV file grows and the elapsed-time display counts in real time.
 */
package com.cyvania.voicerec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class RecordTest
{
    VoicerecApp app;
    MainActivity activity;

    @Before
    public void setUp()
    {
        app = (VoicerecApp) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The WAV writer reads in a loop: each read gives 32 bytes of ones after 5 ms.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource()
        {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking)
            {
                // Parking 5 ms per read paces the writer at about 32 bytes every 5 ms instead of
                // spinning.
                LockSupport.parkNanos(5_000_000);
                // Only the first 32 bytes of the requested range are filled and reported, whatever
                // size was asked for.
                Arrays.fill(data, offset, offset + 32, (byte) 1);
                return 32;
            }
        });
    }

    @After
    public void tearDown()
    {
        // The source is set through a static hook, so it is cleared to keep it out of other tests.
        ShadowAudioRecord.clearSource();
    }

    void start()
    {
        // Saves the fields the test just changed before the activity is created.
        app.settings.saveSettings();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent next(Class<?> service)
    {
        // Returns the next service start the app asked for, after checking its class.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Record, pause/resume and stop from the recorder page; the service is driven as the system would. */
    ServiceController<ListenerService> record()
    {
        activity.fabRecord.performClick();
        return startListener();
    }

    ServiceController<ListenerService> startListener()
    {
        // The first start request reaches the service with start id 1.
        var service = Robolectric.buildService(ListenerService.class, next(ListenerService.class)).create().startCommand(0, 1);
        idle();
        return service;
    }

    void pauseOrResume(ServiceController<ListenerService> service)
    {
        activity.fabPause.performClick();
        // Pause and resume each send a new start request to the running service, delivered here as
        // start id 2.
        service.withIntent(next(ListenerService.class)).startCommand(0, 2);
        idle();
    }

    void stop(ServiceController<ListenerService> service)
    {
        activity.fabStop.performClick();
        assertEquals(ListenerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // stopService is only recorded; destroying the controller runs the service's shutdown, and
        // idling delivers its results to the page.
        service.destroy();
        idle();
    }

    @Test
    public void wavRecordingWithPauseIsValidAndListed() throws Exception
    {
        // 32 kHz stereo: Robolectric's AudioRecord needs a minimum buffer of whole frames.
        app.settings.recordingFormat = 1;
        // As the header check below confirms, format 1 writes a .wav file and sampleRate 2 means
        // 32000 Hz.
        app.settings.sampleRate = 2;
        app.settings.recordStereo = true;
        start();
        var service = record();
        assertEquals(2, app.state);
        File file = new File(app.getLastRecordingFilename());
        // The first recording in an empty folder is numbered 001.
        assertEquals("Recording 001.wav", file.getName());
        // The page redraws the elapsed (real) time every second.
        Thread.sleep(1100);
        // Both real time and the looper's clock have moved on, so the once-a-second redraw runs
        // and shows at least 0:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.timeCenterText.getText().toString().matches("0:0[1-9]"));
        assertEquals(app.getString(R.string.recording_status_recording), activity.timeLeftText.getText().toString());

        pauseOrResume(service);
        assertEquals(4, app.state);
        assertEquals(app.getString(R.string.recording_status_paused), activity.timeLeftText.getText().toString());
        Thread.sleep(100);
        // After a 100 ms settle the paused file's length is taken, and it must be the same 150 ms
        // later.
        long pausedLength = file.length();
        Thread.sleep(150);
        assertEquals(pausedLength, file.length());
        pauseOrResume(service);
        assertEquals(2, app.state);
        Thread.sleep(200);
        // After resuming, 200 ms of 32-byte reads every 5 ms add data.
        assertTrue(file.length() > pausedLength);
        // With an entry in app.widgets, stopping also starts WidgetService, which
        // next(WidgetService.class) checks below.
        app.widgets.put(1, 0L);
        stop(service);
        assertEquals(0, app.state);
        assertEquals(View.VISIBLE, activity.fabRecord.getVisibility());
        next(WidgetService.class);

        // The WAV header is little-endian. Byte 4 holds the file length minus 8, and byte 40 the
        // data length, which is the file minus the 44-byte header.
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        int length = wav.capacity();
        assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
        assertEquals(length - 8, wav.getInt(4));
        assertEquals(length - 44, wav.getInt(40));
        // The first data byte is one of the ones the source fed.
        assertEquals(1, wav.get(44));
        // Offset 22 holds 2 channels and 24 holds 32000 Hz. Offset 28 holds the byte rate, 32000 ×
        // 2 channels × 2 bytes = 128000, and 34 holds 16 bits per sample.
        assertEquals(2, wav.getShort(22));
        assertEquals(32000, wav.getInt(24));
        assertEquals(32000 * 4, wav.getInt(28));
        assertEquals(16, wav.getShort(34));

        // The stopped recording heads the list, which now shows.
        assertEquals(file.getPath(), app.recordings.get(0).path);
        assertEquals(View.VISIBLE, activity.listAndPlayerLayout.getVisibility());
        // The stored number lets the next recording take 002.
        assertEquals(1, app.settings.getIntPref("LastRecordingNumber", 0));
    }

    @Test
    public void mediaRecorderTakesFormatAndSettings()
    {
        app.settings.recordingFormat = 2;
        app.settings.sampleRate = 2;
        app.settings.encoderBitrate = 2;
        app.settings.audioSource = 2;
        app.settings.recordStereo = true;
        start();
        var service = record();
        // The service's MediaRecorder is read while it records, to check how it was configured.
        var recorder = shadowOf(service.get().mediaRecorder);
        // As asserted here, audioSource 2 gives MIC, format 2 gives MPEG_4 with AAC, sampleRate 2
        // gives 32000 Hz and encoderBitrate 2 gives 256000 bit/s.
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
        assertEquals(32000, recorder.getAudioSamplingRate());
        assertEquals(2, recorder.getAudioChannels());
        assertEquals(256000, recorder.getAudioEncodingBitRate());
        assertTrue(recorder.getOutputPath().endsWith("/Recording 001.m4a"));
        pauseOrResume(service);
        assertEquals(4, app.state);
        pauseOrResume(service);
        assertEquals(2, app.state);
        stop(service);
        // Stopping releases the recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

        // 3GP: AAC with the same settings in the 3GPP container, under the next number.
        app.settings.recordingFormat = 3;
        // The same activity records again, and the second file takes number 002.
        service = record();
        recorder = shadowOf(service.get().mediaRecorder);
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
        assertEquals(32000, recorder.getAudioSamplingRate());
        assertEquals(2, recorder.getAudioChannels());
        assertEquals(256000, recorder.getAudioEncodingBitRate());
        assertTrue(recorder.getOutputPath().endsWith("/Recording 002.3gp"));
        stop(service);
    }

    @Test
    public void recordingIsRefusedWhilePlaying()
    {
        start();
        // State 3 is playback; setting it directly avoids starting a player.
        app.state = 3;
        activity.fabRecord.performClick();
        // The tap is refused before any service is started.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(app.getString(R.string.cant_record_during_playback), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionAnswersForRecordingAndItsNotification()
    {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        app.settings.statusBarEnabled = true;
        start();
        activity.fabRecord.performClick();
        var request = shadowOf(activity).getLastRequestedPermission();
        // With the permission denied, the tap requests it under REQUEST_RECORD instead of starting
        // the service.
        assertEquals(MainActivity.REQUEST_RECORD, request.requestCode);
        // A second tap while the request is open is answered at once with no results.
        activity.onRequestPermissionsResult(MainActivity.REQUEST_RECORD, new String[0], new int[0]);
        assertSame(request, shadowOf(activity).getLastRequestedPermission());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Granting in the callback starts the listener service with no second tap.
        activity.onRequestPermissionsResult(MainActivity.REQUEST_RECORD, request.requestedPermissions, new int[] {0});
        var service = startListener();
        request = shadowOf(activity).getLastRequestedPermission();
        // Because statusBarEnabled is set, the notification permission is requested once recording
        // has started.
        assertEquals(MainActivity.REQUEST_NOTIFICATIONS, request.requestCode);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Refused: recording goes on without the notification, and no settings dialog.
        activity.onRequestPermissionsResult(MainActivity.REQUEST_NOTIFICATIONS, request.requestedPermissions, new int[] {-1});
        idle();
        assertEquals(2, app.state);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(notifications).getNotification(VoicerecApp.NOTIFICATION_ID));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Granting later posts the recording notification while the recording still runs.
        activity.onRequestPermissionsResult(MainActivity.REQUEST_NOTIFICATIONS, request.requestedPermissions, new int[] {0});
        assertTrue(shadowOf(notifications).getNotification(VoicerecApp.NOTIFICATION_ID) != null);
        stop(service);
    }

    @Test
    public void settingsActWhileRecording()
    {
        // READ_PHONE_STATE is granted for stopOnCall's call-state check, and POST_NOTIFICATIONS
        // lets statusBarEnabled post at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        app.settings.statusBarEnabled = true;
        app.settings.stopOnCall = true;
        start();
        var service = record();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // While recording, the window keeps the screen on.
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(VoicerecApp.NOTIFICATION_ID);
        // The notification is ongoing, and its channel has lights enabled.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(notifications.getNotificationChannel(notification.getChannelId()).shouldShowLights());

        // A ringing call with stopOnCall set makes the service stop itself; the test then destroys
        // it as the system would.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        idle();
        assertEquals(0, app.state);
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
        assertNull(shadowOf(notifications).getNotification(VoicerecApp.NOTIFICATION_ID));
        // The finished file is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(app.getLastRecordingFilename()));

        // Less free space in the folder than maxFileSize stops the next recording.
        app.settings.maxFileSize = Long.MAX_VALUE;
        // The recording's service stops itself straight away.
        assertTrue(shadowOf(record().get()).isStoppedBySelf());
    }

    void recordAndStopAskingName() throws Exception
    {
        // WAV format, naming and library scanning are on; 50 ms of recording leaves a file to
        // name.
        app.settings.recordingFormat = 1;
        app.settings.askForFilename = true;
        app.settings.addToLibrary = true;
        start();
        var service = record();
        Thread.sleep(50);
        stop(service);
    }

    AlertDialog dialog()
    {
        // Dialogs appear only after the stop's results are delivered on the main looper.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void namingDialogRenamesRefusesAndStopsAsking() throws Exception
    {
        File clash = new File(app.settings.recordingsFolder, "Clash.wav");
        Files.write(clash.toPath(), new byte[] {1});
        clash.setLastModified(1000);
        recordAndStopAskingName();
        AlertDialog dialog = dialog();
        // The name field has id 0 and starts as the generated name without its extension.
        EditText name = dialog.findViewById(0);
        assertEquals("Recording 001", name.getText().toString());
        name.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An empty name is refused with the field's hint text as a toast.
        assertEquals(app.getString(R.string.dlg_rename_et_hint), ShadowToast.getTextOfLatestToast());
        name.setText("Clash");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.toast_failed_file_already_exists), ShadowToast.getTextOfLatestToast());
        // A clash keeps the dialog open and the recording under its old name.
        assertTrue(dialog.isShowing());
        assertTrue(new File(app.getLastRecordingFilename()).exists());

        name.setText("Memo");
        ((CheckBox) ((ViewGroup) name.getParent()).getChildAt(1)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        File memo = new File(app.settings.recordingsFolder, "Memo.wav");
        assertTrue(memo.exists());
        // The rename moves the file away from the old path, and the new file is selected.
        assertFalse(new File(app.getLastRecordingFilename()).exists());
        assertEquals(memo.getPath(), app.selectedRecordingPath);
        // The media library gets the recording under its final name only.
        assertEquals(Arrays.asList(memo.getPath()), new java.util.ArrayList<>(ShadowMediaScannerConnection.getSavedPaths()));
        // Two rows: Clash.wav and Memo.wav.
        assertEquals(2, activity.listAdapter.getCount());
        assertFalse(app.settings.askForFilename);
        // The choice is stored in the AskForFilename preference as well as the field.
        assertFalse(app.settings.getBooleanPref("AskForFilename", true));
    }

    @Test
    public void cancelledNamingLeadsToDeleteThatStepsNumberBack() throws Exception
    {
        recordAndStopAskingName();
        File file = new File(app.getLastRecordingFilename());
        // The first recording stored number 1.
        assertEquals(1, app.settings.getIntPref("LastRecordingNumber", 0));

        // Cancel asks to delete; keeping the recording asks for its name again.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AlertDialog naming = dialog();
        assertEquals("Recording 001", ((EditText) naming.findViewById(0)).getText().toString());
        // Cancelling the second naming dialog asks about deleting again, and this time the answer
        // is yes.
        naming.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(file.exists());
        // The media scanner never got the deleted file.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // Deleting the latest recording steps the counter back from 1 to 0, in both the field and
        // the preference, so the next recording gets 001 again.
        assertEquals(0, app.settings.lastRecordingNumber);
        assertEquals(0, app.settings.getIntPref("LastRecordingNumber", -1));
        // With the only file gone, the empty-folder layout shows.
        assertEquals(View.VISIBLE, activity.noRecordingsLayout.getVisibility());
    }

    /** The input-level listener lets go of its recorder when it stops. */
    @Test
    public void levelListenerReleasesItsRecorder()
    {
        VoicerecListener listener = new VoicerecListener(app);
        // start reports success with RECORD_AUDIO granted in setUp.
        assertTrue(listener.start());
        MediaRecorder recorder = listener.mRecorder;
        listener.stop();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void recordOnStartStartsOneRecording()
    {
        app.settings.recordOnStart = true;
        start();
        // With record-on-start, the state is 1 once the activity starts, before the service has
        // run; the service then moves it to 2.
        assertEquals(1, app.state);
        var service = startListener();
        assertEquals(2, app.state);
        assertEquals(View.VISIBLE, activity.fabStop.getVisibility());
        stop(service);
        // Showing the recorder page again starts no second recording.
        activity.pager.setCurrentItem(1);
        idle();
        activity.pager.setCurrentItem(0);
        idle();
        // The page round trip sends no further start request.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, app.state);
    }
}
