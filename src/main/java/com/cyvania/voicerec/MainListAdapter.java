/*
 * Binds each recording in the app's shared list to a row view, with the row's child views cached
 * in an ItemHolder stored as the view's tag so recycled rows skip the lookups. The row checkbox
 * carries its file path as a tag, and this adapter is its click listener: onClick adds or removes
 * that path in the shared selection set and asks the player fragment to refresh, which redraws the
 * list. While any path is selected, every row hides its menu, and the row of the file currently
 * playing shows its name in red. A lookup failure yields an empty Recording, and a bind failure
 * returns a bare View.
 */
package com.cyvania.voicerec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainListAdapter extends BaseAdapter implements View.OnClickListener {
    static class ItemHolder {
        LinearLayout layBG, layMenu;
        TextView tvFilename, tvExt, tvDuration, tvSize, tvDate;
        CheckBox cbCheck;
    }

    private LayoutInflater mInflater;
    private MainActivity actMain;

    public MainListAdapter(MainActivity act) {
        actMain = act;
        mInflater = (LayoutInflater) actMain.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getItemViewType(int row) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    public int getCount() {
        return actMain.app.listRecordings.size();
    }

    /**
     * An exception from the list lookup, such as an out-of-range position, gives an empty
     * Recording instead of propagating, so callers such as the long-click handler get a non-null
     * item.
     */
    public Recording getItem(int position) {
        Recording recording;
        try {
            recording = actMain.app.listRecordings.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            recording = new Recording();
        }
        return recording;
    }

    /**
     * The position doubles as the id, so ids shift whenever the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        // The tag is the file path written in getView. A CheckBox toggles itself before its click
        // listener runs, so isChecked already holds the user's new choice here.
        String strSelectedPath = (String) v.getTag();
        CheckBox cbSelect = (CheckBox) v;

        if (cbSelect.isChecked()) {
            actMain.app.hsSelectedRecordings.add(strSelectedPath);
        } else {
            actMain.app.hsSelectedRecordings.remove(strSelectedPath);
        }

        actMain.fragPlayer.refreshFragment();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;

        try {
            // Any selected path puts the list in selection mode, which hides the per-row menus
            // further down.
            boolean bActionMode = (actMain.app.hsSelectedRecordings.size() > 0);

            // The empty Recording stays in place if the lookup fails; rFinal exists so the menu
            // listener can capture it.
            Recording r = new Recording();
            try {
                r = actMain.app.listRecordings.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Recording rFinal = r;

            // A bare view left by a failed bind has no holder, so a new row is inflated for it.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ItemHolder();
                convertView = mInflater.inflate(R.layout.list_item, null);
                holder.layBG = (LinearLayout) convertView.findViewById(R.id.layListItemBG);
                holder.layMenu = (LinearLayout) convertView.findViewById(R.id.layItemMenu);
                holder.tvFilename = (TextView) convertView.findViewById(R.id.tvItemFilename);
                holder.tvExt = (TextView) convertView.findViewById(R.id.tvItemExt);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tvItemDate);
                holder.tvDuration = (TextView) convertView.findViewById(R.id.tvItemDuration);
                holder.tvSize = (TextView) convertView.findViewById(R.id.tvItemSize);
                holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cbItemCheck);
                // One adapter instance serves as the click listener for every row's checkbox.
                holder.cbCheck.setOnClickListener(this);
                convertView.setTag(holder);
            } else
                holder = (ItemHolder) convertView.getTag();

            holder.tvFilename.setText(r.getName());
            if (r.strFilePath.equals(actMain.app._st_PLAYER_strCurrentPath))
                holder.tvFilename.setTextColor(actMain.app.getResColor(R.color.Red));
            else
                holder.tvFilename.setTextColor(actMain.app.getResColor(R.color.black_txt));

            holder.tvExt.setText(r.getFileExt());
            holder.tvDate.setText(r.getDate(actMain.app));
            holder.tvSize.setText(r.getSize());

            // A recording larger than ~10 KB counts toward the rating prompt condition
            if (!actMain.app.setts.bRatingConditionAppSpecific && r.lSizeInBytes > 10000L) {
                actMain.app.setts.bRatingConditionAppSpecific = true;
                actMain.app.setts.save("RatingConditionAppSpecific", actMain.app.setts.bRatingConditionAppSpecific);
            }

            boolean bIsSelected = actMain.app.isSelected(r.strFilePath);
            holder.cbCheck.setChecked(bIsSelected);
            // The tag is rewritten on every bind because a recycled checkbox still carries the
            // path of the row it showed before.
            holder.cbCheck.setTag(r.strFilePath);

            if (bIsSelected)
                holder.layBG.setBackgroundResource(R.drawable.selected_list_item_bg);
            else
                holder.layBG.setBackgroundResource(R.drawable.list_item_bg);

            holder.layMenu.setVisibility(bActionMode ? View.GONE : View.VISIBLE);

            holder.layMenu.setFocusable(false);
            holder.layMenu.setFocusableInTouchMode(false);
            holder.layMenu.setClickable(true);
            // A new listener is set on each bind so that a recycled row's menu opens for the
            // recording it now shows, not the earlier one.
            holder.layMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoicerecDialog vd = new VoicerecDialog(actMain.app, actMain);
                    vd.getRecordingMenu(rFinal);
                }
            });

            // A negative duration marks it as not yet known; the player fragment's DurationsTask
            // fills in these same values.
            if (r.iDuration < 0)
                Recording.loadLazyDuration(holder.tvDuration, r.strFilePath, r);
            else
                holder.tvDuration.setText(r.getDurationString());

            // Rows animate in only while the activity flag allows it, nothing is selected, and the
            // state is not 3, the value the player fragment sets when it starts playback.
            if ((actMain.bShowAnim) && (actMain.app.hsSelectedRecordings.size() <= 0) && (actMain.app._st_iState != 3)) {
                Animation animation = AnimationUtils.loadAnimation(actMain, R.anim.list_item_show);
                convertView.startAnimation(animation);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The replacement view has no holder tag, so the next bind that receives it inflates a
            // fresh row.
            convertView = new View(actMain);
        }

        return convertView;
    }
}
