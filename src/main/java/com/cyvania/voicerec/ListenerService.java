/*
 * Handles each start command in onStartCommand: a pause or resume action goes to pause or resume,
 * and a plain start begins a recording only while no file is open in this instance. In WAV mode,
 * start runs a writer thread that copies AudioRecord buffers into a RandomAccessFile after the
 * header; the other formats use MediaRecorder. The service then checks free space every second
 * and, if enabled, the call state, and both checks can end in stopSelf. The state, recordedMillis
 * and segmentStartMillis live in VoicerecApp and are shared with MainActivity, which reads them to
 * draw the status. onDestroy closes whichever recorder is open and tells the screen.
 */
package com.cyvania.voicerec;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records one recording with the user's settings: WAV as 16-bit PCM through AudioRecord, M4A and
 * 3GP as AAC through MediaRecorder. Started with app.state 1; pause and resume arrive as actions; the
 * recording is finished when the service is stopped.
 */
public class ListenerService extends Service
{
    public static final String ACTION_PAUSE = "com.cyvania.voicerec.PAUSE";
    public static final String ACTION_RESUME = "com.cyvania.voicerec.RESUME";
    /**
     * The header is 12 bytes of RIFF chunk header, 24 bytes of fmt chunk and 8 bytes of data chunk
     * header, which comes to 44.
     */
    static final int WAV_HEADER_SIZE = 44;

