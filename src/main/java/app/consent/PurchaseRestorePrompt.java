/*
 * Offers the remove-ads purchase in a dialog, at most once per interval, and leaves the buying
 * itself to the caller's ConfirmListener. The time of the last offer is kept in ConsentState, both
 * in lastRemoveAdsDialogMillis and in a preference.
 */
package app.consent;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.cyvania.voicerec.R;

/**
 * After a full-screen ad, offers the remove-ads purchase, at most once a day and only while ads
 * are shown.
 */
public class PurchaseRestorePrompt {

    /**
     * 86400000 ms is 24 hours, so an offer shown at noon allows the next one from noon the next
     * day.
     */
    static final long INTERVAL_MILLIS = 86400000L;

    public interface ConfirmListener {
        void onConfirm();
    }

    public void show(AdConsentActivity activity, AppApplication app, ConsentState settings, final ConfirmListener listener) {
        if (!app.isAdsAllowed() || activity.isFinishing()
                || System.currentTimeMillis() - settings.lastRemoveAdsDialogMillis < INTERVAL_MILLIS)
            return;
        // The time is saved in memory and in the preference before the dialog opens, so a dialog
        // that is dismissed still counts for the interval.
        settings.lastRemoveAdsDialogMillis = System.currentTimeMillis();
        settings.putLongPref("LastRemoveAdsDialogShowMillis", settings.lastRemoveAdsDialogMillis);
        activity.createDialogBuilder()
                .setTitle(R.string.remove_ads_offer_title)
                .setMessage(R.string.remove_ads_offer_message)
                .setPositiveButton(R.string.remove_ads, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }
}
