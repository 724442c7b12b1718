package app.ads.consent;

import consentsdk.DebugConfig;
import consentsdk.DeviceIdProvider;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug settings. Debug mode is on when the debug check passes, when the
 * device is one of the test devices, or when it is forced.
 */
public class AdRequestConfig {

    private final boolean debugEnabled;
    private final int count;

    /**
     * Only count is read from the builder; the debug flag is passed in separately because build()
     * decides it from several conditions.
     */
    AdRequestConfig(boolean debugEnabled, Builder builder) {
        this.debugEnabled = debugEnabled;
        this.count = builder.count;
    }

    /**
     * Builder for AdRequestConfig.
     */
    public static class Builder {
        private final Context context;
        private final List testDeviceIds = new ArrayList<>();
        private int count = 0;
        private boolean forceDebug;

        public Builder(Context context) {
            // Holds the application context rather than the given one, so the builder never keeps
            // an activity alive.
            this.context = context.getApplicationContext();
        }

        public AdRequestConfig build() {
            boolean debugEnabled = DebugConfig.isEnabled(true);
            // Listed test devices and forced debug also turn debug mode on
            if (debugEnabled || testDeviceIds.contains(DeviceIdProvider.getDeviceId(context)) || forceDebug) {
                // Any one of the three conditions is enough to turn debug mode on.
                return new AdRequestConfig(true, this);
            }
            // Reached only when every condition failed, so debugEnabled is false here.
            return new AdRequestConfig(debugEnabled, this);
        }
    }

    public int getCount() {
        return count;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }
}
