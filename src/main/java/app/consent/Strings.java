/*
 * Maps short names to R.string resource ids for the ad, share and support helpers; each field is a
 * constant int id, not the text.
 */
package app.consent;

import com.cyvania.voicerec.R;

/**
 * String resources the ad and dialog helpers show.
 */
public class Strings {
    public static final int ok = R.string.ok;
    public static final int interstitialAdUnitId = R.string.interstitial_ad_unit_id;
    public static final int shareSubject = R.string.share_subject;
    public static final int shareChooserTitle = R.string.share_chooser_title;
    public static final int supportEmailToast = R.string.support_email_toast;
}
