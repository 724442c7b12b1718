/*
 * Holds the voice recorder's user options as public fields, loads them from the "SaAppSettings"
 * preferences file in refresh and writes them back in saveSetts. The getters turn the small stored
 * option codes into string resource IDs, MediaRecorder or AudioFormat constants, sample rates,
 * bitrates and file extensions. For codes they don't know, they return 0 or a fixed fallback. The
 * constructor runs refresh and then saveSetts, so keys that are missing on the first run get
 * stored with their defaults. Inherited rating and monetizer fields are loaded alongside the
 * recorder options.
 */
package com.cyvania.voicerec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Environment;

import com.cyvania.kernel.SaAppSettings;

import java.io.File;

public class VoicerecSettings extends SaAppSettings {

    /**
     * Codes stored in iRecordingFormat; FORMAT_UNKNOWN matches no case in the format getters, so
     * they give 0, false or "bin" for it.
     */
    public static final int FORMAT_UNKNOWN = 0;
    public static final int FORMAT_WAV = 1;
    public static final int FORMAT_M4A = 2;
    public static final int FORMAT_3GP = 3;

    public int iWaveBits = 2;

    /**
     * Audio source codes start at 1; getAudioSource maps 2 to 4 onto MediaRecorder sources and
     * leaves 1 and any other value at DEFAULT.
     */
    public static final int AUDIO_SOURCE_DEFAULT = 1;
    public static final int AUDIO_SOURCE_MAIN_MIC = 2;
    public static final int AUDIO_SOURCE_CAMERA_MIC = 3;
    public static final int AUDIO_SOURCE_PHONE_CALL = 4;

    /**
     * Sample-rate codes in descending rate order; for example SAMPLE_RATE_22 (3) becomes 22050 in
     * getSampleRate.
     */
    public static final int SAMPLE_RATE_44 = 1;
    public static final int SAMPLE_RATE_32 = 2;
    public static final int SAMPLE_RATE_22 = 3;
    public static final int SAMPLE_RATE_16 = 4;
    public static final int SAMPLE_RATE_11 = 5;
    public static final int SAMPLE_RATE_8 = 6;

    /**
     * Encoder bitrate codes; for example ENCODER_BITRATE_96 (5) becomes 96000 in
     * getEncoderBitrate.
     */
    public static final int ENCODER_BITRATE_320 = 1;
    public static final int ENCODER_BITRATE_256 = 2;
    public static final int ENCODER_BITRATE_192 = 3;
    public static final int ENCODER_BITRATE_128 = 4;
    public static final int ENCODER_BITRATE_96 = 5;
    public static final int ENCODER_BITRATE_64 = 6;
    public static final int ENCODER_BITRATE_32 = 7;

    /**
     * Sort order codes; getSortOrderPos turns them into list positions 0 to 3.
     */
    public static final int SORT_ORDER_DATE = 0;
    public static final int SORT_ORDER_NAME = 1;
    public static final int SORT_ORDER_SIZE = 2;
    public static final int SORT_ORDER_DURATION = 3;

    public static final int SORT_DIR_ASC = 0;
    public static final int SORT_DIR_DESC = 1;

    public static final int LANG_DEFAULT = 0;
    public static final int LANG_ENGLISH = 1;

    /**
     * These initial values equal refresh's defaults, but the constructor overwrites them from
     * preferences right away.
     */
    public int iAudioSource = 1;
	public int iRecordingFormat = 2;
	public int iSampleRate = 4;
	public int iEncoderBitate = 4;
	public boolean bRecordStereo = false; //false - mono; true - stereo
	/**
	 * Stays empty until refresh fills it from preferences or from getDefaultRecFolder.
	 */
	public String strRecordingsFolder = "";
	public boolean bStopLowMem = true;
    public boolean bRecOnStart = false;
    public boolean bStopOnCall = false;
    public boolean bAskForFilename = true;
    public boolean bScreenOn = true;
    public boolean bAddToLib = true;
    public boolean bLedNotf = true;
	public int iLanguage = LANG_DEFAULT;
    /**
     * Neither loaded nor saved here; WidgetListFactory shows at most this many recordings plus one
     * summary row.
     */
    public int iWidgetListItemsLimit = 25;
    public int iSortOrder = SORT_ORDER_DATE;
	public int iSortDir = SORT_DIR_DESC;

