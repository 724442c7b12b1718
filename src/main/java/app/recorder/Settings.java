/*
 * Holds the user's recording preferences as public fields, with most choices stored as small
 * integer codes. It loads and stores them through preference helpers inherited from ConsentState.
 * It translates the codes into MediaRecorder constants, Hz, bits per second, file extensions and
 * string resource ids. The constructor loads and then immediately saves, so each key handled by
 * saveSettings is written back, missing ones with their defaults. It also stamps a first-launch
 * time when none is set. For sample rate and bitrate, a lower code means a higher value.
 */
package app.recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import com.cyvania.voicerec.R;
import com.cyvania.voicerec.VoicerecApp;

import app.consent.AppApplication;
import app.consent.ConsentState;

import java.io.File;

public class Settings extends ConsentState
{
	Context appContext;
	
	/**
	 * Codes 1 to 4; the initial values here match the defaults passed in loadSettings.
	 */
	public int audioSource = 1;
	/**
	 * 1 WAV, 2 AAC/m4a, 3 3GPP, 4 MP3; any other value maps to "bin" and label id 0.
	 */
	public int recordingFormat = 2;
	/**
	 * Code 1 to 6, from 44100 Hz down to 8000 Hz; the default 4 gives 16000 Hz.
	 */
	public int sampleRate = 4;
	/**
	 * Code 1 to 7, from 320000 down to 32000 bps; the default 4 gives 128000.
	 */
	public int encoderBitrate = 4;
	public boolean recordStereo = false;
	
	public String recordingsFolder = "";
	public boolean stopLowMemory = true;
	public boolean recordOnStart = false;
	public boolean stopOnCall = false;
	public boolean askForFilename = false;
	public boolean screenOn = true;
	public boolean addToLibrary = true;
	public boolean ledNotification = true;
	public boolean statusBarEnabled = false;
	/**
	 * widgetMaxItems, historyLimit and maxFileSize are not read or written by loadSettings or
	 * saveSettings, so they keep these initial values unless set elsewhere.
	 */
	public int widgetMaxItems = 25;
	/**
	 * 1 is English, 0 the device's language.
	 */
	public int language = 0;
	
	public int historyLimit = 2;
	
	public int sortOrder = 0;
    public int sortDirection = 1;
	
	/**
	 * Loaded by loadSettings but not written by saveSettings.
	 */
	public int lastRecordingNumber = 0;
	
	public long maxFileSize = 100000;
	
	public Settings(VoicerecApp app)
	{
		super(app);
		// appContext must be set before loadSettings, because the default folder it computes goes
		// through appContext.
		appContext = app.getApplicationContext();
		loadSettings(app);
		saveSettings();
		
		// A firstLaunchMillis still at 0 is replaced with the current time and stored under its
		// own key.
		if (firstLaunchMillis == 0)
		{
			firstLaunchMillis = System.currentTimeMillis();
			putLongPref("FirstRegisteredLaunchMillis", firstLaunchMillis);
		}
	}

	public static boolean isStorageMounted()
	{
		try 
		{
			// Any exception counts as not mounted.
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		} 
		catch (Exception e) 
		{ 
			e.printStackTrace();
			return false; 
		}
	}
	
	public int getSortOrder()
	{
		// Values outside 1 to 3 collapse to 0, e.g. a stored 7 sorts as 0.
		if (sortOrder == 1)
			return 1;
		else
		if (sortOrder == 2)
			return 2;
		else
		if (sortOrder == 3)
			return 3;
		else
			return 0;		
	}
	
