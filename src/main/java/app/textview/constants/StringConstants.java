/*
 * Holds string literals used as log tags, preference and flag keys, message texts, class and
 * method names, intent actions and punctuation. It has no behaviour of its own. The fields are
 * public static and not final, so they are not compile-time constants and any code can reassign
 * them for all readers.
 */
package app.textview.constants;

public class StringConstants {
    public static String directionUp = "up";
    /**
     * Includes the leading dot, unlike the extensions in Settings.getFileExtension, which have
     * none.
     */
    public static String m4aExtension = ".m4a";
    public static String faTag = "FA";
    public static String googleAnalyticsKey = "GOOGLE_ANALYTICS";
    /**
     * Message texts such as this one can be concatenated with other values before logging or
     * throwing.
     */
    public static String nativeEngineErrorMessage =
            "Not an instance of native engine. This is most likely a transient error";
    public static String adOverlayHideErrorMessage =
            "Could not get ad overlay when hiding custom view.";
    /**
     * The loopback address with an https scheme.
     */
    public static String localhostUrl = "https://127.0.0.1";
    public static String outOfQuotaPolicyKey = "out_of_quota_policy";
    public static String clickEvent = "click";
    public static String unknownValue = "UNKNOWN";
    public static String conscryptProvider = "Conscrypt";
    public static String byteType = "byte";
    /**
     * Class names such as this one are kept as fully qualified strings, in the form used to look
     * up a class or component by name.
     */
    public static String inAppReviewServiceClass =
            "com.google.android.finsky.inappreviewservice.InAppReviewService";
    public static String cisPrefix = "_cis";
    public static String viewModelStoresSeparator = ") ViewModelStores (";
    public static String focusDirectionMessage =
            "direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.";
    public static String signalCollectionFlag =
            "gads:signal_collection_without_rendering:enabled";
    public static String workerClassNameKey = "worker_class_name";
    public static String zzeKey = "zze";
    /**
     * A comma-separated pair, not one token.
     */
    public static String typeEntryList = "type,entry";
    public static String rtypeKey = "rtype";
    public static String metadataUtilTag = "MetadataUtil";
    public static String gassTag = "GASS";
    public static String componentRegistrarClass =
            "com.google.firebase.components.ComponentRegistrar";
    public static String processUtilsTag = "ProcessUtils";
    public static String fetchRtbInfoFlag =
            "gads:should_sample_fetch_rtb_info_exception:enabled";
    public static String dataCollectionStateMessage =
            "Default data collection state already set to";
    public static String jiKey = "ji";
    public static String zznKey = "zzN";
    public static String gesturesPdsFlag = "gads:gestures:pds:enabled";
    /**
     * The Java literal is two backslash characters; as a regular expression it matches a single
     * backslash.
     */
    public static String doubleBackslash = "\\\\";
    public static String stringType = "string";
    public static String nativeAdSignalsErrorMessage =
            "Unable to create native ad view signals JSON.";
    public static String adExposureMessage =
            "Not logging ad exposure. No active activity";
    /**
     * Written in the form of a PackageManager system feature name.
     */
    public static String televisionFeature = "android.hardware.type.television";
    public static String safelistedKey = "ga_safelisted";
    public static String groupType = "GROUP";
    public static String openParen = "(";
    public static String countryCodeCn = "CN";
    public static String intentServiceErrorMessage =
            "Unexpected error in onHandleIntent";
    /**
     * The trailing comma lets it be joined in front of further values.
     */
    public static String cancelledList = "cancelled,";
    /**
     * The leading period and trailing space let it sit between a prior message and an error text.
     */
    public static String errorMessageSuffix =
            ". ErrorMessage = ";
    public static String getValueName = "getValue";
    public static String ownerKey = "owner";
    public static String bindingServiceMessage =
            "Waiting to bind to the service.";
    public static String equalsSign = "=";
    /**
     * Holds the same value as equalsSign; the two fields are separate, and reassigning one leaves
     * the other unchanged.
     */
    public static String equalsSeparator = "=";
    public static String resolutionKey = "resolution";
    public static String isNotMainThreadName = "isNotMainThread";
    /**
     * Written in the form of an Android broadcast action name.
     */
    public static String connectivityChangeAction =
            "android.net.conn.CONNECTIVITY_CHANGE";
    public static String setOrientationPropertiesName =
            "setOrientationProperties";
}