	/**
	 * Read in refresh but not written by saveSetts.
	 */
	public int iLastRecordingNumber = 0;
    public long lStorageLimit = 100000;

    /**
     * Preference keys. Changing any of these strings leaves values stored under the old key
     * unread, so refresh falls back to defaults.
     */
    public static final String AUDIO_SOURCE = "AudioSource";
	public static final String RECORDING_FORMAT = "RecordingFormat";
	public static final String SAMPLE_RATE = "SampleRate";
    public static final String ENCODER_BITRATE = "EncoderBitate";
	public static final String RECORDINGS_FOLDER = "RecordingsFolder";
	public static final String ASK_FOR_FILENAME = "AskForFilename";
	public static final String RECORD_STEREO = "RecordStereo";
	public static final String STOP_REC_WHEN_LOW_MEM = "StopLowMem";
    public static final String REC_ON_START = "RecOnStart";
    public static final String STOP_ON_CALL = "StopOnCall";
    public static final String SCREEN_ON = "ScreenOn";
    public static final String ADD_TO_LIB = "AddToLib";
    public static final String LED_NOTF = "LedNotf";
	public static final String SORT_ORDER = "SortOrder";
    public static final String SORT_DIR = "SortDir";
	public static final String LANGUAGE = "Language";
    public static final String LAST_RECORDING_NUMBER = "LastRecordingNumber";

	/**
	 * Application context; getDefaultRecFolder uses it for the internal files directory.
	 */
	Context ctx;

	public VoicerecSettings(VoicerecApp app)
	{
		super(app);
		
		// ctx must be set before refresh, because refresh calls getDefaultRecFolder, which may
		// read ctx.
		ctx = app.getApplicationContext();
		
		refresh(app);
		// Writing back right after loading stores the default for every key that was absent, so
		// later reads find explicit values.
		saveSetts();

        // Zero after refresh means the key was never stored. The time is saved only once, so later
        // constructions keep the first value.
        if (lFirstRegisteredLaunchMillis == 0) {
            lFirstRegisteredLaunchMillis = System.currentTimeMillis();
            save("FirstRegisteredLaunchMillis", lFirstRegisteredLaunchMillis);
        }
	}

	
	/**
	 * Maps iSortOrder onto a list position. For example, SORT_ORDER_SIZE (2) gives 2, while
	 * SORT_ORDER_DATE or an unknown code gives 0.
	 */
	public int getSortOrderPos()
	{
		int iCurrentSortPos = 0;
		if (iSortOrder == VoicerecSettings.SORT_ORDER_NAME)
			iCurrentSortPos = 1;
		else if (iSortOrder == VoicerecSettings.SORT_ORDER_SIZE)
			iCurrentSortPos = 2;
		else if (iSortOrder == VoicerecSettings.SORT_ORDER_DURATION)
			iCurrentSortPos = 3;
		return iCurrentSortPos;
	}

