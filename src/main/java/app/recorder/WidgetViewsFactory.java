/*
 * Builds the rows of a home-screen widget list from app.recordings. It shows at most
 * widgetMaxItems recordings and then one extra row that counts the rest. Each row's click gets a
 * fill-in intent: the recording path, or a flag saying the overflow row was tapped. getCount and
 * getViewAt both read the current list size and limit, so they agree only while the list stays
 * unchanged between calls.
 */
package app.recorder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.cyvania.voicerec.R;
import com.cyvania.voicerec.Recording;
import com.cyvania.voicerec.VoicerecApp;

public class WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory
{
	VoicerecApp app;

	public WidgetViewsFactory(Context ctx, Intent intent) 
	{
		app = (VoicerecApp)ctx.getApplicationContext();	
	}

	@Override
	public void onCreate(){}
	@Override
	public void onDestroy() {}	
	@Override
	public void onDataSetChanged() {}
	@Override
	public int getViewTypeCount() {return 1;}
	@Override
	public long getItemId(int id) {	return id; }
	@Override
	public boolean hasStableIds() 
	{ 
		// Ids are just positions, declared stable.
		return true; 
	}
	@Override
	public RemoteViews getLoadingView() 
	{
		// Returning null lets the widget host use its default loading view.
		return null;
	}	
	
	boolean isOverLimit(int loadedItemsCount)
	{
		// Strictly greater, so exactly widgetMaxItems recordings fit without an overflow row.
		return loadedItemsCount > app.settings.widgetMaxItems;
	}
	
	@Override
	public int getCount() 
	{
		// Example: 30 recordings with a limit of 25 give 26 rows; 25 recordings give 25.
		int cnt = app.recordings.size();
		if (isOverLimit(cnt))
			return app.settings.widgetMaxItems + 1;
		else
			return cnt;
	}

	@Override
	public RemoteViews getViewAt(int position) 
	{
		RemoteViews row = new RemoteViews(app.getPackageName(), R.layout.widget_list_item);

		int cnt = app.recordings.size();
		boolean isOverLimit = isOverLimit(cnt);
		
		Recording item = null;
		
		try
		{
			// If the list shrank since getCount, get throws and a blank row is returned instead.
			item = app.recordings.get(position);
			if (item == null)
				return row;
		}
		catch(Exception e)
		{
			return row;
		}
		
		// Example: 30 recordings, limit 25: position 25 becomes "+5" followed by the localized
		// label, and the title and details views are hidden.
		if ((isOverLimit) && (position >= app.settings.widgetMaxItems))
		{
			row.setTextViewText(R.id.widget_list_item_more, "+" + Integer.toString(cnt - app.settings.widgetMaxItems) + " " + app.getStringById(R.string.settings_MoreInFolder));
			row.setViewPadding(R.id.widget_list_item, app.dpToPx(0), app.dpToPx(4), app.dpToPx(0), app.dpToPx(4));
			row.setViewVisibility(R.id.widget_list_item_title_label, View.GONE);
			row.setViewVisibility(R.id.widget_list_item_location_duration_size_label, View.GONE);
			row.setViewVisibility(R.id.widget_list_item_more, View.VISIBLE);
			
			Intent fillInIntent = new Intent();
			fillInIntent.putExtra("WIDGET_LIST_ITEM_MORE_CLICKED", true);
			// The fill-in intent is merged with the widget's click template, so the extra tells a
			// tap on this row apart from one on a recording.
			row.setOnClickFillInIntent(R.id.widget_list_item, fillInIntent);
			
			return row;
		}
		else
		{
			row.setTextViewText(R.id.widget_list_item_title_label, item.getTitle());
							
			Intent fillInIntent = new Intent();
			fillInIntent.putExtra("WIDGET_ITEM_PATH", item.path);
			
			row.setOnClickFillInIntent(R.id.widget_list_item, fillInIntent);
			
			// A negative duration means not yet measured; it is computed once and stored on the
			// item, so later calls reuse it.
			if (item.duration < 0)
				item.duration = Recording.getDuration(item.path);		
			
			row.setTextViewText(R.id.widget_list_item_location_duration_size_label, 
					item.getModifiedText(app)
			   + " • " 	+ item.getDurationText()
			   + " ("	+ item.getSizeText()
			   +")");
			
			// Padding and visibility are reset for each row, because a view last used for the
			// overflow row has the title hidden and different padding.
			row.setViewPadding(R.id.widget_list_item, app.dpToPx(10), app.dpToPx(8), app.dpToPx(10), app.dpToPx(8));
			row.setViewVisibility(R.id.widget_list_item_title_label, View.VISIBLE);
			row.setViewVisibility(R.id.widget_list_item_location_duration_size_label, View.VISIBLE);
			row.setViewVisibility(R.id.widget_list_item_more, View.GONE);
			
			return row;
		}
	}
}
