/*
 * Plays one audio file through a single MediaPlayer on the music stream, starting as soon as it is
 * constructed and optionally jumping to a millisecond offset. Later calls can switch files, seek
 * or release it. Errors during construction and seeking are swallowed, so a failed start leaves a
 * silent player.
 */
package com.cyvania.voicerec;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioPlayer
{
    MediaPlayer player;

    public AudioPlayer(String filename, int atPosition)
    {
        try
        {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(filename);
            player.prepare();
            player.start();
            // Seeking happens after start, so a zero or negative offset keeps playback at the
            // beginning.
            if (atPosition > 0)
                player.seekTo(atPosition);
        }
        catch (Exception e) {}
    }

    public void playFile(String filename)
    {
        try
        {
            if (player != null)
            {
                player.stop();
                // reset returns the player to its idle state, which setDataSource needs before a
                // second file can be loaded.
                player.reset();
                player.setDataSource(filename);
                player.prepare();
                player.start();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A second call hits a null player, and the resulting exception is swallowed. A player that
     * can't be stopped is still released.
     */
    public void release()
    {
        try
        {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
        catch (Exception e)
        {
            if (player != null)
                player.release();
            player = null;
        }
    }

    public void seek(int position)
    {
        try
        {
            player.seekTo(position);
        }
        catch (Exception e) {}
    }
}
