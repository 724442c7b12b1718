package com.cyvania.voicerec;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Plays app.selectedRecordingPath from app.playbackPosition and keeps the position and duration
 * current for the player on the list page. Stopping the service releases the player.
 */
public class PlayerService extends Service
{
    VoicerecApp app;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable progress = new Runnable()
    {
        @Override
        public void run()
        {
            // Once pause, stop or completion has left state 3, the position is no longer the player's.
            if (app.state == 3 && app.player != null && app.player.player != null)
            {
                app.playbackPosition = app.player.player.getCurrentPosition();
                refreshScreen();
                handler.postDelayed(this, 250);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        app = (VoicerecApp) getApplication();
        if (app.player != null)
            app.player.release();
        app.player = new AudioPlayer(app.selectedRecordingPath, app.playbackPosition);
        // AudioPlayer swallows a failed start; a file that doesn't play ends playback.
        if (app.player.player == null || !app.player.player.isPlaying())
        {
            app.state = 0;
            refreshScreen();
            stopSelf();
            return START_NOT_STICKY;
        }
        app.playbackDuration = app.player.player.getDuration();
        app.player.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                app.playbackPosition = 0;
                if (app.repeatPlayback)
                    app.player.playFile(app.selectedRecordingPath);
                else
                {
                    app.state = 0;
                    stopSelf();
                }
                refreshScreen();
            }
        });
        handler.removeCallbacks(progress);
        handler.post(progress);
        return START_NOT_STICKY;
    }

    void refreshScreen()
    {
        if (app.currentActivity instanceof MainActivity)
            ((MainActivity) app.currentActivity).refreshPlayer();
    }

    @Override
    public void onDestroy()
    {
        handler.removeCallbacks(progress);
        if (app != null && app.player != null)
        {
            app.player.release();
            app.player = null;
        }
        super.onDestroy();
    }
}
