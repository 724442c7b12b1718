/*
 * Holds another flat group of strings: log and error texts, keys, algorithm and type names, a flag
 * name, separators and one range pattern. No field is read or computed inside the class. Each is a
 * static, non-final String, so a reassignment from any code is visible to every later reader.
 */
package androidx.work.messages;

public class WorkConstants {
	public static String CONSTANT_1098 = "1098";
	public static String APP_CONTEXT_KEY = "app_context";
	public static String SHA384_ALGORITHM = "SHA384";
	public static String ADLOADER_BUILD_ERROR_MSG = "Failed to build AdLoader.";
	public static String IMMERSIVE_PLAYER_STOP_LOG = "AdImmersivePlayerView stop";
	public static String ENGINE_PENDING_UPDATE_LOG = "getEngine (PENDING_UPDATE): Lock released";
	public static String ACTION_CLEAR_A11Y_FOCUS = "ACTION_CLEAR_ACCESSIBILITY_FOCUS";
	public static String SUPER_CALL_DEFAULT_ARGS_MSG = "Super calls with default arguments not supported in this target, function: toCancellationException";
	/**
	 * The space on each side lets it join two values, e.g. "a" + FOR_SEPARATOR + "b" gives "a for
	 * b".
	 */
	public static String FOR_SEPARATOR = " for ";
	public static String PACT_ERROR_JSON_MSG = "Error creating PACT Error Response JSON: ";
	public static String MEDIA_ERROR_UNSUPPORTED_CODE = "MEDIA_ERROR_UNSUPPORTED";
	public static String CRASHLYTICS_DEV_TOKEN_HEADER = "X-CRASHLYTICS-DEVELOPER-TOKEN";
	public static String ANIMATION_NULL_MSG = "Animation cannot be null";
	public static String SUBSCRIPTION_UNSUPPORTED_MSG = "In-app billing API does not support subscription on this device.";
	public static String APP_ID_KEY = "app_id";
	public static String MAIN_EVENT_NOT_FOUND_MSG = "Main event not found";
	public static String CASCADE_ACTION = "CASCADE";
	/**
	 * Ends in a colon and space so the failure detail can be appended.
	 */
	public static String HMAC_PARAMS_PARSE_ERROR_MSG = "Parsing HmacParameters failed: ";
	public static String FIRST_EXPOSURE_UNSET_MSG = "First ad exposure time was never set";
	/**
	 * Starts with a space because a value is prepended, e.g. "12" + FRAGMENT_SAMPLE_COUNT_MSG.
	 */
	public static String FRAGMENT_SAMPLE_COUNT_MSG = " is greater than fragment sample count";
	public static String A_POSITION_ATTRIBUTE = "aPosition";
	public static String ZZF_MARKER = "zzf";
	public static String ISCS_MARKER = "iscs";
	public static String REQUEST_URL_ERROR_MSG = "Error building request URL: ";
	public static String DOUBLE_TYPE = "DOUBLE";
	public static String AUDIENCE_NETWORK_NAME = "FBAudienceNetwork";
	public static String INEFFICIENT_WRITE_STRING_NO_TAG_NAME = "inefficientWriteStringNoTag";
	/**
	 * Takes a String and then two integers, in that order. String.format(OUT_OF_RANGE_FORMAT, "n",
	 * 0, 10) gives "n is out of range of [0, 10] (too high)". A non-integer passed for a %d throws
	 * IllegalFormatConversionException.
	 */
	public static String OUT_OF_RANGE_FORMAT = "%s is out of range of [%d, %d] (too high)";
	public static String INVALID_ASPECT_RATIO_MSG = "Invalid aspect ratio";
	public static String EXTRA_PARAMS_UNSUPPORTED_CODE = "EXTRA_PARAMS_NOT_SUPPORTED";
	/**
	 * The leading comma and the trailing equals sign place it between an earlier field and the
	 * number that follows.
	 */
	public static String PSS_SEPARATOR = ", pss=";
	public static String HEIGHT_KEY = "height";
	public static String X_PAIR_STRING = "xx";
	public static String FACEBOOK_MEDIATION_PACKAGE = "com.google.ads.mediation.facebook";
	public static String MISSING_APP_ID_MSG = "Failed to load the ad because app ID is missing.";
	public static String TIMESTAMP_KEY = "timestamp";
	/**
	 * The trailing names are plain text rather than placeholders.
	 */
	public static String UPLOAD_TIME_SPAN_MSG = "Storing bundle outside of the max uploading time span. appId, now, timestamp";
	public static String MUSIC_TYPE = "MUSIC";
	public static String NULL_PENDING_INTENT_MSG = "Null pendingIntent";
	public static String EQUALS_SEPARATOR = " = ";
	public static String CSI_CONFIG_ERROR_MSG = "Cannot config CSI reporter.";
	public static String MAX_RENDERERS_FLAG = "gads:parallel_rendering:max_renderers";
	public static String EMPTY_STRING = "";
	public static String TRIGGER_MAX_DELAY_KEY = "trigger_max_content_delay";
	public static String NATIVE_AD_VIEW_CREATOR_CLASS = "com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegateCreator";
	public static String REMOTE_EXCEPTION_NOTIFY_MSG = "RemoteException when notifyAdLoad is called";
	public static String CREATE_REWARDED_AD_METHOD = "create_rewarded_ad";
}
