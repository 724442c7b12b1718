package app.consent;

import com.cyvania.voicerec.R;

/**
 * Messages of the purchase handling.
 */
public class AppStrings {
    public static final int purchaseRevokedMessage = R.string.purchase_revoked;
}
