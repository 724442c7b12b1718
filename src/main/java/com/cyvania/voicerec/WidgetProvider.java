/*
 * Binds the list of each placed widget to WidgetListService and gives its rows one launch
 * template. It also keeps VoicerecApp.widgets in step with the widgets that exist, so
 * notifyWidgets knows when to start WidgetService.
 */
package com.cyvania.voicerec;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import app.consent.AppApplication;

/**
 * The home-screen widget: the recordings list, whose rows open MainActivity on that recording.
 */
public class WidgetProvider extends AppWidgetProvider
{
    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds)
    {
        VoicerecApp app = (VoicerecApp) context.getApplicationContext();
        for (int id : appWidgetIds)
        {
            // Registers or refreshes the id, so notifyWidgets sees at least one widget.
            app.widgets.put(id, System.currentTimeMillis());

            Intent service = new Intent(context, WidgetListService.class);
            service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
            // The data URI is built from the extras so that the service intent of each widget
            // differs; intents that differ only in extras compare equal, and widgets would
            // otherwise share one adapter.
            service.setData(Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_list);
            views.setRemoteAdapter(R.id.listViewWidget, service);
            views.setEmptyView(R.id.listViewWidget, R.id.empty_view);

            // The rows fill in their own extras, so the template must stay mutable.
            Intent open = new Intent(context, MainActivity.class);
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The request code is the widget id, so each widget keeps its own PendingIntent.
            views.setPendingIntentTemplate(R.id.listViewWidget, PendingIntent.getActivity(context, id, open, AppApplication.pendingFlagCurrent));
            manager.updateAppWidget(id, views);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        VoicerecApp app = (VoicerecApp) context.getApplicationContext();
        // Once the last id is removed, notifyWidgets no longer starts WidgetService.
        for (int id : appWidgetIds)
            app.widgets.remove(id);
    }
}