	public void refresh(VoicerecApp app)
	{
        // Mode 0 is Context.MODE_PRIVATE; the preferences object is fetched again on every
        // refresh, before any key is read.
        spAppSetts = app.getSharedPreferences("SaAppSettings", 0);
		iAudioSource = getInt(AUDIO_SOURCE, AUDIO_SOURCE_DEFAULT);
		iRecordingFormat = getInt(RECORDING_FORMAT, FORMAT_M4A);
		iSampleRate = getInt(SAMPLE_RATE, SAMPLE_RATE_16);
        iEncoderBitate = getInt(ENCODER_BITRATE, ENCODER_BITRATE_128);
		// The default argument is evaluated even when the key exists, so getDefaultRecFolder and
		// its mkdirs run on every refresh.
		strRecordingsFolder = getString(RECORDINGS_FOLDER, getDefaultRecFolder());
		bAskForFilename = getBoolean(ASK_FOR_FILENAME, true);
		bRecordStereo = getBoolean(RECORD_STEREO, false);
		bStopLowMem = getBoolean(STOP_REC_WHEN_LOW_MEM, true);
        bRecOnStart = getBoolean(REC_ON_START, false);
        bStopOnCall = getBoolean(STOP_ON_CALL, false);
        // Without phone-state permission the option is forced off and stored, overriding a stored
        // true.
        if (!app.isPhoneStatePermGranted())
        {
            // Stop on call support don't have a permission => Disable the option
            bStopOnCall = false;
            save(STOP_ON_CALL, bStopOnCall);
        }
        bScreenOn = getBoolean(SCREEN_ON, true);
        bAddToLib = getBoolean(ADD_TO_LIB, true);
        bLedNotf = getBoolean(LED_NOTF, true);
		iLanguage = getInt(LANGUAGE, LANG_DEFAULT);
        // These inherited fields are loaded here, but saveSetts does not write them; they are
        // saved by key elsewhere, as in the constructor.
        lFirstRegisteredLaunchMillis = getLong("FirstRegisteredLaunchMillis", 0);
        bRatingConditionAppSpecific = getBoolean("RatingConditionAppSpecific", false);
        lLastAskForRateMillis = getLong("LastAskForRateMillis", 0);
        iMonetizerAdsMode = getInt("MonetizerAdsMode", 0);
        lMonetizerRemoveAdsLastCheckMillis = getLong("MonetizerRemoveAdsLastCheckMillis", 0);
        lMonetizerRemoveAdsLastRequestMillis = getLong("MonetizerRemoveAdsLastRequestMillis", 0);
        iLastRecordingNumber = getInt(LAST_RECORDING_NUMBER, 0);
        iSortOrder = getInt(SORT_ORDER, SORT_ORDER_DATE);
		iSortDir = getInt(SORT_DIR, SORT_DIR_DESC);
	}
	
	/**
	 * When external storage is mounted, the folder is VoiceRecorder under its root, created with
	 * mkdirs, whose result is ignored. Otherwise it is the app's internal files directory. On an
	 * exception, a fixed sdcard path is used.
	 */
	@SuppressLint("SdCardPath")
	public String getDefaultRecFolder()
	{
		String strExcFolder = "";
		
		try 
		{
			if (isExternalStorageEnabled())
			{
				strExcFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VoiceRecorder";
				File fFolder = new File(strExcFolder);
				fFolder.mkdirs();
			}
			else
				strExcFolder = ctx.getFilesDir().getPath();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			strExcFolder = "/mnt/sdcard/VoiceRecorder";
			File fFolder = new File(strExcFolder);
			fFolder.mkdirs();
		}
		return strExcFolder;
	}
	
