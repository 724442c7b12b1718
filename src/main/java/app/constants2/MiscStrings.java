/*
 * Holds more shared text as public static String fields: keys, tags, messages, a column list, a
 * hex format pattern, a loopback URL and Base64 text kept as it is. As in the sibling constants
 * class, the fields are static and not final, so a reassignment changes what every reader sees.
 */
package app.constants2;

public class MiscStrings {

   public static String emptyString         = "";
   public static String oneValue            = "1";
   public static String eventContextSeparator = ", eventContext=";
   /**
    * %02X prints an int in uppercase hexadecimal, padded to at least two digits: 10 gives mhm1.0A
    * and 255 gives mhm1.FF, while 300 gives mhm1.12C because wider values are not cut.
    */
   public static String mhm1Format          = "mhm1.%02X";
   public static String productKey          = "product";
   public static String requireKey          = "require";
   public static String integerType         = "INTEGER";
   public static String stagingEnvironmentName = "LOG_ENVIRONMENT_STAGING";


   public static String parsingErrorPrefix  = "Error in parsing ";
   public static String unknownAesCmacVariantMessage = "Unknown AesCmacParametersParameters.Variant: ";
   /**
    * The list is comma-separated with no spaces, so code that pairs it with values must keep the
    * order app_id, name, set_timestamp, value.
    */
   public static String eventColumnsList    = "app_id,name,set_timestamp,value";
   public static String javaExtDirsProperty = "java.ext.dirs";
   public static String gpsValue            = "gps";
   public static String underValue          = "under";
   public static String zzdTag              = "zzd";
   public static String attributionReportingName = "AttributionReporting";
   public static String sourceName          = "source";
   public static String taskNullMessage     = "Task must not be null";
   public static String viewCartEvent       = "view_cart";
   public static String payloadBase64       = "XpvF2/uvRNELJ1euLlde/4Jw6HxaseM6XnxEZgh8F+D9gojVn7K9cNMJ3MeGBnay";
   public static String unshiftMethodName   = "unshift";
   public static String webvttCssParserName = "WebvttCssParser";
   public static String buildTwiceError     = "cannot call build() twice";
   public static String activityPausedLogTag = "AppActivityTracker.ActivityListener.onActivityPaused";
   public static String bmpExtension        = ".bmp";
   public static String adsByGoogleLabel    = "Ads by Google";
   public static String autoRefreshCachedSignalsFlag = "gads:auto_refresh_cached_signals:enabled";
   public static String setInspectorServerDataMethod = "setInspectorServerData";
   public static String adClickPath         = "/aclk";
   public static String playBillingBroadcastAction = "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST";
   public static String thisLabel           = "<this>";
   public static String base64Value1        = "y6emfCNhZ0kgm94Xn7mtTAzqT55FluzQgY4gK5Wl0vc=";
   public static String workManagerUtilClassName = "com.google.android.gms.ads.internal.util.IWorkManagerUtil";
   public static String mKey                = "m";
   public static String androidName         = "android";
   public static String aqTag               = "AQ";
   public static String base64Value2        = "mbdIWlqr/AIx3NpqoEZqhPYOK/hsicHKSTj8PTzGR/g=";
   public static String providerKey         = "provider";
   public static String nameKey             = "name";
   public static String code3002            = "3002";
   public static String arbTag              = "arb";
   public static String zzeTag              = "zze";
   public static String paidV2IdAndroidKey  = "paidv2_id_android";
   /**
    * A loopback address over https with no port, so the https default port 443 applies.
    */
   public static String localhostUrl        = "https://127.0.0.1";
   /**
    * Holds the same text as GeneralStrings.mainThreadError008 in a separate field, so reassigning
    * one does not change the other.
    */
   public static String mainThreadError008Alt = "#008 Must be called on the main UI thread.";

}
