// Stand-in for the consent SDK's initialiser: makes sure the SDK is set up, once per process.
package consentsdk;

import android.util.Log;

public final class SdkInitializer {

    private static boolean initialized = false;

    private SdkInitializer() {
    }

    public static synchronized void ensureInitialized() {
        if (!initialized) {
            initialized = true;
            Log.i("ConsentSdk", "initialised");
        }
    }
}