	/**
	 * Gives true only when the state equals MEDIA_MOUNTED; a read-only mount or an exception gives
	 * false.
	 */
	public static boolean isExternalStorageEnabled() 
	{
	    boolean extState = false; 
	    try 
	    {
	        extState = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()); 
	    }
	    catch (Exception e) 
	    {
	        e.printStackTrace();
	    } 
	    return extState; 
	} 
	
	/**
	 * Writes only the user-facing options. The last recording number, first-launch time, rating,
	 * monetizer, widget limit and storage limit fields are not written here.
	 */
	public void saveSetts()
	{
        save(AUDIO_SOURCE, iAudioSource);
		save(RECORDING_FORMAT, iRecordingFormat);
		save(SAMPLE_RATE, iSampleRate);
        save(ENCODER_BITRATE, iEncoderBitate);
		save(RECORDINGS_FOLDER, strRecordingsFolder);
		save(ASK_FOR_FILENAME, bAskForFilename);
		save(RECORD_STEREO, bRecordStereo);
		save(STOP_REC_WHEN_LOW_MEM, bStopLowMem);
        save(REC_ON_START, bRecOnStart);
        save(STOP_ON_CALL, bStopOnCall);
        save(SCREEN_ON, bScreenOn);
        save(ADD_TO_LIB, bAddToLib);
        save(LED_NOTF, bLedNotf);
		save(SORT_ORDER,iSortOrder);
	    save(SORT_DIR,iSortDir);
        save(LANGUAGE, iLanguage);
	}
	
	/**
	 * Gives 0 for codes outside 1 to 7, so callers must treat 0 as no resource.
	 */
	public int getEncoderBitrateStringID()
	{
		int iResStringID = 0;
		
        try
        {
    		switch (iEncoderBitate)
    		{
                case 1: iResStringID = R.string.encoder_bitrate_320; break;
                case 2: iResStringID = R.string.encoder_bitrate_256; break;
                case 3: iResStringID = R.string.encoder_bitrate_192; break;
    			case 4://DEFAULT
    				iResStringID = R.string.encoder_bitrate_128; break;
                case 5: iResStringID = R.string.encoder_bitrate_96; break;
                case 6: iResStringID = R.string.encoder_bitrate_64; break;
                case 7: iResStringID = R.string.encoder_bitrate_32; break;
    		}	
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

		return iResStringID;
	}

    /**
     * Bitrate for the stored code; for example, the default code 4 gives 128000 and an unknown
     * code gives 0.
     */
    public int getEncoderBitrate()
    {
        int iBitrate = 0;

        try
        {
            switch (iEncoderBitate)
            {
                case 1: iBitrate = 320000; break;
                case 2: iBitrate = 256000; break;
                case 3: iBitrate = 192000; break;
                case 4://DEFAULT
                    iBitrate = 128000; break;
                case 5: iBitrate = 96000; break;
                case 6: iBitrate = 64000; break;
                case 7: iBitrate = 32000; break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return iBitrate;
    }

    /**
     * Long label resource for the sample-rate code; 0 for codes outside 1 to 6.
     */
    public int getSampleRateStringID()
	{
        int iResStringID = 0;

        try
        {
    		switch (iSampleRate)
    		{
                case 1: iResStringID = R.string.sample_rate_44; break;
                case 2: iResStringID = R.string.sample_rate_32; break;
    			case 3: iResStringID = R.string.sample_rate_22; break;
                case 4://DEFAULT
    				iResStringID = R.string.sample_rate_16; break;
                case 5: iResStringID = R.string.sample_rate_11; break;
                case 6: iResStringID = R.string.sample_rate_8; break;
    		}	
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

		return iResStringID;
	}

    /**
     * Short label variant with the same code mapping as getSampleRateStringID.
     */
    public int getSampleRateStringIDShort()
    {
        int iResStringID = 0;

        try
        {
            switch (iSampleRate)
            {
                case 1: iResStringID = R.string.sample_rate_44_s; break;
                case 2: iResStringID = R.string.sample_rate_32_s; break;
                case 3: iResStringID = R.string.sample_rate_22_s; break;
                case 4://DEFAULT
                    iResStringID = R.string.sample_rate_16_s; break;
                case 5: iResStringID = R.string.sample_rate_11_s; break;
                case 6: iResStringID = R.string.sample_rate_8_s; break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return iResStringID;
    }

    /**
     * Example: code 5 gives 11025 and code 1 gives 44100. An unknown code gives 0, which is not a
     * usable rate.
     */
    public int getSampleRate()
	{
        int iSampleRateFinal = 0;

        try
        {
    		switch (iSampleRate)
    		{
    			case 1: iSampleRateFinal = 44100; break;
    			case 2:	iSampleRateFinal = 32000; break;
    			case 3:	iSampleRateFinal = 22050; break;
                case 4://DEFAULT
    				iSampleRateFinal = 16000; break;
    			case 5:	iSampleRateFinal = 11025; break;
    			case 6:	iSampleRateFinal = 8000; break;
    		}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return iSampleRateFinal;
	}
	
	/**
	 * An input channel mask for the stereo option; getChannelCount gives the matching count, so
	 * the two must change together.
	 */
	public int getChannelConf()
	{
        int iChanConf = AudioFormat.CHANNEL_IN_MONO;

        try
        {
    		if (bRecordStereo)
                iChanConf = AudioFormat.CHANNEL_IN_STEREO;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

		return iChanConf;
	}

    /**
     * 1 for mono, 2 for stereo, matching the mask from getChannelConf.
     */
    public int getChannelCount()
    {
        int iChanCount = 1;

        try
        {
            if (bRecordStereo)
                iChanCount = 2;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return iChanCount;
    }

	/**
	 * FORMAT_3GP is labelled with the rec_fmt_amr resources; unknown formats give 0.
	 */
	public int getRecordingFormatStringID()
	{
		int iResStringID = 0;

        try
        {
            switch (iRecordingFormat)
            {
                case FORMAT_WAV: iResStringID = R.string.rec_fmt_wav; break;
                case FORMAT_M4A: iResStringID = R.string.rec_fmt_m4a; break;
                case FORMAT_3GP: iResStringID = R.string.rec_fmt_amr; break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

		return iResStringID;
	}

    /**
     * Short label variant with the same mapping as getRecordingFormatStringID.
     */
    public int getRecordingFormatStringIDShort()
    {
        int iResStringID = 0;

        try
        {
            switch (iRecordingFormat)
            {
                case FORMAT_WAV: iResStringID = R.string.rec_fmt_wav_s; break;
                case FORMAT_M4A: iResStringID = R.string.rec_fmt_m4a_s; break;
                case FORMAT_3GP: iResStringID = R.string.rec_fmt_amr_s; break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return iResStringID;
    }

    public boolean isWaveFormat()
    {
        boolean bWaveFormat = false;

        try
        {
            bWaveFormat = iRecordingFormat == FORMAT_WAV;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bWaveFormat;
    }

	/**
	 * "bin" is kept for any format code other than WAV, M4A or 3GP.
	 */
	public String getRecordingFormatFileExt()
	{
		String strExt = "bin";

        try
        {
            switch (iRecordingFormat)
            {
                case FORMAT_WAV: strExt = "wav"; break;
                case FORMAT_M4A: strExt = "m4a"; break;
                case FORMAT_3GP: strExt = "3gp"; break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return strExt;
	}

    /**
     * Label resource for the audio source code; 0 for codes outside 1 to 4.
     */
    public int getAudioSourceStringID()
    {
        int iResStringID = 0;

        try
        {
            switch (iAudioSource)
            {
                case 1: iResStringID = R.string.aud_src_default; break;
                case 2: iResStringID = R.string.aud_src_main_mic; break;
                case 3: iResStringID = R.string.aud_src_camera_mic; break;
                case 4: iResStringID = R.string.aud_src_phone_call; break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return iResStringID;
    }

    /**
     * Example: code 3 gives CAMCORDER; code 1 or any unknown code keeps DEFAULT.
     */
    public int getAudioSource()
    {
        int iAudioSrc = MediaRecorder.AudioSource.DEFAULT;

        try
        {
            switch (iAudioSource)
            {
                case 2:
                    iAudioSrc = MediaRecorder.AudioSource.MIC;
                    break;
                case 3:
                    iAudioSrc = MediaRecorder.AudioSource.CAMCORDER;
                    break;
                case 4:
                    iAudioSrc = MediaRecorder.AudioSource.VOICE_CALL;
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return iAudioSrc;
    }

}
