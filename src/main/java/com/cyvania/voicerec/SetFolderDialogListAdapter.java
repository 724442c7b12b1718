/*
 * Feeds the names in the activity's app.listSetFolder list into dialog list rows, one row per
 * name. getCount, getItem and getView all read that shared list directly, so its size and contents
 * must not change between the count and the row lookups. Each row shows the name with a back icon
 * for ".." and a folder icon for anything else, on alternating background colors.
 */
package com.cyvania.voicerec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class SetFolderDialogListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private MainActivity actMain;

    public SetFolderDialogListAdapter(MainActivity act) {
        actMain = act;
        mInflater = (LayoutInflater) actMain.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only one row layout exists, so any recycled row can be reused for any position.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Caches the row's child views in the view's tag, so findViewById runs once per inflated row
     * instead of on every bind.
     */
    static class HolderItem{
        TextView tvName;
        ImageView ivIcon;
    }

    @Override
    public int getCount() {
        return actMain.app.listSetFolder.size();
    }

    public String getItem(int position) {
        return actMain.app.listSetFolder.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            HolderItem holder = new HolderItem();
            if (convertView == null) {
                holder = new HolderItem();
                convertView = mInflater.inflate(R.layout.set_folder_dialog_item, null);

                holder.tvName = (TextView) convertView.findViewById(R.id.txt_SFDI);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.img_SFDI);

                convertView.setTag(holder);
            } else {
                // A recycled row already carries the holder set when it was first inflated.
                holder = (HolderItem) convertView.getTag();
            }

            String strDirName = actMain.app.listSetFolder.get(position);

            if (strDirName.equals("..")) {
                holder.ivIcon.setImageResource(R.drawable.ic_back);
            } else {
                holder.ivIcon.setImageResource(R.drawable.ic_folder);
            }

            holder.tvName.setText(strDirName);

            // Even positions get sfd_0 and odd ones sfd_1, e.g. position 3 gives 3%2 = 1, so
            // sfd_1; it is set on every bind because a recycled row keeps its old color.
            convertView.setBackgroundColor(actMain.app.getResColor((position%2)==0? R.color.sfd_0: R.color.sfd_1));

            return convertView;
        }

        catch (Exception exc) {
            exc.printStackTrace();
            // On any failure an empty View is returned so the list still receives a row for this
            // position.
            return new View(actMain);
        }
    }

}
