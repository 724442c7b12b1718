// Stand-in for Firebase Analytics' FirebaseAnalytics: logs each event with its parameters to android.util.Log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public final class FirebaseAnalytics {

    private static final String TAG = "Analytics";
    private static FirebaseAnalytics instance = null;

    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    /** The one instance for the application of the given context. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new FirebaseAnalytics(appContext);
        }
        return instance;
    }

    /** Logs the event name and its parameters, sorted by key. */
    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("event ").append(name);
        if (params != null) {
            line.append(" {");
            String separator = "";
            for (String key : new TreeSet<>(params.keySet())) {
                line.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
            line.append('}');
        }
        Log.i(TAG, line.toString());
    }
}
