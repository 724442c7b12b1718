package app.consent;

import android.content.DialogInterface;

import com.cyvania.voicerec.R;

/**
 * The rating gate. It passes once the rating is done or has been asked for twice; before that it
 * asks for a rating, at most once a day, when the app-specific condition holds.
 */
public class ConsentGate {

    static final long ASK_INTERVAL_MILLIS = 86400000L;

    public boolean check(AdConsentActivity activity, final AppApplication app, final ConsentState settings, boolean condition) {
        if (settings.shouldAskForRating())
            return true;
        if (condition && !activity.isFinishing()
                && System.currentTimeMillis() - settings.lastAskForRateMillis > ASK_INTERVAL_MILLIS) {
            settings.lastAskForRateMillis = System.currentTimeMillis();
            settings.putLongPref("LastAskForRateMillis", settings.lastAskForRateMillis);
            settings.incrementRatingCounter();
            activity.createDialogBuilder()
                    .setTitle(R.string.rate_title)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            settings.markRatingDone();
                            app.openStoreUrl();
                        }
                    })
                    .setNegativeButton(R.string.rate_later, null)
                    .show();
        }
        return false;
    }
}
