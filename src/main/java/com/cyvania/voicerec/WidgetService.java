/*
 * Refreshes every home-screen widget whose id is in the application's widget map, then stops
 * itself. Each start acquires a partial wake lock, applies the saved language, asks each widget's
 * list view to reload its data, and writes the no-recordings text when the recording list is
 * empty. Stopping leads to onDestroy, which releases the lock.
 */
package com.cyvania.voicerec;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.RemoteViews;

import java.util.Iterator;

public class WidgetService extends Service {

    PowerManager.WakeLock wakeLock;
    VoicerecApp app;
    public void acquireWakeLock()
    {
        try {
            // Releasing first means a repeated start does not leave an earlier lock held.
            releaseWakeLock();
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VoiceRecorderServiceWakeLock_PLAYER");
            wakeLock.acquire();
        }
        catch (Exception ex) {ex.printStackTrace();}
    }

    public void releaseWakeLock() {
        try {
            if (null != wakeLock) {
                wakeLock.release();
                wakeLock = null;
                return;
            }
        }
        catch (Exception ex) {ex.printStackTrace(); return;}
        // Reached only when no lock is tracked: a new lock with the same tag is built, released if
        // held, and the field is cleared.
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VoiceRecorderServiceWakeLock_PLAYER");
            if (wakeLock.isHeld())
                wakeLock.release();
            wakeLock = null;
        }
        catch (Exception ex) {}
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        try {
            super.onDestroy();
            releaseWakeLock();
        } catch (Exception e) {}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {

            acquireWakeLock();
            app = (VoicerecApp) getApplication();
            // Language value 1 selects English, matching entry value "1" in the language
            // preference.
            app.applyLanguage(app.settings.language == 1);

            Iterator<Integer> widgetIds = app.widgets.keySet().iterator();
            if (widgetIds.hasNext()) {
                AppWidgetManager mgr = AppWidgetManager.getInstance(app);
                while (widgetIds.hasNext()) {
                    Integer widgetId = widgetIds.next();
                    mgr.notifyAppWidgetViewDataChanged(widgetId, R.id.listViewWidget);
                    // Checked inside the loop, so each widget gets the empty text when there are
                    // no recordings.
                    if (app.recordings.size() <= 0) {
                        // No items: set the empty text directly
                        RemoteViews remoteViews = new RemoteViews(app.getPackageName(), R.layout.widget_list);
                        remoteViews.setTextViewText(R.id.empty_view, getResources().getString(R.string.no_recordings));
                        mgr.partiallyUpdateAppWidget(widgetId, remoteViews);
                    }
                }
            }
            // The refresh is one-shot, so the service ends here; on failure the catch releases the
            // lock directly before stopping.
            stopSelf();
        }
        catch (Exception e) {
            e.printStackTrace();
            releaseWakeLock();
            try {stopSelf();} catch (Exception ex) {ex.printStackTrace();}
        }

        // The system will not recreate the service if it is killed after this returns.
        return START_NOT_STICKY;
    }
}
