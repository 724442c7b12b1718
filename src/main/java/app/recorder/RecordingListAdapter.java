/*
 * Backs a list view with the folder entry names in activity.app.folderItems. It reads that shared
 * list on every call, so the count and rows always follow its current contents. Each row shows the
 * name with a folder icon, and ".." gets a different icon. Backgrounds alternate by position, and
 * any error while building a row yields an empty View instead of a crash.
 */
package app.recorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvania.voicerec.MainActivity;
import com.cyvania.voicerec.R;

public class RecordingListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;  
	private final MainActivity activity;
	
	public RecordingListAdapter(MainActivity a)
	{
		activity = a;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 	
	}
	
	@Override
	public int getCount() 
	{ 
		return activity.app.folderItems.size();
	}

	@Override
	public String getItem(int position) 
	{
		return activity.app.folderItems.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	static class ViewHolder 
	{
	     TextView label;
	     ImageView icon;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View rowView = null;			
		ViewHolder viewHolder;
		
		try
		{
			// Rows are recycled: a new row stores its ViewHolder as the tag, and a reused
			// convertView gets it back without new findViewById lookups.
			if (convertView == null) 
		    {		    	
				rowView = inflater.inflate(R.layout.file_browser_item, null);
		        viewHolder = new ViewHolder();
		        
		        viewHolder.label = rowView.findViewById(R.id.label);
		        viewHolder.icon = rowView.findViewById(R.id.icon);
		        rowView.setTag(viewHolder);
		    } 
		    else 
		    {
		         rowView = convertView;
		         viewHolder = (ViewHolder) rowView.getTag();
		    }
		    
		    String filename = activity.app.folderItems.get(position);
			if (filename.equals(".."))
			{
		    	viewHolder.icon.setImageResource(R.drawable.ic_folder_special_white_24dp);
			}
			else
			{
		    	viewHolder.icon.setImageResource(R.drawable.ic_folder);
			}
			
			viewHolder.label.setText(filename);
			// Alternates by parity: position 0 gets Color1, 1 gets Color2, 2 gets Color1 again.
			int resId = position % 2 == 0 ? R.color.Color1 : R.color.Color2;		
			rowView.setBackgroundColor(activity.app.getColorCompat(resId));		
		}
		catch(Exception e)
		{
			e.printStackTrace();
			rowView = new View(activity);
		}
		
		return rowView;
    }

	@Override
	public int getViewTypeCount() 
	{
		// With a single view type, every recycled convertView came from this adapter and carries a
		// ViewHolder tag.
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		
		return 0;
	}
}