    VoicerecApp app;
    File file;
    MediaRecorder mediaRecorder;
    AudioRecord audioRecord;
    RandomAccessFile wavFile;
    Thread wavWriter;
    /**
     * The main thread sets this flag and the writer thread reads it; volatile lets the loop see
     * the change.
     */
    volatile boolean stopping = false;
    volatile boolean paused = false;
    /**
     * The writer thread adds to this count; onDestroy reads it only after joining that thread, so
     * the final header gets the full count.
     */
    long dataBytes = 0;
    int sampleRate;
    int channels;

    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable memoryCheck = new Runnable()
    {
        @Override
        public void run()
        {
            // The recording stops once the folder's usable space falls below maxFileSize. With
            // stopLowMemory off, the check only posts itself again; onDestroy removes it.
            if (app.settings.stopLowMemory && new File(app.settings.recordingsFolder).getUsableSpace() < app.settings.maxFileSize)
                stopSelf();
            else
                handler.postDelayed(this, 1000);
        }
    };
    TelephonyManager telephony;
    final PhoneStateListener callListener = new PhoneStateListener()
    {
        @Override
        public void onCallStateChanged(int callState, String phoneNumber)
        {
            // Any call state other than idle, that is ringing or off-hook, ends the recording.
            if (callState != TelephonyManager.CALL_STATE_IDLE)
                stopSelf();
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
        // A null intent, or one with no known action, is handled as a plain start.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_PAUSE.equals(action))
            pause();
        else if (ACTION_RESUME.equals(action))
            resume();
        else if (file == null)
            start();
        return START_NOT_STICKY;
    }

    void start()
    {
        // Only a start asked for in state 1, with the microphone allowed, records.
        if (app.state != 1 || !app.hasPermissions(new String[] {Manifest.permission.RECORD_AUDIO}))
        {
            // Only a pending start is reset; another state, such as playback, is left as it is.
            // onDestroy does not reset it, because file is still null.
            if (app.state == 1)
                app.state = 0;
            stopSelf();
            return;
        }
        try
        {
            // If creating the file or the recorder fails, the state goes back to 0 and the service
            // stops.
            file = app.newRecordingFile();
            if (app.settings.isWavFormat())
                startWav();
            else
                startMediaRecorder();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            app.state = 0;
            stopSelf();
            return;
        }
        // recordedMillis holds the time of finished segments, and segmentStartMillis marks where
        // the running segment began.
        app.state = 2;
        app.recordedMillis = 0;
        app.segmentStartMillis = System.currentTimeMillis();
        // The call listener is registered only when the setting is on and the phone permission is
        // held; otherwise telephony stays null, which onDestroy checks.
        if (app.settings.stopOnCall && app.hasCallPermission())
        {
            telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephony.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        handler.post(memoryCheck);
        stateChanged();
    }

    void startMediaRecorder() throws IOException
    {
        // recordingFormat 2 gives the MPEG-4 container; any other format that is not WAV gives
        // 3GPP.
        boolean m4a = app.settings.recordingFormat == 2;
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(app.settings.getAudioSourceValue());
        mediaRecorder.setOutputFormat(m4a ? MediaRecorder.OutputFormat.MPEG_4 : MediaRecorder.OutputFormat.THREE_GPP);
        // 3GP is AAC as well, in the 3GPP container.
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setAudioSamplingRate(app.settings.getSampleRateValue());
        mediaRecorder.setAudioChannels(app.settings.getChannelCount());
        mediaRecorder.setAudioEncodingBitRate(app.settings.getEncoderBitrate());
        mediaRecorder.setOutputFile(file.getAbsolutePath());
        // prepare has to follow all the set calls and come before start, in that order.
        mediaRecorder.prepare();
        mediaRecorder.start();
    }

    void startWav() throws IOException
    {
        sampleRate = app.settings.getSampleRateValue();
        channels = app.settings.getChannelCount();
        // This takes the larger of the platform minimum and 4096 bytes; a negative error code from
        // getMinBufferSize also gives 4096.
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, app.settings.getChannelConfig(), AudioFormat.ENCODING_PCM_16BIT), 4096);
        audioRecord = new AudioRecord(app.settings.getAudioSourceValue(), sampleRate, app.settings.getChannelConfig(), AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        wavFile = new RandomAccessFile(file, "rw");
        // Truncating the file means bytes from an older file of the same name can't stay behind
        // the new data.
        wavFile.setLength(0);
        // The header is first written with dataBytes at 0; onDestroy writes it again with the real
        // sizes.
        writeWavHeader();
        audioRecord.startRecording();
        wavWriter = new Thread()
        {
            @Override
            public void run()
            {
                byte[] buffer = new byte[bufferSize];
                while (!stopping)
                {
                    try
                    {
                        // While paused, the loop sleeps in 10 ms steps instead of reading from the
                        // stopped AudioRecord.
                        if (paused)
                        {
                            Thread.sleep(10);
                            continue;
                        }
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        // paused is checked again because a pause can arrive during the blocking
                        // read; the buffer read then is dropped.
                        if (read > 0 && !paused)
                        {
                            wavFile.write(buffer, 0, read);
                            dataBytes += read;
                        }
                    }
                    catch (Exception e)
                    {
                        // A read or write error ends the thread, and the file keeps what was
                        // already written.
                        e.printStackTrace();
                        return;
                    }
                }
            }
        };
        wavWriter.start();
    }

    /**
     * The 44-byte header of a PCM WAV file; the two sizes in it are those of the data so far.
     */
    void writeWavHeader() throws IOException
    {
        // For example, 44100 Hz stereo gives 44100 × 2 × 2 = 176400 bytes per second and a block
        // size of 4.
        int byteRate = sampleRate * channels * 2;
        wavFile.seek(0);
        wavFile.writeBytes("RIFF");
        // WAV stores numbers little-endian while RandomAccessFile writes big-endian, hence
        // reverseBytes. 36 + dataBytes is the file length minus the 8 bytes of "RIFF" and this
        // field.
        wavFile.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
        wavFile.writeBytes("WAVEfmt ");
        // The fmt chunk is 16 bytes long, and format code 1 marks uncompressed PCM.
        wavFile.writeInt(Integer.reverseBytes(16));
        wavFile.writeShort(Short.reverseBytes((short) 1));
        wavFile.writeShort(Short.reverseBytes((short) channels));
        wavFile.writeInt(Integer.reverseBytes(sampleRate));
        wavFile.writeInt(Integer.reverseBytes(byteRate));
        // The block size is channels × 2 bytes, followed by 16 bits per sample.
        wavFile.writeShort(Short.reverseBytes((short) (channels * 2)));
        wavFile.writeShort(Short.reverseBytes((short) 16));
        wavFile.writeBytes("data");
        wavFile.writeInt(Integer.reverseBytes((int) dataBytes));
    }

    void pause()
    {
        if (app.state != 2)
            return;
        if (audioRecord != null)
        {
            // paused is set before stop, so the writer stops writing before the recorder halts.
            paused = true;
            audioRecord.stop();
        }
        else
            mediaRecorder.pause();
        // Example: a segment started at 1000 ms and paused at 6000 ms adds 5000 to recordedMillis;
        // resume starts a new segment.
        app.recordedMillis += System.currentTimeMillis() - app.segmentStartMillis;
        app.state = 4;
        stateChanged();
    }

    void resume()
    {
        if (app.state != 4)
            return;
        if (audioRecord != null)
        {
            // Recording restarts before paused is cleared, so the writer never reads from a
            // stopped AudioRecord.
            audioRecord.startRecording();
            paused = false;
        }
        else
            mediaRecorder.resume();
        app.segmentStartMillis = System.currentTimeMillis();
        app.state = 2;
        stateChanged();
    }

    /**
     * Finishes the file: the WAV sizes are written, the recorder released, the file added to the
     * media library when the settings say so, and the screen told.
     */
    @Override
    public void onDestroy()
    {
        handler.removeCallbacks(memoryCheck);
        if (telephony != null)
            telephony.listen(callListener, PhoneStateListener.LISTEN_NONE);
        try
        {
            if (audioRecord != null)
            {
                // The writer has to finish before the header is rewritten and the file closed;
                // setting stopping and joining makes its last write come first.
                stopping = true;
                wavWriter.join();
                audioRecord.stop();
                audioRecord.release();
                // This seeks back to byte 0 and overwrites the header with the final sizes.
                writeWavHeader();
                wavFile.close();
            }
            if (mediaRecorder != null)
            {
                mediaRecorder.stop();
                mediaRecorder.release();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Only a service that opened a file finishes a recording; a refused start leaves file null
        // and skips this block.
        if (file != null)
        {
            // A recording about to be named is added under its final name (MainActivity).
            if (app.settings.addToLibrary && !(app.settings.askForFilename && app.currentActivity instanceof MainActivity))
                MediaScannerConnection.scanFile(this, new String[] {file.getAbsolutePath()}, null, null);
            // The idle state and the status-bar update come before the screen is told, so its
            // redraw sees state 0.
            app.state = 0;
            app.updateStatusBar();
            if (app.currentActivity instanceof MainActivity)
                ((MainActivity) app.currentActivity).onRecordingStopped();
        }
        super.onDestroy();
    }

    void stateChanged()
    {
        // After each change of state, the notification and the recorder page, when it is shown,
        // are both redrawn.
        app.updateStatusBar();
        if (app.currentActivity instanceof MainActivity && ((MainActivity) app.currentActivity).recorderFragment != null)
            ((MainActivity) app.currentActivity).recorderFragment.refreshStatus();
    }
}
