/*
 * Builds the rows of a home-screen widget list from app.listRecordingsWidget. At most
 * setts.iWidgetListItemsLimit recordings are shown, followed by a single "+N recordings" row when
 * the list is longer. getCount and getViewAt both compute this with showMoreItem from the current
 * list size. Each row carries a fill-in intent with either the recording's file path or a "more"
 * flag.
 */
package com.cyvania.voicerec;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

public class WidgetListFactory implements RemoteViewsService.RemoteViewsFactory
{
	VoicerecApp app;

	public WidgetListFactory(Context applicationContext, Intent intent) 
	{
        // Only the application context is kept, cast to VoicerecApp; the intent is not read.
        app = (VoicerecApp) applicationContext.getApplicationContext();
    }
	
	@Override
    public void onCreate() {}

    @Override
    public void onDataSetChanged() {}

    @Override
    public void onDestroy() {}

    /**
     * True only when the list is strictly longer than the limit; with limit 25, a list of 25 gives
     * no summary row.
     */
    boolean showMoreItem(int iListSize)
    {
        return iListSize > app.setts.iWidgetListItemsLimit;
    }

    @Override
    public int getCount() 
    {
    	// Example: 40 recordings with limit 25 gives 26 rows, the last being the summary.
    	int iCount = app.listRecordingsWidget.size();
    	
    	if (showMoreItem(iCount))
    	    iCount = app.setts.iWidgetListItemsLimit + 1;
    	
        return iCount;
    }

    @Override
    public long getItemId(int position) 
    {
        return position;
    }

    @Override @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public RemoteViews getViewAt(int position)
    {
    	RemoteViews remoteView = new RemoteViews(app.getPackageName(), R.layout.widget_list_item);
    	
    	int iCount = app.listRecordingsWidget.size();
    	boolean bShowMoreItem = showMoreItem(iCount);

    	Recording r;
    	try
    	{
    		// The summary row sits at position == limit, which exists in the list because it is
    		// longer than the limit. A missing entry or an out-of-range position gives the empty
    		// layout.
    		r = app.listRecordingsWidget.get(position);
    		if (r == null)
    			return remoteView;
    	}
    	catch (Exception x)
    	{
    		return remoteView;
    	}

    	if (bShowMoreItem && position >= app.setts.iWidgetListItemsLimit)
    	{
            // Example: 40 recordings with limit 25 shows "+15" followed by the recordings label.
            String s = "+" + (iCount - app.setts.iWidgetListItemsLimit) + " " + app.getResStr(R.string.recordings);
    		remoteView.setTextViewText(R.id.wlMoreItem, s);

            // setViewPadding needs Jelly Bean, so older versions keep the layout's padding.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                remoteView.setViewPadding(R.id.wlRecRow, app.getPx(6), app.getPx(1), app.getPx(6), app.getPx(1));

            remoteView.setViewVisibility(R.id.wlRecName, View.GONE);
    		remoteView.setViewVisibility(R.id.wlInfo, View.GONE);
    		remoteView.setViewVisibility(R.id.wlMoreItem, View.VISIBLE);

            Intent fillInIntent = new Intent();
            fillInIntent.putExtra("WIDGET_LIST_ITEM_MORE_CLICKED", true);

            remoteView.setOnClickFillInIntent(R.id.wlRecRow, fillInIntent);
    	}
    	else
    	{
            remoteView.setTextViewText(R.id.wlRecName, r.getName());

	        Intent fillInIntent = new Intent();
	        fillInIntent.putExtra("WIDGET_ITEM_PATH", r.strFilePath);
			
			remoteView.setOnClickFillInIntent(R.id.wlRecRow, fillInIntent);
			
	        // A negative duration means it is not yet known; it is computed from the file once and
	        // stored on the Recording for later rows.
	        if (r.iDuration < 0)
	        	r.iDuration = Recording.getDuration(r.strFilePath);
						
	        // Info line: date, a bullet, duration, then the size in parentheses.
	        String strInfo = r.getDate(app) + " \u2022 "  + r.getDurationString() + " (" + r.getSize() + ")";
    		remoteView.setTextViewText(R.id.wlInfo, strInfo);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                remoteView.setViewPadding(R.id.wlRecRow, app.getPx(10), app.getPx(4), app.getPx(10), app.getPx(4));

            remoteView.setViewVisibility(R.id.wlRecName, View.VISIBLE);
    		remoteView.setViewVisibility(R.id.wlInfo, View.VISIBLE);
    		remoteView.setViewVisibility(R.id.wlMoreItem, View.GONE);
    	}
    	
        return remoteView;
    }

    @Override
    public RemoteViews getLoadingView()
    {
        // Returning null lets the widget host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() 
    {
        return 1;
    }

    @Override
    public boolean hasStableIds() 
    {
        // Stable because getItemId returns the position itself.
        return true;
    }
}
