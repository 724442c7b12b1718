/*
 * Robolectric tests for playback. Tapping a row, or the play button, asks the app to start
 * PlayerService, which the tests then build and start from the intent the app sent, as the system
 * would. setUp writes two 100-byte WAV files, 10 s and 3 s long, registers their durations with
 * ShadowMediaPlayer, loads them and shows the list page. While the service runs, app.player holds
 * the player, and the app publishes playbackPosition and playbackDuration for the seek bar and
 * time labels. The tests move the main looper's clock so position ticks and completion run.
 * app.state is checked throughout: 3 while playing, 0 when paused or stopped, 2 while recording.
 */
package com.cyvania.voicerec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayTest
{
    VoicerecApp app;
    MainActivity activity;
    String first;
    String second;

    @Before
    public void setUp() throws Exception
    {
        app = (VoicerecApp) RuntimeEnvironment.getApplication();
        first = recording("a.wav", 10000);
        second = recording("b.wav", 3000);
        app.loadRecordings();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.pager.setCurrentItem(1);
        idle();
    }

    String recording(String name, int duration) throws Exception
    {
        File file = new File(app.settings.recordingsFolder, name);
        // mkdirs makes sure the folder exists before the file is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            out.write(new byte[100]);
        }
        // Media info is keyed by path, so a player given this path reports the duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return file.getPath();
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void advance(int millis)
    {
        // Moves the main looper's clock forward, running every task due in that span, such as
        // position ticks and the completion callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the service MainActivity asked for, as the system would. */
    ServiceController<PlayerService> runPlayer()
    {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), intent.getComponent().getClassName());
        // create, then startCommand with flags 0 and start id 1, the way a first start request
        // arrives; idling runs what the service posts.
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
        idle();
        return service;
    }

    ShadowMediaPlayer player()
    {
        // app.player wraps the MediaPlayer the service drives; its shadow exposes the data source
        // and state.
        return shadowOf(app.player.player);
    }

    /** Taps the list row of that recording. */
    void tap(String path)
    {
        // Indexes in app.recordings match row positions, so the index doubles as the clicked
        // position.
        for (int i = 0; i < app.recordings.size(); i++)
            if (app.recordings.get(i).path.equals(path))
                activity.listView.performItemClick(null, i, i);
    }

    @Test
    public void tapOnRowPlaysThatRecording()
    {
        tap(second);
        // The state changes at the tap itself, before the service has run.
        assertEquals(3, app.state);
        runPlayer();

        assertEquals(DataSource.toDataSource(second), player().getDataSource());
        assertTrue(app.player.player.isPlaying());
        assertEquals(3000, app.playbackDuration);
        advance(1500);
        int position = app.playbackPosition;
        // Ticks come every 250 ms, so after 1500 ms the published position is above 1250 and never
        // ahead of the player's.
        assertTrue("" + position, position > 1250 && position <= app.player.player.getCurrentPosition());
        // The seek bar runs from 0 to 100; at 1500 ms, for example, 100 * 1500 / 3000 = 50.
        assertEquals(100 * position / 3000, activity.playbackSeekBar.getProgress());
        assertEquals(Recording.formatDuration(position), activity.playbackTimeLeft.getText().toString());
        assertEquals("-" + Recording.formatDuration(3000 - position), activity.playbackTimeRight.getText().toString());
        assertEquals(View.VISIBLE, activity.pauseButton.getVisibility());
        assertEquals(View.GONE, activity.playButton.getVisibility());

        for (int i = 0; i < app.recordings.size(); i++)
        {
            TextView name = activity.listAdapter.getView(i, null, activity.listView).findViewById(R.id.record_list_item_name);
            // Only the playing recording's name uses the selected title colour.
            assertEquals(app.recordings.get(i).path.equals(second), name.getCurrentTextColor() == app.getColorCompat(R.color.record_item_title_text_selected));
        }
    }

    @Test
    public void pauseKeepsPositionPlayResumesStopReturnsToStart()
    {
        tap(first);
        ServiceController<PlayerService> service = runPlayer();
        // Off the 250 ms ticks: the last tick's position lags the player's.
        advance(2100);
        // The player's own position, which runs ahead of the last tick's value.
        int at = app.player.player.getCurrentPosition();

        activity.pauseButton.performClick();
        assertEquals(0, app.state);
        // Pausing stops PlayerService, and destroying it as the system would clears app.player.
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(app.player);
        int kept = app.playbackPosition;
        // The kept position is the player's exact one, not the lagging tick value.
        assertEquals(at, kept);
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());

        activity.playButton.performClick();
        assertEquals(3, app.state);
        service = runPlayer();
        assertEquals(DataSource.toDataSource(first), player().getDataSource());
        int resumed = app.player.player.getCurrentPosition();
        // Playback resumes from the kept position, less than one tick later.
        assertTrue(resumed + " from " + kept, resumed >= kept && resumed < kept + 250);
        assertTrue(app.player.player.isPlaying());

        activity.stopButton.performClick();
        assertEquals(0, app.state);
        // Stop resets the position to 0 at once, not only when the service is destroyed.
        assertEquals(0, app.playbackPosition);
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The system destroys the stopped service a moment later; the position stays at the start.
        advance(300);
        assertEquals(0, app.playbackPosition);
        assertEquals(0, activity.playbackSeekBar.getProgress());
        service.destroy();
        assertNull(app.player);
    }

    @Test
    public void completionEndsPlaybackOrRepeats()
    {
        tap(second);
        ServiceController<PlayerService> service = runPlayer();
        // Past the end, before the system destroys the service that stopped itself.
        advance(3300);
        // 3300 ms passes the 3000 ms end, so completion resets state and position, and the service
        // stops itself.
        assertEquals(0, app.state);
        assertEquals(0, app.playbackPosition);
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();

        activity.repeatButton.performClick();
        assertTrue(app.repeatPlayback);
        assertTrue(activity.repeatButton.isSelected());
        activity.playButton.performClick();
        runPlayer();
        // 3500 ms is one full 3000 ms pass plus 500 ms, so the restarted player is between 500 and
        // 1000 ms in.
        advance(3500);
        assertEquals(3, app.state);
        assertTrue(app.player.player.isPlaying());
        int position = app.player.player.getCurrentPosition();
        assertTrue("" + position, position >= 500 && position < 1000);
    }

    @Test
    public void seekBarMovesThePlayerAndVolumeSliderSetsTheStream()
    {
        tap(first);
        runPlayer();
        // A progress of 25 out of 100 on the 10000 ms recording seeks to 2500 ms, which the left
        // label shows as 0:02.
        shadowOf(activity.playbackSeekBar).getOnSeekBarChangeListener().onProgressChanged(activity.playbackSeekBar, 25, true);
        idle();
        assertEquals(2500, app.playbackPosition);
        assertEquals(2500, app.player.player.getCurrentPosition());
        assertEquals("0:02", activity.playbackTimeLeft.getText().toString());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The volume slider writes its progress straight to the STREAM_MUSIC volume.
        shadowOf(activity.volumeSeekBar).getOnSeekBarChangeListener().onProgressChanged(activity.volumeSeekBar, 3, true);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void whileRecordingNothingPlays()
    {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.pager.setCurrentItem(0);
        idle();
        activity.fabRecord.performClick();
        // The recorder service is started by hand too; state 2 marks recording.
        ServiceController<ListenerService> recorder = Robolectric.buildService(ListenerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(2, app.state);
        activity.pager.setCurrentItem(1);
        idle();

        tap(first);
        // The tap is refused with this toast.
        assertEquals(activity.getString(R.string.cant_play_during_call), ShadowToast.getTextOfLatestToast());
        activity.playButton.performClick();
        assertEquals(2, app.state);
        // Neither the tap nor the play button started a service.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(app.player);
        recorder.destroy();
    }

    @Test
    public void fileThatDoesNotPlayEndsPlayback() throws Exception
    {
        File broken = new File(app.settings.recordingsFolder, "c.wav");
        try (FileOutputStream out = new FileOutputStream(broken))
        {
            out.write(new byte[100]);
        }
        // The shadow player throws for this path, so the service ends playback and the page goes
        // back to its play button.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()), new java.io.IOException("unreadable"));
        // The list is reloaded so the new file has a row to tap.
        app.loadRecordings();
        tap(broken.getPath());
        runPlayer();
        assertEquals(0, app.state);
        assertEquals(View.VISIBLE, activity.playButton.getVisibility());
    }
}
