// Stand-in for the consent SDK's form request: the activity to show the consent form over and the listener for its result.
package consentsdk;

import android.app.Activity;

import app.ads.consent.ConsentForm;

public final class ConsentFormRequest {

    /** The activity the form is shown over. */
    final Activity activity;
    /** The caller's result listener; the loader answers through the callback given to loadForm instead. */
    final ConsentForm.ConsentFormResultListener listener;

    public ConsentFormRequest(Activity activity, ConsentForm.ConsentFormResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
}
