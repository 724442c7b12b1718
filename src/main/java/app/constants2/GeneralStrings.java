/*
 * Holds shared text as public static String fields: log and error messages, map or bundle keys,
 * two SQL fragments, fully qualified interface and class names, colon-separated setting keys and a
 * format pattern. Nothing here computes anything, and readers take the values directly. The fields
 * are static and not final, so an assignment anywhere changes the value every later reader sees.
 */
package app.constants2;

public class GeneralStrings {

   public static String emptyBracesText     = "{}";
   public static String thisParameterName   = "<this>";

   public static String creationTimestampKey = "creation_timestamp";
   public static String zzcTag              = "zzc";
   public static String definedByJavascriptValue = "DEFINED_BY_JAVASCRIPT";
   /**
    * Ends with a space so that a reason or class loader description appended directly stays
    * separated from the text.
    */
   public static String threadContextClassLoaderError = "Failed to get thread context classloader ";
   /**
    * Has one positional parameter, the work_spec_id to match. Each selected column is aliased to
    * its own name, so result lookups by column name use work_spec_id and system_id.
    */
   public static String selectSystemIdInfoQuery = "SELECT `SystemIdInfo`.`work_spec_id` AS `work_spec_id`, `SystemIdInfo`.`system_id` AS `system_id` FROM SystemIdInfo WHERE work_spec_id=?";
   public static String loadAdMainThreadError = "loadAd must be called on the main UI thread.";
   public static String firstPartyApiTag    = "1P_API";
   public static String droppedFramesKey    = "droppedFrames";
   public static String midiMimeType        = "audio/midi";
   /**
    * Like the other separator fields, this starts with a comma and space and ends with an equals
    * sign, so it joins a preceding field to the next value in name=value description text.
    */
   public static String sessionIndexSeparator = ", sessionIndex=";
   public static String gesturesPaosFlag    = "gads:gestures:paos:enabled";
   public static String muteAudioValue      = "MUTE_AUDIO";
   public static String containerPrefix     = "Container ";
   public static String missingUrlsError    = "URLs missing in canOpenURLs GMSG.";
   public static String unexpectedStateMessage = "unexpected state: ";
   /**
    * Fully qualified names such as this one match only when compared character for character,
    * package included.
    */
   public static String clientApiClassName  = "com.google.android.gms.ads.internal.ClientApi";
   public static String cornsilkColor       = "cornsilk";
   public static String forSeparator        = " for ";
   public static String bracketedSpaceText  = "[ ]";
   public static String dmTag               = "dm";
   public static String zzsTag              = "zzS";
   public static String parameterKeySeparator = ", parameterKey=";
   public static String sourceKey           = "source";
   public static String initCallbackNullMessage = "initCallback cannot be null";
   public static String automaticValue      = "AUTOMATIC";
   public static String getLifecycleNullMessage = "getLifecycle() returned null in ComponentActivity's constructor. Please make sure you are lazily constructing your Lifecycle in the first call to getLifecycle() rather than relying on field initialization.";
   public static String zmTag               = "ZM";
   public static String verifyColumnsError  = "Failed to verify columns on table that was just created";
   public static String initializationCallbackClassName = "com.google.android.gms.ads.internal.initialization.IInitializationCallback";
   /**
    * Ends with the word appId and no separator, so appended text follows it with no space unless
    * the caller adds one.
    */
   public static String insertTriggerUriError = "Failed to insert trigger URI (got -1). appId";
   public static String deviceKey           = "device";
   /**
    * Ends with "in" and a space, so the caller must append a parenthesized id list such as (1,2,3)
    * for the statement to be valid SQL.
    */
   public static String incrementAttemptsQuery = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in ";
   public static String runAttemptCountKey  = "run_attempt_count";
   public static String customPrefix        = "custom:";
   public static String mainThreadError008  = "#008 Must be called on the main UI thread.";
   public static String signalsKey          = "signals";
   public static String encryptedBlobSeparator = ", encryptedBlob=";
   public static String crunchyValue        = "CRUNCHY";
   public static String invalidWireTypeError = "Protocol message tag had invalid wire type.";
   public static String notAttachedBufferMessage = "not attached to a buffer";
   public static String seqnumPlaceholder   = "@gw_seqnum@";
   public static String unregisteringHandlerMessage = "Unregistering eventhandler: ";
   public static String noDataModeEventsKey = "no_data_mode_events";
   public static String alreadyResumedMessage = "Already resumed";
   public static String fireAnalyticsName   = "fire-analytics";
   public static String remoteCallError007  = "#007 Could not call remote method.";
   public static String bumpNestingPrefix   = "Bump nesting in ";
   public static String ffrSuffix           = "_ffr";
   public static String colonSeparator      = " : ";
   public static String outStateKey         = "outState";
   public static String appInstallListenerClassName = "com.google.android.gms.ads.internal.formats.client.IOnAppInstallAdLoadedListener";
   public static String unexpectedParameterTypeMessage = "Unexpected parameter type for parameter";
   public static String skippingMessage     = "Skipping.";
   /**
    * Takes two %s arguments in order: String.format with "load" and 500 gives load-timeout-giveup
    * [timeout=500].
    */
   public static String timeoutGiveupFormat = "%s-timeout-giveup [timeout=%s]";

}
