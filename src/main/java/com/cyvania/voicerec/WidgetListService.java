/*
 * Gives each widget list a WidgetViewsFactory, built from the adapter intent that WidgetProvider
 * fills with the widget id.
 */
package com.cyvania.voicerec;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.recorder.WidgetViewsFactory;

/**
 * Hands the widget's list its rows.
 */
public class WidgetListService extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        return new WidgetViewsFactory(getApplicationContext(), intent);
    }
}
