/*
 * Holds a flat table of text constants as public static fields that other code reads directly by
 * name. The class has no methods and no state beyond these values. The fields are not final, so
 * any code with access can reassign one at run time, and every later reader sees the new value.
 * The values mix SQL, permission names, log and error messages, preference keys and short tokens.
 */
package com.facebook.ads.internal.context.VlEu;

public class pxaadSpLTSMY {
    public static String AhCFhgM = "gsppack";
    public static String CDV = "string_value";
    public static String CcfvdDtKxfMLf = "CoordinatorLayout";
    public static String DZcGLAdp = "networkType";
    public static String EAZLKIItC = "zzF";
    public static String GNFdkwbq = "DROP TABLE IF EXISTS `WorkSpec`";
    public static String GaZNtUFBw = "zzaC";
    public static String GnPUsQcII = "<clinit>";
    public static String HpNlItZUO = "failed to load mediation ad: ErrorCode = ";
    /**
     * IOlyLPV and pitvdmfeAyFbFy hold the same text but are separate fields, so reassigning one
     * leaves the other unchanged.
     */
    public static String IOlyLPV = ")";
    public static String JjCGfgyRVfxRS = ", hyphenationFrequency=";
    public static String KkZKDCvcXdXW = "ResourceManagerInternal";
    public static String KoDaJe = "MZ";
    public static String MgNPpvzn = "context";
    public static String NTWPPJFJib = "android.permission.POST_NOTIFICATIONS";
    public static String PTDsKpW = "BINDING_DIED";
    public static String PfRNzyYozU = "The device doesn't have valid Play Billing Lab.";
    public static String QoPJAJiquLIT = "DEVELOPER_ERROR";
    public static String RQi = "slice";
    public static String RmZkkhdSjvLEB = "google_analytics_default_allow_ad_storage";
    /**
     * Holds the tel: URI scheme prefix, so appending a number to it forms a dial URI such as
     * tel:5550100.
     */
    public static String WKzKugfSAFODyq = "tel:";
    public static String WkLpsZTVBFqqt = "npa_reset";
    public static String ZDtNl = "fg_show";
    public static String bmtLIsIfPpTMd = "rewards";
    public static String busVY = "Invalid scion state in identity";
    /**
     * cLbB and eLg hold digits as strings, so comparing them with numbers needs parsing first.
     */
    public static String cLbB = "3";
    public static String dMnUyUQ = "[DEFAULT]";
    public static String dONk = "gads:omid:enabled";
    public static String eLg = "741296643";
    public static String ejILbxoSJir = "Unsupported audio object type: ";
    public static String fvQWCzOvxZgP = "x";
    public static String gTpPkt = "TSO2";
    public static String gaIVliSyFBxzoe = "onAdFailedToLoad";
    public static String grKwoz = "super.onSaveInstanceState()";
    public static String hItMcqOGe = "BillingClient";
    public static String iSK = "ClientApiBroker.getOutOfContextTester";
    public static String jloqp = "ChainRun ";
    public static String kXZRoPW = "Constraint";
    public static String ktyiXqCtHbuvpg = "DISCNUMBER";
    public static String lJCNpSEaCtx = "impression";
    public static String lPu = "text/html";
    public static String mLwpPZUQaKPVZQ = "}";
    public static String njOINfl = ", modelClass=";
    public static String oXYuhCjp = "com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator";
    public static String pitvdmfeAyFbFy = ")";
    public static String qExIhuZ = "DeadObjectException thrown while running ApiCallRunner.";
    public static String qYsxpVXSLJGX = "zzv";
    public static String rdHXdSQ = "c2.android.opus.decoder";
    public static String rgcGXoBbMIvbiJx = "RSA";
    public static String tNdlyIAjiRPS = "origin=";
    public static String txts = "action";
    public static String uXCxwNvdJQrR = "gads:drop_is_sidewinder:enabled";
    /**
     * Several values, such as this one, jloqp and JjCGfgyRVfxRS, end in a space, a separator or an
     * equals sign, so they read as the leading part of a message to which a value is appended.
     */
    public static String uyMMKQS = ", but only 0x";
    public static String zmi = "dma_consent_settings";
}
