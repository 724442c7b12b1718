package app.consent;

import com.cyvania.voicerec.R;

/**
 * Layouts the ad helpers inflate.
 */
public class Layouts {
    public static final int interstitialLoadingDialog = R.layout.dialog_interstitial_loading;
}
