/*
 * Feeds the app's shared recordings list, reached through MainActivity, into a ListView with one
 * inflated row per recording, and reuses rows through a ViewHolder stored as the view tag. getView
 * reads the selection from app.selectedPaths and app.selectedRecordingPath on every bind, so
 * anything that changes those must call notifyDataSetChanged afterwards. Row checkbox taps come
 * back to onClick, which edits selectedPaths and asks the record list fragment to refresh, and
 * that refresh notifies this adapter again. While any path is selected, rows hide the speaker icon
 * and stop opening the per-recording menu.
 */
package com.cyvania.voicerec;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RecordListAdapter extends BaseAdapter implements View.OnClickListener
{
    /**
     * Owner of the shared app state (recordings, selection, settings) and of animatedPositions;
     * every method reads through it on each call and caches no data.
     */
    private final MainActivity activity;
    private final LayoutInflater inflater;

    public RecordListAdapter(MainActivity activity)
    {
        this.activity = activity;
        inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // The count follows app.recordings directly, so a change to that list shows up only after
        // notifyDataSetChanged.
        return activity.app.recordings.size();
    }

    public Recording getItem(int position) {
        // A position out of range does not throw: the catch returns a fresh empty Recording (path
        // "", duration -1), so callers such as the long-click handler always get an object to
        // read.
        try
        {
            return activity.app.recordings.get(position);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return new Recording();
        }
    }

    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list is reloaded or
        // reordered.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        try
        {
            // Multiselect is on as soon as one path is selected; for example, with a single
            // checked row every row hides its speaker icon.
            boolean multiselect = activity.app.selectedPaths.size() > 0;
            // This default is kept if the lookup below fails, so binding goes on with empty text
            // rather than aborting.
            Recording recording = new Recording();
            try
            {
                recording = activity.app.recordings.get(position);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            ViewHolder holder;
            // A bare view left by a failed bind has no holder, so a new row is inflated for it.
            if (convertView == null || convertView.getTag() == null)
            {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.record_item_expandable, null);
                holder.rowLayout = convertView.findViewById(R.id.rowLayout);
                holder.clickArea = convertView.findViewById(R.id.clickArea);
                holder.nameView = convertView.findViewById(R.id.record_list_item_name);
                holder.extensionView = convertView.findViewById(R.id.record_list_item_extension);
                holder.dateView = convertView.findViewById(R.id.record_list_item_location);
                holder.durationView = convertView.findViewById(R.id.record_list_item_duration);
                holder.sizeView = convertView.findViewById(R.id.record_list_item_size);
                holder.playingIcon = convertView.findViewById(R.id.record_list_item_speaker);
                holder.checkBox = convertView.findViewById(R.id.checkBox);
                // One adapter instance listens to every checkbox, and it learns which recording
                // was tapped from the tag set on each bind, so a recycled row reports its current
                // recording.
                holder.checkBox.setOnClickListener(this);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(recording.getTitle());
            holder.extensionView.setText(recording.getExtension());
            holder.dateView.setText(recording.getModifiedText(activity.app));
            holder.sizeView.setText(recording.getSizeText());

            // a recording larger than 10000 bytes satisfies the app-specific rating condition
            if (!activity.app.settings.ratingConditionAppSpecific && (recording.size>10000))
            {
                // The flag is set in memory and saved as a preference at once, so the size check
                // runs only until the first such row is bound.
                activity.app.settings.ratingConditionAppSpecific = true;
                activity.app.settings.putBooleanPref("RatingConditionAppSpecific", true);
            }

            // The checked state is rebuilt from the selection on every bind, because a recycled
            // row still carries the checked state of its last recording.
            holder.checkBox.setChecked(activity.app.isSelected(recording.path));
            holder.checkBox.setTag(recording.path);

            // Both colour and typeface are set in each branch, because a recycled row may still be
            // bold from an earlier highlighted recording.
            if (recording.path.equals(activity.app.selectedRecordingPath))
            {
                holder.nameView.setTextColor(activity.app.getColorCompat(R.color.record_item_title_text_selected));
                holder.nameView.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                holder.nameView.setTextColor(activity.app.getColorCompat(R.color.record_item_title_text));
                holder.nameView.setTypeface(null, Typeface.NORMAL);
            }

            if(multiselect)
            {
                holder.playingIcon.setVisibility(View.GONE);
                // In multiselect the click area stops handling taps itself, so a tap on the row
                // goes to the list's item click, which toggles selection.
                holder.clickArea.setClickable(false);
            }
            else
            {
                holder.playingIcon.setVisibility(View.VISIBLE);
                holder.clickArea.setFocusable(false);
                holder.clickArea.setFocusableInTouchMode(false);
                holder.clickArea.setClickable(true);
                // The listener is replaced on each bind, so a recycled row opens the menu for the
                // recording it shows now and not for an earlier one.
                final Recording menuRecording = recording;
                holder.clickArea.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        new RecordingDialogs(activity.app, activity).showRecordingMenu(menuRecording);
                    }
                });
            }

            // A duration of -1 means not yet measured. It is then measured off the UI thread and
            // written back into recording.
            if (recording.duration<0)
                Recording.loadDurationInto(holder.durationView, recording.path, recording);
            else
                holder.durationView.setText(recording.getDurationText());

            // Positions are kept as strings. Each position slides in once until the set is cleared
            // (the fragment clears it when a touch scroll starts); while state is 3 the position
            // is not recorded, so it can still animate later.
            if(!activity.animatedPositions.contains(position+""))
            {
                if(activity.app.state != 3) {
                    convertView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in));
                    activity.animatedPositions.add(position+"");
                }
            }

            return convertView;
        }
        catch(Exception e)
        {
            // Any failure while binding still hands the list a view, though an empty one.
            e.printStackTrace();
            return new View(activity);
        }
    }

    public int getViewTypeCount() {
        // There is a single row layout, so any recycled row can be rebound to any position.
        return 1;
    }
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onClick(View view)
    {
        // The CheckBox has already flipped its checked state when this runs, so isChecked gives
        // the new value.
        String path = (String)view.getTag();
        if(((CheckBox)view).isChecked())
            activity.app.selectedPaths.add(path);
        else
            activity.app.selectedPaths.remove(path);

        // Refreshing updates the action mode title with the new count and rebinds every row.
        activity.recordListFragment.refreshList();
    }

    /**
     * Caches the child views found in one inflated row, so rebinding skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView nameView;
        TextView extensionView;
        TextView dateView;
        TextView durationView;
        TextView sizeView;
        ImageView playingIcon;
        CheckBox checkBox;
        LinearLayout rowLayout;
        LinearLayout clickArea;
    }
}
