/*
 * Holds one audio file's path, name, size, modification time and duration, along with static
 * helpers that measure a file's duration with MediaPlayer and format durations and extensions for
 * display. duration starts at -1 until it is measured, either by loadDurationInto on a worker
 * thread or by the record list's background task, and both write into the same field.
 */
package com.cyvania.voicerec;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.io.File;

public class Recording
{
    public String path="";
    public String fileName="";
    public int sourceType=0;
    public long size=0;
    public long modified=0;
    /**
     * -1 means not measured yet; callers check for a value below zero before measuring.
     */
    public int duration = -1;

    public Recording() { }

    /**
     * Returns the length in milliseconds, or 0 when the file cannot be opened or prepared; the
     * finally block releases the player in both cases.
     */
    public static int getDuration(String path)
    {
        MediaPlayer mp = new MediaPlayer();
        try
        {
            mp.setDataSource(path);
            mp.prepare();
            int duration = mp.getDuration();
            mp.reset();
            return duration;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            mp.release();
        }

        // A failed file thus gets 0, which shows as "0:00" and, not being below zero, is not
        // measured again.
        return 0;
    }

    public static String formatDuration(int dur)
    {
        try
        {
            // For example, 3725000 ms gives 5 seconds, 2 minutes and 1 hour, so "1:02:05"; 65000
            // gives "1:05". Hours wrap at 24, and -1 gives "0:00".
            int secondsNorm = (dur / 1000) % 60;
            int minutesNorm = (dur / 60000) % 60;
            int hoursNorm = (dur / 3600000) % 24;

            return ((hoursNorm>0?hoursNorm+":":"")+(((hoursNorm>0)&&(minutesNorm<10))?"0":"")+(minutesNorm>0?minutesNorm+"":"0")+":"+(secondsNorm>=10?"":"0")+secondsNorm);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public static String extensionOf(String fileName)
    {
        try
        {
            // "a.b.MP3" yields "mp3", a name with no dot yields "", and ".wav" splits into "" and
            // "wav", so it yields "wav".
            String[] parts = fileName.split("\\.");
            return (parts.length>1?parts[parts.length-1].toLowerCase():"");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public Recording(String path)
    {
        this(new File(path));
    }

    public Recording(File file)
    {
        this.setFile(file);
    }

    public static void loadDurationInto(final TextView textView, final String path, final Recording r)
    {
        try
        {
            // Handler for handling the info from the thread
            final Handler handler = new Handler()
            {
                @Override
                public void handleMessage(Message message)
                {
                    Integer dur = (Integer) message.obj;
                    textView.setText(formatDuration(dur));
                }
            };

            // Thread class
            Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    int dur = getDuration(path);
                    Message msg = handler.obtainMessage(1, dur);
                    // The field is written on the worker thread before the message is sent, so the
                    // next bind shows the text without measuring again.
                    r.duration = dur;
                    handler.sendMessage(msg);
                }
            };

            //Run thread
            thread.start();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public String getModifiedText(VoicerecApp app)
    {
        return app.dateFormatter.format(app.timeConverter.convert(modified, true));
    }

    public String getDurationText()
    {
          return formatDuration(duration);
    }

    public String getExtension()
    {
        return extensionOf(fileName);
    }

    public String getTitle()
    {
        // Strips only the last dot and what follows it: "memo.take1.m4a" becomes "memo.take1".
        return fileName.replaceAll("\\.[^.]*$", "");
    }

    public String getSizeText()
    {
        return VoicerecApp.formatSize(size);
    }

   public void setFile(File f)
    {
        // For a file that does not exist, File reports a length of 0 and a modification time of 0.
        this.path =f.getPath();
        this.fileName =f.getName();
        this.modified=f.lastModified();
        this.size=f.length();
    }
}
