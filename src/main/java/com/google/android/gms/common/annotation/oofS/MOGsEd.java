/*
 * Keeps a table of text constants as public static non-final fields with no methods, read directly
 * by other code. Any reassignment is seen by every later reader. The values include preference and
 * consent keys, error messages, enum-like names and a regular expression.
 */
package com.google.android.gms.common.annotation.oofS;

public class MOGsEd {
    public static String AbzjjE = "UNSPECIFIED";
    public static String BeEvUukbvv = "Mixing framework transitions and AndroidX transitions is not allowed. Fragment ";
    public static String CpCvnRvOZLXl = "nsl";
    public static String GoLlaAyZktCuG = "android.support.v4.media.description.MEDIA_URI";
    public static String IkQEPLvZd = "lifecycle";
    public static String KkeHVRGeCJQe = "ANALYTICS_STORAGE";
    /**
     * KoyKNhYrzXLXb and gHALHNwsvu both hold auto as separate fields, so changing one leaves the
     * other as it was.
     */
    public static String KoyKNhYrzXLXb = "auto";
    public static String KrNzwNqoAaVFWrd = "Parsing AesGcmParameters failed: ";
    public static String LOqvEoMcK = ") for fragment ";
    public static String LchNEsAXOK = " tokenCreationTimestamp";
    public static String MddUbzrIhFpSOoN = "sgtm_preview_key";
    /**
     * The percent-encoded form of a space, as used in URLs.
     */
    public static String MlQ = "%20";
    public static String SdHV = "ad_user_data";
    public static String TWl = "config_showMenuShortcutsWhenKeyboardPresent";
    public static String bCQuCQlbnvuWCOi = "original";
    public static String bwXmiuPM = "timp";
    public static String cayve = "activity";
    public static String fGnAlfgynIB = "ROOM";
    public static String gHALHNwsvu = "auto";
    public static String heXFbtaKhRhH = "release: Trying to acquire lock";
    public static String iPNequNUQKO = "Unsupported coreSbrFrameLengthIndex ";
    public static String jdWzkLrqvJfA = "called getResId() on ";
    public static String jecSEkArQdfFo = "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable";
    public static String jgeThinJIHUxXP = "RE";
    public static String mwOrVdPxBQoS = "APP_OPEN_AD";
    public static String nYoK = "GET_COOKIE_INFO";
    public static String oePNtRzsSJ = "pokeByte";
    public static String pMGCoKvPwbts = "write";
    public static String pmuwHTWaLHyiIFO = "https";
    public static String pnSZVVPCMtVG = "RtbRendererNative";
    public static String qocHuEojZIAY = "Operation is not supported for read-only collection";
    public static String rVMpYDKxKPJi = "target_origin";
    public static String rpcLBsz = "GET_WEB_CHROME_CLIENT";
    public static String uPvgbHlAfA = "must-revalidate";
    /**
     * Anchored pattern that matches a whole string equal to 1, true, t, on, yes or y. For example,
     * yes matches, while Yes, or yes with a trailing space, fails unless the caller adds
     * case-insensitive matching or trims first.
     */
    public static String uYogqco = "^(1|true|t|on|yes|y)$";
    public static String vlBwTqRzLG = "wasServiceAutoReconnected";
    public static String yMPCkIviCjivKUL = ", right=";
    public static String zlGwBQuKX = "Power Ballad";
    public static String zwbeXR = "VIDEO_HD_9_16_39S_APP_INSTALL";
}
