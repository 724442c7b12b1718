/*
 * Drives one MediaRecorder that measures input level. Its output goes to a temp file in app
 * storage above API level Q and to /dev/null otherwise. The constructor unmutes the microphone and
 * configures the recorder. startRecording prepares and starts it, and getAmplitude polls the peak
 * while the recording flag is set. stopRecording releases the recorder and nulls the field, so a
 * later startRecording fails and returns false until setupRecorder runs again.
 */
package app.recorder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;

import com.cyvania.voicerec.VoicerecApp;

import java.io.File;

public class AudioRecorder {

	MediaRecorder recorder = null;
	/**
	 * Set only after start succeeds and cleared before stop, so getAmplitude reads the recorder
	 * only while it has been started.
	 */
	boolean recording = false;

	VoicerecApp app;
	
	public AudioRecorder(VoicerecApp voicerecApp) 
	{
		try 
		{
			app = voicerecApp;
			
			AudioManager audioManager = (AudioManager)app.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.isMicrophoneMute())
				audioManager.setMicrophoneMute(false);
			
			setupRecorder();
		} 
		catch (Exception e) {}
	}
	
	public int getAmplitude() 
	{
		int amplitude = 0;
		
		try 
		{
			// getMaxAmplitude reports the peak since its previous call, so each poll covers the
			// interval since the last one; an IllegalStateException leaves the result at 0.
			if (recording)
				amplitude = recorder.getMaxAmplitude();
			else
				amplitude = 0;
		} 
		catch (IllegalStateException e) {}
		
		return amplitude;
	}
	
	void setupRecorder()
	{	
	    try
	    {
	    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
	    	{
	    		recorder = new MediaRecorder();
				recorder.setAudioSource(app.settings.getAudioSourceValue());
				recorder.setAudioSamplingRate(8000);
				recorder.setAudioEncodingBitRate(2000);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				recorder.setAudioChannels(1);
				
				// A leftover file is deleted first, so each setup writes a fresh file at the same
				// fixed path.
				File tmpFile = new File(app.getFilesDir().getAbsolutePath() + "/mic_tmp");
				if (tmpFile.exists())
					try 
					{ 
						tmpFile.delete(); 
					} 
					catch (Exception e) 
					{ 
						e.printStackTrace(); 
					}
				recorder.setOutputFile(tmpFile.getAbsolutePath());
			}
			else
			{
				recorder = new MediaRecorder();
				recorder.setAudioSource(app.settings.getAudioSourceValue());
				recorder.setAudioSamplingRate(8000);
				recorder.setAudioEncodingBitRate(32000);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				recorder.setAudioChannels(1);
				recorder.setOutputFile("/dev/null");
			}
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
		} 		
	}	
	
	public boolean startRecording()
	{
		try
		{
			// prepare must come after all the setters and before start; any failure, including a
			// null recorder, is caught and reported as false.
			recorder.prepare();
			recorder.start();
			recording = true;
			
			return true;
		}
		catch(Exception e) 
		{
			e.printStackTrace();
			
			return false;			
		}
	}
	
	public void stopRecording()
	{
		try
		{
			if (recorder != null)
			{
				recording = false;
				recorder.stop();
				recorder.reset();
				recorder.release();
				recorder = null;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}
}
