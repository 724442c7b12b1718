// Stand-in for the consent SDK's consent form: showing it displays nothing and answers at once with success (a null ConsentInfo).
package app.ads.consent;

import android.app.Activity;

public class ConsentForm {

    /** Told when the form is done: null on success, else the error. */
    public interface ConsentFormResultListener {
        void onConsentFormResult(ConsentInfo info);
    }

    public ConsentForm() {
    }

    public void show(Activity activity, ConsentFormResultListener listener) {
        if (listener != null) {
            listener.onConsentFormResult(null);
        }
    }
}
