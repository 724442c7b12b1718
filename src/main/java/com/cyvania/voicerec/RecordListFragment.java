/*
 * Builds and drives the recordings page. onCreateView inflates the layout, stores its widgets in
 * MainActivity fields, and wires up the list, the playback seek bar and the volume seek bar;
 * onShown reloads the recordings and redraws. refreshList is the central redraw: it keeps the
 * contextual action mode in step with app.selectedPaths, switches between the empty layout and the
 * list layout, notifies the adapter, and starts a background task that measures missing durations
 * and then recomputes the summary. Item clicks, long clicks, row checkboxes and the action mode
 * all change selectedPaths and then call refreshList. onAttach must run first, because every other
 * method reads activity.
 */
package com.cyvania.voicerec;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class RecordListFragment extends Fragment
{
    /**
     * Width limit in dp for the list-and-player layout, applied only when the screen is wider than
     * this.
     */
    public static int maxListWidthDp = 400;
    MainActivity activity;
    /**
     * Not null only while the contextual bar is shown; onDestroyActionMode sets it back to null.
     */
    ActionMode actionMode;

    public void onShown()
    {
        // Called before attach, activity is still null and nothing happens.
        if(activity != null)
        {
            activity.previousPage = activity.currentPage;
            activity.currentPage = 2;

            // The recordings are loaded before refreshList, so the empty check and the adapter
            // both see the fresh list.
            activity.app.loadRecordings();
            refreshList();
            activity.invalidateOptionsMenu();
            syncVolumeSlider();
            activity.onRecordListShown();
        }
    }

    public void refreshList()
    {
        try
        {
            // The action mode is synced first, so its title count matches the selection before the
            // rows are redrawn.
            updateActionMode();

            if (activity.app.recordings.size()>0)
            {
                activity.noRecordingsLayout.setVisibility(View.GONE);
                activity.listAndPlayerLayout.setVisibility(View.VISIBLE);
                // The summary is only written when there are recordings; with none, its layout is
                // hidden.
                updateSummary();
            }
            else
            {
                activity.noRecordingsLayout.setVisibility(View.VISIBLE);
                activity.listAndPlayerLayout.setVisibility(View.GONE);
            }

            activity.listAdapter.notifyDataSetChanged();
            // With nothing selected, the activity is told on every refresh, not only when a
            // selection ends.
            if (activity.app.selectedPaths.size() <= 0)
                activity.onSelectionCleared();

            // A new task starts on every refresh. Each one walks the whole list but opens only
            // files whose duration is still below zero, so once everything is measured a repeat
            // refresh opens no files.
            new DurationLoadTask().execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void syncVolumeSlider()
    {
        try
        {
            // Moves the slider to the current music stream volume, for example after the hardware
            // keys changed it while the page was hidden.
            AudioManager audio = (AudioManager) activity.app.getSystemService(Context.AUDIO_SERVICE);
            activity.volumeSeekBar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void updateActionMode()
    {
        try
        {
            int checkedCount = activity.app.selectedPaths.size();
            boolean needContext = checkedCount > 0;

            // A mode is started only when none exists, and it is finished when the selection
            // becomes empty. finish() leads to onDestroyActionMode, which nulls actionMode, clears
            // the selection and calls refreshList again; that nested call finds no selection and
            // no mode, so it starts nothing and the loop stops there.
            if (needContext && actionMode==null)
                actionMode = activity.startSupportActionMode(new SelectionCallback(activity));
            else if (!needContext && actionMode!=null)
                actionMode.finish();

            if (actionMode!=null)
            {
                // The title is just the count; with three rows checked it reads "3".
                actionMode.setTitle(""+checkedCount);
                actionMode.invalidate();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Measures durations off the UI thread, then recomputes totals and the summary on the UI
     * thread.
     */
    private class DurationLoadTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... voids)
        {
          return computeDurations(voids);
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // This runs on the UI thread after the background loop, so the totals and the summary
            // use the newly measured durations.
            onDurationsLoaded(result);
        }

        /**
         * The size of the list is read again on each pass, and durations are written straight into
         * the shared Recording objects, which the adapter shows on its next bind.
         */
        protected Void computeDurations(Void... voids)
        {
            // A file that fails to prepare stays at -1; the recordings after it are still
            // measured.
            try
            {
                for (int i = 0; i < activity.app.recordings.size(); i++)
                {
                    Recording r = activity.app.recordings.get(i);
                    if (r.duration<0)
                    {
                        // Each player is released right after its duration is read or its file
                        // fails, so no native player stays held.
                        MediaPlayer mp = new MediaPlayer();
                        try
                        {
                            mp.setDataSource(r.path);
                            mp.prepare();
                            r.duration = mp.getDuration();
                            mp.reset();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        mp.release();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        protected void onDurationsLoaded(Void result)
        {
            // computeTotals runs first, so updateSummary reads the new recordingCount,
            // totalDuration and totalSize.
            activity.app.computeTotals();
            updateSummary();
        }
    }

    void updateSummary()
    {
        int cnt = activity.app.recordingCount;
        // Only a count of more than 1 takes the plural label, so 1 gives the singular label and 0
        // or 2 give the plural, lowercased. It is followed by the formatted total duration and, in
        // brackets, the formatted total size.
        activity.summaryText.setText(cnt+" "+activity.app.getStringById((cnt>1)?R.string.recordings:R.string.recording).toLowerCase()+
                ", "+Recording.formatDuration(activity.app.totalDuration)+" ("+VoicerecApp.formatSize(activity.app.totalSize)+")");
    }

    private class SelectionCallback implements ActionMode.Callback
    {
        public SelectionCallback(MainActivity activity)
        {
            // Building the callback also sets the fragment's activity field to the activity passed
            // in.
            RecordListFragment.this.activity = activity;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            mode.getMenuInflater().inflate(R.menu.contextual_menu, menu);
            // Returning true lets the contextual mode start with the inflated menu.
            return true;
        }
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            return true;
        }
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            // Process clicks on contextual action bar
            if (item.getItemId()==R.id.share_recordings_menu_item)
            {
                // shareRecordings gets its own copy, so the clear() below cannot empty the list
                // it was handed.
                activity.app.shareRecordings(new ArrayList<>(activity.app.selectedPaths), activity);
                // Clearing the selection makes the following refreshList finish the action mode,
                // because the count is now zero.
                activity.app.selectedPaths.clear();
                activity.recordListFragment.refreshList();
                activity.invalidateOptionsMenu();
            }
            else if (item.getItemId()==R.id.delete_recordings_menu_item)
            {
                // Deleting is refused while state is 3.
                if (activity.app.state == 3)
                    activity.app.showToast(R.string.cant_share_now);
                else
                    new RecordingDialogs(activity.app, activity).showDeleteDialog(2, null);
            }

            return true;
        }
        @Override
        public void onDestroyActionMode(ActionMode mode)
        {
            //called when the user exits the action mode
            actionMode = null;
            // The field is set to null before the selection is cleared, so the refreshList below
            // finds neither a mode nor a selection and does not start a new mode.
            activity.app.selectedPaths.clear();
            refreshList();    //update Listview
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The activity is cached here because every other method dereferences it. The fragment
        // then registers itself on the activity and marks page 2 as current, just as onShown does.
        this.activity=(MainActivity)getActivity();

        activity.recordListFragment = this;
        activity.previousPage = activity.currentPage;
        activity.currentPage = 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.activity=(MainActivity)getActivity();

        final View view = inflater.inflate(R.layout.fragment_record_list, container, false);

        activity.noRecordingsLayout = view.findViewById(R.id.no_recordings_layout);
        activity.listAndPlayerLayout = view.findViewById(R.id.record_list_and_player_layout);
        //adjust listwidth for large screens
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        // The width is compared in dp. For example, 1200 px at density 2 is 600 dp, which is more
        // than 400, so the layout is narrowed to dpToPx(400).
        if ((outMetrics.widthPixels / density) > maxListWidthDp)
        {
            ViewGroup.LayoutParams lp = activity.listAndPlayerLayout.getLayoutParams();
            lp.width = activity.app.dpToPx(maxListWidthDp);
            activity.listAndPlayerLayout.setLayoutParams(lp);
        }
        activity.playButton = view.findViewById(R.id.play_button);
        activity.pauseButton = view.findViewById(R.id.pause_button);
        activity.stopButton = view.findViewById(R.id.stop_button);
        activity.repeatButton = view.findViewById(R.id.repeat_button);
        activity.playbackTimeLeft = view.findViewById(R.id.playback_time_left);
        activity.playbackTimeRight = view.findViewById(R.id.playback_time_right);
        activity.playbackSeekBar = view.findViewById(R.id.playback_seekbar);
        // The seek bar works in percent, 0 to 100, of the playback duration.
        activity.playbackSeekBar.setMax(100);
        activity.playbackSeekBar.setProgress(0);
        activity.playbackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Only changes made by the user act, so progress set from code while playing does
                // not seek.
                if(fromUser)
                {
                    // For example, progress 25 of a 200000 ms recording gives position 50000, so
                    // the labels read "0:50" and "-2:30" (150000 ms left).
                    activity.app.playbackPosition = (int) ((progress/100.0)*activity.app.playbackDuration);
                    if (activity.app.player!=null)
                        activity.app.player.seek(activity.app.playbackPosition);
                    activity.playbackTimeLeft.setText(Recording.formatDuration(activity.app.playbackPosition));
                    activity.playbackTimeRight.setText("-"+Recording.formatDuration(activity.app.playbackDuration-activity.app.playbackPosition));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        activity.summaryText = view.findViewById(R.id.recordings_summary);
        activity.listView = view.findViewById(R.id.list_view);
        activity.listAdapter = new RecordListAdapter(activity);
        activity.listView.setAdapter(activity.listAdapter);
        activity.listView.setOnItemClickListener(new ListView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The null check guards against an empty slot in the list.
                final Recording record = activity.app.recordings.get(position);
                if (record == null)
                    return;

                // While anything is selected, a tap toggles that row's selection instead of
                // playing it.
                if (activity.app.selectedPaths.size() > 0)
                {
                    if (activity.app.isSelected(record.path))
                        activity.app.selectedPaths.remove(record.path);
                    else
                        activity.app.selectedPaths.add(record.path);

                    refreshList();
                }
                else
                {
                    // States 2 and 4 refuse playback with a toast.
                    if(activity.app.state == 2 || activity.app.state == 4)
                        activity.app.showToast(R.string.cant_play_during_call);
                    else
                    {
                        activity.playButton.setVisibility(View.GONE);
                        activity.pauseButton.setVisibility(View.VISIBLE);

                        activity.app.selectRecording(record.path);
                        // The list is redrawn after selectRecording, so rows pick up the new
                        // selection.
                        activity.listAdapter.notifyDataSetChanged();

                        // If state is already 3, the player service is stopped and started again
                        // from position 0; otherwise state is set to 3 before the service starts.
                        if(activity.app.state == 3)
                        {
                            if(activity.app.player!=null)
                                activity.app.player.seek(0);

                            activity.stopService(new Intent(activity, PlayerService.class));
                            activity.app.playbackPosition = 0;
                            activity.startService(new Intent(activity, PlayerService.class));
                        }
                        else
                        {
                            activity.app.state = 3;
                            activity.startService(new Intent(activity, PlayerService.class));
                        }
                    }
                }
            }
        });
        activity.listView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id)
            {
                try
                {
                    // getItem does not throw for a bad position; it returns an empty Recording
                    // instead.
                    Recording r = activity.listAdapter.getItem(position);
                    // The checkbox is set here for quick feedback; refreshList rebinds the row
                    // from the selection anyway.
                    CheckBox cb = v.findViewById(R.id.checkBox);

                    if(activity.app.isSelected(r.path))
                    {
                        activity.app.selectedPaths.remove(r.path);
                        cb.setChecked(false);
                    }
                    else {
                        activity.app.selectedPaths.add(r.path);
                        cb.setChecked(true);
                    }

                    refreshList();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
                // Returning true consumes the long press, so the item click does not also fire for
                // it.
                return true;
            }
        });
        activity.listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Clearing the set when a touch scroll starts lets rows slide in again as they
                // come into view.
                if(scrollState==SCROLL_STATE_TOUCH_SCROLL)
                    activity.animatedPositions.clear();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
        });
        final AudioManager audio = (AudioManager)activity.app.getSystemService(Context.AUDIO_SERVICE);
        int volumeLevel = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        activity.volumeSeekBar = view.findViewById(R.id.volume_seekbar);
        // The slider range equals the stream's maximum index, so each progress step is one volume
        // step.
        activity.volumeSeekBar.setMax(maxVolume);
        activity.volumeSeekBar.setProgress(volumeLevel);
        activity.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // This runs on every change, including ones set from code such as
                // syncVolumeSlider's, and FLAG_PLAY_SOUND plays a feedback sound at the new level.
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        return view;
    }
}
