/*
 * Holds a flat set of strings: log and error texts, keys, SQL fragments, format patterns, a MIME
 * type, a file extension and class names. The class has no methods, and nothing in it reads these
 * fields. Each field is static but not final, so an assignment from any code changes the value
 * every later reader sees. Because they are not constants, none can serve as a switch case label.
 */
package androidx.viewpager.widget.constants;

public class ViewPagerConstants {
	public static String VERSION_KEY = "version";
	public static String CUSTOM_CLICK_LISTENER_CLASS = "com.google.android.gms.ads.internal.formats.client.IOnCustomClickListener";
	public static String MEDIA_SURFACE_DESTROYED_LOG = "AdMediaPlayerView surface destroyed";
	public static String BLOB_TYPE = "BLOB";
	public static String MIDI_EXTENSION = ".mid";
	public static String VIDEO_3GPP_MIME = "video/3gpp";
	/**
	 * Has one %s slot, so String.format(SET_PROGRESS_IGNORED_MESSAGE, id) places the id inside the
	 * parentheses; calling it with no argument throws MissingFormatArgumentException.
	 */
	public static String SET_PROGRESS_IGNORED_MESSAGE = "Ignoring setProgressAsync(...). WorkSpec (%s) is not in a RUNNING state.";
	public static String PATH_DATA_KEY = "pathData";
	public static String MEASUREMENT_ENABLED_LOG = "Setting app measurement enabled (FE)";
	public static String SHORT_PREFIX_KEY = "_f";
	public static String ENCODED_STRING = "ZZ4V/Y3/WcXV1iobSsNLXr6TJ7vZy9r1U0ttG6Pb6Z4=";
	/**
	 * Ends in a colon and space so a path can be appended directly.
	 */
	public static String CRASHLYTICS_DELETED_FS_LOG = "Deleted previous Crashlytics file system: ";
	/**
	 * A complete SQLite statement that only succeeds on a table that lacks the column; running it
	 * a second time fails with a duplicate column error.
	 */
	public static String ADD_APP_STORE_COLUMN_SQL = "ALTER TABLE apps ADD COLUMN app_store TEXT;";
	public static String ZZN_MARKER = "zzn";
	/**
	 * String.format(INSTANTIATE_FAILED_FORMAT, "Foo") yields "Could not instantiate Foo."
	 */
	public static String INSTANTIATE_FAILED_FORMAT = "Could not instantiate %s.";
	public static String FRAGMENT_KEY = "fragment";
	public static String ZERO_STRING = "0";
	public static String NETWORK_PARSE_COMPLETE_EVENT = "network-parse-complete";
	public static String HARDWARE_VALUE = "hardware";
	public static String MAIN_THREAD_REQUIRED_MSG = "Method must be call on main thread.";
	public static String FEATURE_UNAVAILABLE_MSG = "This feature is not available on the device.";
	public static String USER_AGENT_HEADER = "User-Agent";
	public static String FIRST_FRAME_SYNC_ERROR = "First frame does not start with sync code.";
	public static String CONNECTION_FAILURE_MSG = "Connection failure";
	public static String REFERRER_BROADCAST_DEPRECATED_MSG = "Install Referrer Broadcasts are deprecated";
	/**
	 * Ends at an equals sign with no closing brace, so the size value and the rest of the text are
	 * appended after it.
	 */
	public static String EVENT_STORE_CONFIG_PREFIX = "EventStoreConfig{maxStorageSizeInBytes=";
	public static String RESIZE_OUT_OF_SCREEN_MSG = "Resize location out of screen or close button is not visible.";
	public static String USER_ATTRIBUTES_TABLE = "user_attributes";
	public static String INVALID_PROTOCOL_MSG = "Invalid protocol.";
	/**
	 * Padded with a space on each side so it can sit straight between two SQL conditions, as in a
	 * + AND_NOT_SQL + b.
	 */
	public static String AND_NOT_SQL = " AND NOT ";
	public static String REWARDED_INTERSTITIAL_TYPE = "REWARDED_INTERSTITIAL";
	public static String REWARDED_TYPE = "rewarded";
	public static String FORCE_STOP_RUNNABLE_TAG = "ForceStopRunnable";
	public static String IS_PUB_MISCONFIGURED_KEY = "is_pub_misconfigured";
	public static String CONTAINED_IN_SCROLL_VIEW_KEY = "contained_in_scroll_view";
	public static String PHENOTYPE_PACKAGE = "com.google.android.gms.phenotype";
	public static String CONTENT_ENC_ALGO_PREFIX = "ContentEncAlgo ";
	public static String BILLING_CLIENT_TAG = "BillingClient";
	public static String START_OFFSET_KEY = "startOffset";
	/**
	 * The trailing names are plain text, not format specifiers, so String.format returns it
	 * unchanged.
	 */
	public static String UNKNOWN_PARAM_MSG = "Unknown value for param. event, param";
	public static String HMAC_KEY_TYPE_URL = "type.googleapis.com/google.crypto.tink.HmacKey";
	public static String TO_STRING_ERROR_MSG = "Error forming toString output.";
}
