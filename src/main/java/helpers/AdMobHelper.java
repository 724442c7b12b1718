package helpers;

import android.content.Context;

/**
 * Created by AppApplication at start-up; it keeps the application context for the ad code.
 */
public class AdMobHelper {
    final Context context;

    public AdMobHelper(Context context) {
        this.context = context;
    }
}
