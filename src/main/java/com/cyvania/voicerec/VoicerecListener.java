/*
 * Measures microphone input level with a MediaRecorder whose output goes to /dev/null, so no audio
 * is kept. The constructor unmutes the microphone if it is muted and configures the recorder.
 * start() prepares and starts recording, getMaxAmplitude() is polled while it runs, and stop()
 * ends it, leaving the object unusable afterwards. Exceptions are printed or swallowed rather than
 * thrown.
 */
package com.cyvania.voicerec;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

public class VoicerecListener {
    VoicerecApp app;
    /**
     * Null after stop(); stays null if the constructor throws before initMediaRecorder runs.
     */
    MediaRecorder mRecorder = null;

    public VoicerecListener(VoicerecApp voicerecApp) {
        try {
            app = voicerecApp;

            AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
            if (am.isMicrophoneMute()) {
                am.setMicrophoneMute(false);
            }

            initMediaRecorder();

        } catch (Exception exc) {
        }
    }

    /**
     * Configures 8000 Hz mono AAC at 32000 bit/s in an MPEG-4 container. A failing setter is only
     * printed and leaves the recorder partly configured.
     */
    void initMediaRecorder () {
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(app.settings.getAudioSourceValue());
            mRecorder.setAudioSamplingRate(8000);
            mRecorder.setAudioEncodingBitRate(32000);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioChannels(1);
            mRecorder.setOutputFile("/dev/null");
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public int getMaxAmplitude() {
        try {
            return mRecorder.getMaxAmplitude();
        } catch (IllegalStateException ise) {
            return 0;
        }
    }

    public boolean start(){
        boolean started;

        try {
            // prepare() must come before start(); a failure in either is printed and reported as
            // false.
            mRecorder.prepare();
            mRecorder.start();
            started = true;

        } catch (Exception exc) {
            exc.printStackTrace();
            started = false;
        }

        return started;
    }

    public void stop(){
        try {
            mRecorder.stop();
            // The recorder is released and dropped even if stop fails. A later start() then fails
            // and returns false, so a new VoicerecListener is needed.
            mRecorder.release();
            mRecorder = null;

        } catch (Exception exc) {
            exc.printStackTrace();
            if (mRecorder != null)
                mRecorder.release();
            mRecorder = null;
        }
    }
}
