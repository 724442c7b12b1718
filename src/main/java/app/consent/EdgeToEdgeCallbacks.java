/*
 * Registered by AppApplication.onCreate from API 35, it attaches a window-insets listener to the
 * root view of each created activity. The listener pads that root by the system bar, display
 * cutout and keyboard insets and picks light or dark bar icons from app.appMode. It then consumes
 * the insets so child views do not pad again. The other lifecycle callbacks do nothing.
 */
package app.consent;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

class EdgeToEdgeCallbacks implements android.app.Application.ActivityLifecycleCallbacks {

    public void onActivityCreated(final Activity activity, Bundle bundle) {
            // Set in onActivityCreated, before the views receive insets. It runs again on each
            // insets change, such as the keyboard opening.
            ViewCompat.setOnApplyWindowInsetsListener(activity.getWindow().getDecorView().getRootView(), (view, windowInsets)  -> {
                // The union takes the largest inset on each side: the bottom is the keyboard
                // height while it is open and the navigation bar height otherwise.
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout() | WindowInsetsCompat.Type.ime());
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                
                boolean lightBarIcons = false;
                // Modes 1, 6, 8 and 9 set the flag; mode 12 sets it only when the night bits
                // equal UI_MODE_NIGHT_YES.
                if (app.appMode == 1 || app.appMode == 6) {
                    lightBarIcons = true;
                } else if ((app.appMode == 12 && (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) || app.appMode == 8 || app.appMode == 9) {
                    lightBarIcons = true;
                }

                // The light-appearance flag is the inverse of lightBarIcons: true means dark
                // icons, so a true lightBarIcons draws light icons for dark bars. Example: mode 12
                // in night mode gets light icons, and mode 12 in day mode gets dark icons.
                WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView()).setAppearanceLightStatusBars(!lightBarIcons);
                WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView()).setAppearanceLightNavigationBars(!lightBarIcons);

                // CONSUMED stops the insets from reaching child views.
                return WindowInsetsCompat.CONSUMED;
            });
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    EdgeToEdgeCallbacks(AppApplication application) {
        super();
        app = application;
    }

    /**
     * appMode is read on each insets pass, so a change takes effect on the next pass.
     */
    final AppApplication app;

}