	public boolean isWavFormat()
	{
		try
		{
			return recordingFormat == 1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public void loadSettings(AppApplication application)
	{
		// The inherited no-argument load runs first so the ConsentState fields are filled before
		// these keys are read.
		loadSettings();
		
		audioSource			= getIntPref("AudioSource", 1);
		recordingFormat		= getIntPref("RecordingFormat", 2);
		sampleRate			= getIntPref("SampleRate", 4);
		// The key "EncoderBitate" must match the one used in saveSettings exactly, or the stored
		// value falls back to 4.
		encoderBitrate		= getIntPref("EncoderBitate", 4);
		
		// The default argument is evaluated on every load, so the folder-creating calls in
		// getDefaultRecordingsFolder run even when a folder is already stored.
		recordingsFolder	= getStringPref("RecordingsFolder", getDefaultRecordingsFolder());
		statusBarEnabled	= getBooleanPref("StatusBarEnabled_V2", false);		
		askForFilename		= getBooleanPref("AskForFilename", false);
		recordStereo		= getBooleanPref("RecordStereo", false);
		stopLowMemory		= getBooleanPref("StopLowMem", true);
		recordOnStart		= getBooleanPref("RecOnStart", false);
		
		stopOnCall			= getBooleanPref("StopOnCall", false);		
		// The cast requires the application to be a VoicerecApp; anything else throws
		// ClassCastException here.
		VoicerecApp app		= (VoicerecApp)application;
		// Without call permission the option is forced off and that is persisted at once, whatever
		// was stored.
		if (!app.hasCallPermission())
		{
			stopOnCall	= false;
			putBooleanPref("StopOnCall", false);
		}
		
		screenOn		= getBooleanPref("ScreenOn", true);
		addToLibrary	= getBooleanPref("AddToLib", true);
		ledNotification	= getBooleanPref("LedNotf", true);
		
		lastRecordingNumber = getIntPref("LastRecordingNumber", 0);
		
		sortOrder = getIntPref("SortOrder", 0);
		sortDirection = getIntPref("SortDir", 1);
		language = getIntPref("Language", 0);
	}
	
	public void saveSettings() 
	{
		putIntPref("AudioSource", audioSource);
		putIntPref("RecordingFormat", recordingFormat);
		putIntPref("SampleRate", sampleRate);
		putIntPref("EncoderBitate", encoderBitrate);
		putStringPref("RecordingsFolder", recordingsFolder);
		putBooleanPref("StatusBarEnabled_V2", statusBarEnabled);
		putBooleanPref("AskForFilename", askForFilename);
		putBooleanPref("RecordStereo", recordStereo);
		putBooleanPref("StopLowMem", stopLowMemory);
		putBooleanPref("RecOnStart", recordOnStart);
		putBooleanPref("StopOnCall", stopOnCall);
		putBooleanPref("ScreenOn", screenOn);
		putBooleanPref("AddToLib", addToLibrary);
		putBooleanPref("LedNotf", ledNotification);
		
		putIntPref("SortOrder", sortOrder);
		putIntPref("SortDir", sortDirection);
		putIntPref("Language", language);
	}	
	
	public int getAudioSourceValue()
	{
		try
		{
			// 2 is MIC, 3 CAMCORDER and 4 VOICE_CALL; 1 and any unknown code give DEFAULT.
			if (audioSource == 2)
				return MediaRecorder.AudioSource.MIC;
			else if (audioSource == 3)
				return MediaRecorder.AudioSource.CAMCORDER;
			else if (audioSource == 4)
				return MediaRecorder.AudioSource.VOICE_CALL;
			else
				return MediaRecorder.AudioSource.DEFAULT;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return MediaRecorder.AudioSource.DEFAULT;
		}
	}
	
	public int getAudioSourceLabelId()
	{
		try
		{
			// Returns 0 for codes outside 1 to 4, which is not a valid string resource.
			if (audioSource == 1)
				return R.string.settings_AudioSourceCommunication;
			else if (audioSource == 2)
				return R.string.settings_AudioSourceMic;
			else if (audioSource == 3)
				return R.string.settings_AudioSourceCamcorder;
			else if (audioSource == 4)
				return R.string.settings_AudioSourceRecognition;
			else
				return 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}	
	
	public int getChannelConfig()
	{
		try
		{
			return recordStereo ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return AudioFormat.CHANNEL_IN_MONO;
		}
	}
	
	public int getChannelCount()
	{
		try
		{
			return recordStereo ? 2 : 1;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return 1;
		}
	}
	
	public String getDefaultRecordingsFolder() 
	{
		try
		{
			// Above Q: a Recordings folder under the app's external files directory when storage
			// is mounted, otherwise under internal files. At or below Q: a VoiceRecorder folder at
			// the external storage root, or the bare internal files directory.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
			{
				if (isStorageMounted())
				{
				    // getExternalFilesDir can return null; the dereference then throws and the
				    // catch supplies the fallback path.
				    File outputDirectory = new File(appContext.getExternalFilesDir(null).getAbsolutePath() + "/Recordings");
					outputDirectory.mkdirs();

					return outputDirectory.getAbsolutePath();
				}
				else
				{
				    File outputDirectory = new File(appContext.getFilesDir().getAbsolutePath() + "/Recordings");
					outputDirectory.mkdirs();

					return outputDirectory.getAbsolutePath();
				}				
			}			
			else
			{		
				if (isStorageMounted())
				{
					String defRecordingFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VoiceRecorder";
					
					new File(defRecordingFolderPath).mkdirs();
					
					return defRecordingFolderPath;
				}
				else
				{
					return appContext.getFilesDir().getPath();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			// The fallback repeats the branch on API level, so above Q it always lands in internal
			// storage.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
			{
			    File outputDirectory = new File(appContext.getFilesDir().getAbsolutePath() + "/Recordings");
				outputDirectory.mkdirs();

				return outputDirectory.getAbsolutePath();
			}
			else
			{
				new File("/mnt/sdcard/VoiceRecorder").mkdirs();
		    	
		    	return "/mnt/sdcard/VoiceRecorder";				
			}
		}
	}

	public int getEncoderBitrate()
	{
		try
		{
			// Example: code 5 gives 96000; 0 or 8 gives 0.
			if (encoderBitrate == 7)
				return 32000;
			else if (encoderBitrate == 6)
				return 64000;
			else if (encoderBitrate == 5)
				return 96000;
			else if (encoderBitrate == 4)
				return 128000;
			else if (encoderBitrate == 3)
				return 192000;
			else if (encoderBitrate == 2)
				return 256000;
			else if (encoderBitrate == 1)
				return 320000;
			else
				return 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}
	
	public int getEncoderBitrateLabelId()
	{
		try
		{
			if (encoderBitrate == 7)
				return R.string.settings_EncoderBitrate32;
			else if (encoderBitrate == 6)
				return R.string.settings_EncoderBitrate64;
			else if (encoderBitrate == 5)
				return R.string.settings_EncoderBitrate96;
			else if (encoderBitrate == 4)
				return R.string.settings_EncoderBitrate128;
			// These are plain ifs rather than else-ifs, but each earlier branch returns, so the
			// mapping matches getEncoderBitrate.
			if (encoderBitrate == 3)
				return R.string.settings_EncoderBitrate192;
			if (encoderBitrate == 2)
				return R.string.settings_EncoderBitrate256;
			if (encoderBitrate == 1)
				return R.string.settings_EncoderBitrate320;
			else
				return 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	}	
	
	public String getFileExtension()
	{
		try
		{
			// The extension has no leading dot, e.g. code 2 gives "m4a".
			if (recordingFormat == 3)
				return "3gp";
			if (recordingFormat == 2)
				return "m4a";
			else if (recordingFormat == 4)
				return  "mp3";
			else if (recordingFormat == 1)
				return "wav";				
			else
				return "bin";
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return "bin";
		}
	}

	public int getFormatLabelId()
	{
		try
		{
			if (recordingFormat == 3)
				return R.string.settings_Format3GPP;
			if (recordingFormat == 2)
				return R.string.settings_FormatAAC;
			else if (recordingFormat == 4)
				return R.string.settings_FormatMP3;
			else if (recordingFormat == 1)
				return R.string.settings_FormatWAV;
			else
				return 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}		
	}
	
	public int getFormatDescriptionId()
	{
		try
		{
			if (recordingFormat == 3)
				return R.string.settings_FormatDescr3GPP;
			if (recordingFormat == 2)
				return R.string.settings_FormatDescrAAC;
			else if (recordingFormat == 4)
				return R.string.settings_FormatDescrMP3;
			else if (recordingFormat == 1)
				return R.string.settings_FormatDescrWAV;
			else
				return 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}		
	}
	
	public int getSampleRateValue()
	{
		try
		{
			// Example: code 3 gives 22050; codes outside 1 to 6 give 0.
			if (sampleRate == 6)
				return 8000;
			else if (sampleRate == 5)
				return 11025;
			else if (sampleRate == 4)
				return 16000;				
			else if (sampleRate == 3)
				return 22050;
			else if (sampleRate == 2)
				return 32000;
			else if (sampleRate == 1)
				return 44100;
			else			
				return 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}		
	}
	
	public int getSampleRateLabelId()
	{
		try
		{
			// Same code-to-rate order as getSampleRateValue, returning label ids instead.
			if (sampleRate == 6)
				return R.string.settings_SampleRate8kLabel;
			else if (sampleRate == 5)
				return R.string.settings_SampleRate11kLabel;
			else if (sampleRate == 4)
				return R.string.settings_SampleRate16kLabel;				
			else if (sampleRate == 3)
				return R.string.settings_SampleRate22kLabel;
			else if (sampleRate == 2)
				return R.string.settings_SampleRate32kLabel;
			else if (sampleRate == 1)
				return R.string.settings_SampleRate44kLabel;
			else			
				return 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}		
	}		
	
	public int getSampleRateDescriptionId()
	{
		try
		{
			// Mirrors getSampleRateLabelId with description ids; unknown codes give 0.
			if (sampleRate == 6)
				return R.string.settings_SampleRate8kDescr;
			else if (sampleRate == 5)
				return R.string.settings_SampleRate11kDescr;
			else if (sampleRate == 4)
				return R.string.settings_SampleRate16kDescr;				
			else if (sampleRate == 3)
				return R.string.settings_SampleRate22kDescr;
			else if (sampleRate == 2)
				return R.string.settings_SampleRate32kDescr;
			else if (sampleRate == 1)
				return R.string.settings_SampleRate44kDescr;
			else			
				return 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}		
	}	
}
