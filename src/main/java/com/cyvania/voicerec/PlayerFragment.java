/*
 * Runs the player page: onCreateView inflates the layout and stores its views, the list adapter
 * and their listeners into MainActivity fields, which the rest of the code then reads through
 * actMain. A tap on a row toggles selection while anything is selected and otherwise starts
 * playback through PlayerService; a long press toggles selection. refreshFragment is the shared
 * refresh path: it syncs the action mode with the selection set, switches between the empty and
 * player panels, updates the status bar, redraws the list and starts a DurationsTask. That task
 * measures unknown durations off the UI thread and then updates the totals in the status bar. The
 * volume bar maps straight to the music stream volume, and the seek bar maps to a percentage of
 * the current duration.
 */
package com.cyvania.voicerec;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class PlayerFragment extends Fragment {

    /**
     * Assigned in onAttach and onCreateView; apart from getAct, the methods read it without a null
     * check.
     */
    MainActivity actMain;
    /**
     * Cap in dp on the player panel's width; onCreateView converts it to pixels through getPx.
     */
    public static int MAX_PLAYER_PANEL_WIDTH_DIPS = 400;

    /**
     * Non-null while the selection action mode is shown; onDestroyActionMode sets it back to null.
     */
    ActionMode mActionMode;

    public MainActivity getAct() {
        if (actMain == null)
            actMain = (MainActivity) getActivity();

        return actMain;
    }

    @SuppressLint("DefaultLocale")
    void updateStatusBar() {
        int count = actMain.app._st_iTotalRecsCount;
        // The singular string is used only when the count is exactly 1, so a count of 0 also reads
        // as plural. The line becomes the count and word, the total duration, then the size in
        // parentheses.
        String strCount = count + " " + actMain.app.getResStr(count > 1 ? R.string.recordings : R.string.recording).toLowerCase();
        String strDuration = Recording.getDurationString(actMain.app._st_iTotalRecsDuration);
        String strSize = VoicerecApp.getMemSize(actMain.app._st_lTotalRecsSize);
        actMain.tvStatusBar.setText(strCount + ", " + strDuration + " (" + strSize + ")");
    }

    public void refreshFragment() {
        try {
            // The action mode is brought in line with the selection before the list is redrawn.
            updateContextMenu();

            if (actMain.app.listRecordings.size() <= 0) {
                actMain.layNoRecordings.setVisibility(RelativeLayout.VISIBLE);
                actMain.layPlayer.setVisibility(RelativeLayout.GONE);
            } else {
                actMain.layNoRecordings.setVisibility(RelativeLayout.GONE);
                actMain.layPlayer.setVisibility(RelativeLayout.VISIBLE);
                updateStatusBar();
            }
            actMain.listadapterMain.notifyDataSetChanged();
            // The list scrolls to the current recording only when nothing is selected, so the view
            // does not move while items are being picked.
            if (actMain.app.hsSelectedRecordings.size() <= 0)
                actMain.scrollToCurrentRecording();
            // A new task starts on each refresh; it touches only recordings whose duration is
            // still negative.
            new DurationsTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("DefaultLocale")
    public void updateContextMenu() {
        try {
            int iSelectedItems = actMain.app.hsSelectedRecordings.size();
            boolean bShowMenu = iSelectedItems > 0;

            // The mode starts on the first selection and is finished when the selection becomes
            // empty; its title then shows how many items are selected.
            if (bShowMenu && mActionMode == null) {
                mActionMode = actMain.startSupportActionMode(new LongClickActionModeCallback(actMain));
            } else if (!bShowMenu && mActionMode != null) {
                mActionMode.finish();
            }
            if (mActionMode != null) {
                mActionMode.setTitle("" + iSelectedItems);
                mActionMode.invalidate();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible)
    {
        super.setUserVisibleHint(visible);
        if (visible)
        {
            actMain.iFragmentPrevious = actMain.iFragmentCurrent;
            // Records this page as index 2 and keeps the page that was shown before it.
            actMain.iFragmentCurrent = 2;

            // Suppress list item animations briefly while the page becomes visible
            actMain.bShowAnim = false;
            // Re-enables row animations 1000 ms later, so the rows bound right after the page
            // appears do not animate.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    actMain.bShowAnim = true;
                }
            }, 1000);

            refreshFragment();
            actMain.invalidateOptionsMenu();
            setCurrentVolume();
            actMain.refreshPlayerPanel();
            actMain.showVoicerecInterstitial();
        }
    }

    /**
     * The volume bar's maximum was set in onCreateView from the stream's maximum, so the raw
     * stream index is used directly as its progress.
     */
    void setCurrentVolume() {
        try {
            AudioManager am = (AudioManager) actMain.app.getSystemService(Context.AUDIO_SERVICE);
            int iCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            actMain.sbVolume.setProgress(iCurrentVolume);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);

        actMain=(MainActivity)getActivity();
        // Registers itself so the adapter and the activity can reach this fragment through
        // fragPlayer.
        actMain.fragPlayer = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actMain = (MainActivity) getActivity();
        View rootView = inflater.inflate(R.layout.fragment_player, container, false);

        actMain.layNoRecordings = (RelativeLayout) rootView.findViewById(R.id.layNoRecordings);
        actMain.layPlayer = (RelativeLayout) rootView.findViewById(R.id.layPlayer);

        // Limit the player panel width on wide screens
        Display display = actMain.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Example: a 1080 px wide screen at density 2.625 is about 411 dp, which is more than 400,
        // so the panel width is set to getPx(400).
        float density = getResources().getDisplayMetrics().density;
        float dpWidth = outMetrics.widthPixels / density;
        if (dpWidth > MAX_PLAYER_PANEL_WIDTH_DIPS) {
            ViewGroup.LayoutParams layparams = actMain.layPlayer.getLayoutParams();
            layparams.width = actMain.app.getPx(MAX_PLAYER_PANEL_WIDTH_DIPS);
            actMain.layPlayer.setLayoutParams(layparams);
        }

        actMain.ibPlay = (ImageButton) rootView.findViewById(R.id.btnPlay);
        actMain.ibPause = (ImageButton) rootView.findViewById(R.id.btnPause);
        actMain.ibPrev = (ImageButton) rootView.findViewById(R.id.btnPrev);
        actMain.ibNext = (ImageButton) rootView.findViewById(R.id.btnNext);
        actMain.tvTimeFromStart = (TextView) rootView.findViewById(R.id.tvTimeFromStart);
        actMain.tvTimeToEnd = (TextView) rootView.findViewById(R.id.tvTimeToEnd);
        actMain.sbSeek = (SeekBar) rootView.findViewById(R.id.sbSeek);
        // A range of 0 to 100 makes the progress a percentage of the current duration.
        actMain.sbSeek.setMax(100);
        actMain.sbSeek.setProgress(0);


        actMain.sbSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Seek bar progress is a percentage of the current duration
                    int iChosenPos = (int) ((progress / 100.0) * actMain.app._st_PLAYER_iCurrentDuration);
                    actMain.app._st_PLAYER_iCurrentPosition = iChosenPos;

                    if (actMain.app.player != null)
                        actMain.app.player.seek(iChosenPos);

                    actMain.tvTimeFromStart.setText(Recording.getDurationString(iChosenPos));
                    // The remaining time is the duration minus the chosen position, shown with a
                    // leading minus sign.
                    actMain.tvTimeToEnd.setText("-" + Recording.getDurationString(actMain.app._st_PLAYER_iCurrentDuration - iChosenPos));

                }
            }
        });


        actMain.tvStatusBar = (TextView) rootView.findViewById(R.id.tvStatusBar);
        actMain.listviewMain = (ListView) rootView.findViewById(R.id.lvMainList);
        actMain.listadapterMain = new MainListAdapter(actMain);
        actMain.listviewMain.setAdapter(actMain.listadapterMain);

        actMain.listviewMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as the list index, the same mapping the
                // adapter uses.
                Recording r = actMain.app.listRecordings.get(position);
                if (r == null)
                    return;

                // While anything is selected, a tap toggles that row's selection instead of
                // playing it.
                if (actMain.app.hsSelectedRecordings.size() > 0) {
                    if (actMain.app.isSelected(r.strFilePath))
                        actMain.app.hsSelectedRecordings.remove(r.strFilePath);
                    else
                        actMain.app.hsSelectedRecordings.add(r.strFilePath);

                    refreshFragment();
                }
                else if ((actMain.app._st_iState != 2) && (actMain.app._st_iState != 4)) {
                    actMain.ibPlay.setVisibility(ImageButton.GONE);
                    actMain.ibPause.setVisibility(ImageButton.VISIBLE);
                    // The current path is set before the list is redrawn so that the new row shows
                    // its name in red.
                    actMain.app.setPlayerCurrentPath(r.strFilePath);
                    actMain.listadapterMain.notifyDataSetChanged();

                    // If playback is already in state 3, the player rewinds and the service is
                    // stopped and started again from position 0 with the new path.
                    if (actMain.app._st_iState == 3) {
                        actMain.app.player.seek(0);
                        actMain.stopService(new Intent(actMain, PlayerService.class));
                        actMain.app._st_PLAYER_iCurrentPosition = 0;
                        actMain.startService(new Intent(actMain, PlayerService.class));
                    }

                    else {
                        // Otherwise the state becomes 3 before the service starts.
                        actMain.app._st_iState = 3;
                        actMain.startService(new Intent(actMain, PlayerService.class));
                    }

                } else
                    actMain.app.advise(R.string.stop_rec_before_play);
            }
        });

        actMain.listviewMain.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Going through the adapter means a failed lookup yields an empty Recording
                    // rather than an exception.
                    Recording r = actMain.listadapterMain.getItem(position);
                    // The checkbox is set right away, and refreshFragment then rebinds every row
                    // from the selection set.
                    CheckBox cbSelect = (CheckBox) view.findViewById(R.id.cbItemCheck);

                    if (actMain.app.isSelected(r.strFilePath)) {
                        actMain.app.hsSelectedRecordings.remove(r.strFilePath);
                        cbSelect.setChecked(false);
                    } else {
                        actMain.app.hsSelectedRecordings.add(r.strFilePath);
                        cbSelect.setChecked(true);
                    }

                    refreshFragment();
                    // Returning true consumes the long press, so no item click follows it.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });

        // Declared final so that the volume listener below can capture it.
        final AudioManager am = (AudioManager) actMain.app.getSystemService(Context.AUDIO_SERVICE);
        int iCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int iMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        actMain.sbVolume = (SeekBar) rootView.findViewById(R.id.sbVolume);
        actMain.sbVolume.setMax(iMaxVolume);
        actMain.sbVolume.setProgress(iCurrentVolume);

        actMain.sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This listener ignores fromUser, so the programmatic setProgress in
                // setCurrentVolume also writes the stream volume with FLAG_PLAY_SOUND.
                am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
            }

        });

        return rootView;
    }

    private class LongClickActionModeCallback implements ActionMode.Callback {

        public LongClickActionModeCallback(MainActivity act) {
            // The inner class has no field of its own by this name, so this assigns the outer
            // fragment's actMain.
            actMain = act;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.main_ctx, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            if (item.getItemId() == R.id.action_ctx_share_send) {
                // The selection is copied into a list before it is cleared; the refresh that
                // follows finds the set empty and ends the action mode.
                actMain.app.actionShare(new ArrayList<String>(actMain.app.hsSelectedRecordings), actMain);
                actMain.app.hsSelectedRecordings.clear();
                actMain.fragPlayer.refreshFragment();
                actMain.invalidateOptionsMenu();
            } else if (item.getItemId() == R.id.action_ctx_delete) {
                // Deletion is refused while the state is 3, the value set when playback starts
                // from this page.
                if (actMain.app._st_iState == 3)
                    actMain.app.advise(R.string.stop_play_file_first);
                else {
                    VoicerecDialog vd = new VoicerecDialog(actMain.app, actMain);
                    vd.getDeleteConfirmation(2, null);
                }
            }
            // Returns true for every item, including any that neither branch handles.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends. Clearing the field lets the next selection start a new
            // mode, and clearing the set means the refresh that follows does not try to finish the
            // mode a second time.
            mActionMode = null;
            actMain.app.hsSelectedRecordings.clear();
            refreshFragment();
        }
    }

    /**
     * Fills in unknown durations by preparing each file with MediaPlayer off the UI thread. A
     * failing file keeps its unknown duration; the remaining files are still measured.
     */
    private class DurationsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                for (int i = 0; i < actMain.app.listRecordings.size(); i++) {
                    Recording r = actMain.app.listRecordings.get(i);
                    // Only negative durations are measured, the same test getView uses for its
                    // lazy load.
                    if (r.iDuration < 0) {
                        MediaPlayer mp = new MediaPlayer();
                        try {
                            mp.setDataSource(r.strFilePath);
                            mp.prepare();
                            r.iDuration = mp.getDuration();
                            mp.reset();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // release runs after the inner catch, so the player is freed even when
                        // setDataSource or prepare throws.
                        mp.release();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after the loop; refreshState is called before updateStatusBar,
            // which reads the total duration.
            actMain.app.refreshState();
            updateStatusBar();
        }
    }
}
