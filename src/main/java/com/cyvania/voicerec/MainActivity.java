/*
 * Drives recording and playback through app.state in VoicerecApp, whose values the code tests: 0
 * idle, 1 start asked, 2 recording, 4 paused and 3 playing. Taps set the state and start or stop
 * ListenerService or PlayerService; the service and the fragments call back in to redraw. While
 * recording, the recorder status redraws itself every second through statusTicker. The fragments
 * fill in the public view fields, and refreshPlayer returns early while its fields are still null.
 * Permission requests carry one of three request codes and are answered in
 * onRequestPermissionsResult.
 */
package com.cyvania.voicerec;

import android.Manifest;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.preference.CheckBoxPreference;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.consent.AdConsentActivity;
import app.consent.AdDisplayer;
import app.consent.BillingAdActivity;

import java.util.HashSet;

/**
 * The program's screen: the recorder page and the list page in a ViewPager, and the settings
 * screen (currentScreen 3) in place of the pages. The fragments publish their views here.
 */
public class MainActivity extends BillingAdActivity
{
    /**
     * These request codes are passed to the permission helpers and told apart in
     * onRequestPermissionsResult.
     */
    static final int REQUEST_RECORD = 1;
    static final int REQUEST_PHONE = 2;
    static final int REQUEST_NOTIFICATIONS = 3;

    public VoicerecApp app;

    /** 1 recorder page, 2 list page. */
    public int currentPage = 0;
    public int previousPage = 0;
    /** 3 is the settings screen. */
    public int currentScreen = 0;
    /**
     * This is the screen that back returns to from settings; a value of 3 is taken as 0.
     */
    public int previousScreen = 0;

    public RecorderFragment recorderFragment;
    public RecordListFragment recordListFragment;
    public SettingsFragment settingsFragment;

    // recorder page
    public TextView statusText;
    public TextView statusValueText;
    public ImageView statusImage;
    public View recordingIndicator;
    public TextView timeCenterText;
    public TextView timeLeftText;
    public TextView timeRightText;
    public FloatingActionButton fabRecord;
    public FloatingActionButton fabStop;
    public FloatingActionButton fabPause;

    // list page
    public View noRecordingsLayout;
    public View listAndPlayerLayout;
    public ListView listView;
    public RecordListAdapter listAdapter;
    public TextView summaryText;
    public ImageButton playButton;
    public ImageButton pauseButton;
    public ImageButton stopButton;
    public ImageButton repeatButton;
    public TextView playbackTimeLeft;
    public TextView playbackTimeRight;
    public SeekBar playbackSeekBar;
    public SeekBar volumeSeekBar;
    public HashSet<String> animatedPositions = new HashSet<>();

    ViewPager pager;
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Redraws the recorder status only while its view exists. onRecorderStatusRefresh removes a
     * queued tick, and onRecorderStatusRefreshed posts the next one a second later.
     */
    final Runnable statusTicker = new Runnable()
    {
        @Override
        public void run()
        {
            if (recorderFragment != null && recorderFragment.viewCreated)
                recorderFragment.refreshStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        app = (VoicerecApp) getApplication();
        // The language is applied, and the activity's resources are set to the application's
        // configuration, before super.onCreate and setContentView, so the layout is inflated in
        // that language.
        app.applyLanguage(app.settings.language == 1);
        getResources().updateConfiguration(app.getResources().getConfiguration(), getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        {
            @NonNull
            @Override
            public Fragment getItem(int position)
            {
                // Page 0 is the recorder and page 1 the list; getPageTitle, onPageShown and
                // handleWidgetIntent use the same indices.
                return position == 0 ? new RecorderFragment() : new RecordListFragment();
            }

            @Override
            public int getCount()
            {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                return getString(position == 0 ? R.string.page_recorder : R.string.page_recordings);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                onPageShown(position);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        // The auto-start flag is raised only on a fresh start, not when the activity is recreated,
        // and only while idle.
        if (savedInstanceState == null && app.settings.recordOnStart && app.state == 0)
            app.startRecordingOnShow = true;

        updateScreen();
        startBillingConnection(app, app.settings, false);
        showConsentForm(app, app.settings, getString(R.string.banner_ad_unit_id));
        // A recreated activity has saved state, so the widget intent that launched it is not
        // handled a second time.
        if (savedInstanceState == null)
            handleWidgetIntent(getIntent());
        // onPageSelected does not fire for the first page shown; posting waits until the pager is
        // laid out so that page's fragment can be told.
        pager.post(new Runnable()
        {
            @Override
            public void run()
            {
                onPageShown(pager.getCurrentItem());
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleWidgetIntent(intent);
    }

    /**
     * A widget row opens the list page and plays its recording as a tap on that row would; the
     * "+N" row opens the list page.
     */
    void handleWidgetIntent(Intent intent)
    {
        final String path = intent.getStringExtra("WIDGET_ITEM_PATH");
        // An intent with neither widget extra, such as a normal launch, changes nothing.
        if (path == null && !intent.getBooleanExtra("WIDGET_LIST_ITEM_MORE_CLICKED", false))
            return;
        // The settings screen is left first, because the pager is hidden while currentScreen is 3.
        currentScreen = 0;
        updateScreen();
        pager.setCurrentItem(1);
        // The click is posted because the list may not be published right after switching pages;
        // if listView is still null, nothing is clicked. Every row whose path matches gets a
        // click.
        if (path != null)
            pager.post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (int i = 0; i < app.recordings.size(); i++)
                        if (app.recordings.get(i).path.equals(path) && listView != null)
                            listView.performItemClick(null, i, i);
                }
            });
    }

    void onPageShown(int position)
    {
        if (position == 0 && recorderFragment != null)
            recorderFragment.onShown();
        else if (position == 1 && recordListFragment != null)
            recordListFragment.onShown();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // On return from the write-settings screen opened by requestSetAs, the pending set-as
        // choice goes on if the permission was given; otherwise setAsRecording stays set.
        if (app.setAsRecording != null && canWriteSettings())
            new RecordingDialogs(app, this).showSetAsDialog(app.setAsRecording);
    }

    @Override
    public void onDestroy()
    {
        // A queued status tick is dropped so it cannot run after the activity is gone.
        handler.removeCallbacks(statusTicker);
        disconnectBilling();
        super.onDestroy();
    }

    //--- screens

    /**
     * Shows the settings screen for currentScreen 3, the pages otherwise.
     */
    public void updateScreen()
    {
        boolean settings = currentScreen == 3;
        findViewById(R.id.settings_container).setVisibility(settings ? View.VISIBLE : View.GONE);
        pager.setVisibility(settings ? View.GONE : View.VISIBLE);
        findViewById(R.id.tabs).setVisibility(settings ? View.GONE : View.VISIBLE);
        // Leaving settings removes its fragment at once with commitNow, so openSettings later
        // builds a new one.
        if (!settings && settingsFragment != null && settingsFragment.isAdded())
            getSupportFragmentManager().beginTransaction().remove(settingsFragment).commitNow();
    }

    void openSettings()
    {
        // If a settings fragment is already shown, only its menu is refreshed.
        if (settingsFragment != null && settingsFragment.isAdded())
            settingsFragment.refreshMenu();
        else
        {
            // commitNow attaches the fragment before the screens and the menu are redrawn.
            getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commitNow();
            updateScreen();
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onBackPressed()
    {
        if (currentScreen == 3)
        {
            // Back returns to the screen before settings, never to settings itself, and the
            // visible page is told it is shown again.
            currentScreen = previousScreen == 3 ? 0 : previousScreen;
            updateScreen();
            invalidateOptionsMenu();
            onPageShown(pager.getCurrentItem());
        }
        else
            super.onBackPressed();
    }

    /**
     * Recreates the screens so they show the settings, and the language, anew.
     */
    public void reloadSettings()
    {
        // recreate runs onCreate again, which applies the language once more; savedInstanceState
        // is then non-null, so auto-start and the widget intent are not repeated.
        recreate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        boolean pages = currentScreen != 3;
        menu.findItem(R.id.menu_sort).setVisible(pages);
        menu.findItem(R.id.menu_settings).setVisible(pages);
        // The privacy-options item is visible only while canShowAds holds for the app.
        menu.findItem(R.id.menu_privacy_options).setVisible(canShowAds(app));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_sort)
            new RecordingDialogs(app, this).showSortDialog();
        else if (item.getItemId() == R.id.menu_settings)
            openSettings();
        else if (item.getItemId() == R.id.menu_privacy_options)
            showPrivacyOptionsAndRestart(app);
        else
            return super.onOptionsItemSelected(item);
        return true;
    }

    //--- recording

    public void onClickRecord(View view)
    {
        // During playback a tap only shows a toast; in any other state but idle, it is ignored.
        if (app.state == 3)
        {
            app.showToast(R.string.cant_record_during_playback);
            return;
        }
        if (app.state != 0)
            return;
        final String[] permissions = {Manifest.permission.RECORD_AUDIO};
        // startRecording runs from the accepted callback; REQUEST_RECORD lets
        // onRequestPermissionsResult recognise the system's answer.
        app.checkPermissions(permissions, new AdConsentActivity.ConsentCallback()
        {
            @Override
            public void onConsentAccepted()
            {
                startRecording();
            }

            @Override
            public void onConsentDeclined()
            {
            }
        }, this, REQUEST_RECORD);
    }

    void startRecording()
    {
        // State 1 has to be set before startService: ListenerService.start records only in state 1
        // and otherwise stops itself.
        app.state = 1;
        startService(new Intent(this, ListenerService.class));
        recorderFragment.refreshStatus();
        // Recording is already under way when the notification permission is asked for, and it
        // does not wait for the answer.
        requestNotificationPermission();
    }

    /**
     * From API 33 on the status-bar notification needs its permission; refused, recording goes
     * on without it.
     */
    public void requestNotificationPermission()
    {
        String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && app.settings.statusBarEnabled && !app.hasPermissions(permissions))
            app.checkPermissions(permissions, null, this, REQUEST_NOTIFICATIONS);
    }

    public void onClickPauseResume(View view)
    {
        // The running service receives the action: state 2 sends pause, state 4 sends resume, and
        // any other state sends nothing.
        if (app.state == 2 || app.state == 4)
            startService(new Intent(this, ListenerService.class).setAction(app.state == 2 ? ListenerService.ACTION_PAUSE : ListenerService.ACTION_RESUME));
    }

    public void onClickStop(View view)
    {
        // Stopping the service makes its onDestroy finish the file and, with this screen current,
        // call onRecordingStopped.
        if (app.state == 1 || app.state == 2 || app.state == 4)
            stopService(new Intent(this, ListenerService.class));
    }

    /**
     * Called by ListenerService once the recording is finished: the new recording is named
     * first when the settings ask for it.
     */
    public void onRecordingStopped()
    {
        recorderFragment.refreshStatus();
        // Without the naming dialog, the recordings are loaded again and the list is redrawn at
        // once.
        if (app.settings.askForFilename && app.isFilePath(app.getLastRecordingFilename()))
            new RecordingDialogs(app, this).showNewRecordingDialog();
        else
        {
            app.loadRecordings();
            if (recordListFragment != null)
                recordListFragment.refreshList();
        }
    }

    public void onNewRecordingNamed()
    {
        app.loadRecordings();
        // The recording just made is the one modified last; renaming keeps that time.
        Recording newest = null;
        // The comparison is strictly greater, so among recordings with equal times the first one
        // met is kept.
        for (Recording r : app.recordings)
            if (newest == null || r.modified > newest.modified)
                newest = r;
        if (newest != null)
            app.selectRecording(newest.path);
        // The media-library scan that ListenerService skips while a name is being asked for
        // happens here, under the final path.
        if (newest != null && app.settings.addToLibrary)
            MediaScannerConnection.scanFile(this, new String[] {newest.path}, null, null);
        updateSelectedRecording();
        recordListFragment.refreshList();
    }

    /**
     * Auto-start needs the microphone permission like a tap on record; without it the start is
     * undone and the permission asked for.
     */
    public void onRecordingAutoStart()
    {
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (!app.hasPermissions(permissions))
        {
            // The state goes back to 0 so the recording does not start without the permission; a
            // later grant reaches onClickRecord through REQUEST_RECORD.
            app.state = 0;
            app.checkPermissions(permissions, null, this, REQUEST_RECORD);
        }
        else
            requestNotificationPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A request made while another is open is answered at once with no results.
        if (grantResults.length == 0)
            return;
        // Whether the permissions are granted is judged by checking them again, not from
        // grantResults.
        boolean granted = app.hasPermissions(permissions);
        String title = getString(R.string.permission_title);
        // A record grant repeats the tap, so onClickRecord checks the state again. Each refusal
        // goes to app.requestPermissions with its own explanation; the record and phone refusals
        // also pass a settings message.
        if (requestCode == REQUEST_RECORD && granted)
            onClickRecord(null);
        else if (requestCode == REQUEST_RECORD)
            app.requestPermissions(permissions, title, getString(R.string.no_permission_record), getString(R.string.permission_settings_message), this, REQUEST_RECORD);
        else if (requestCode == REQUEST_NOTIFICATIONS && granted)
            app.updateStatusBar();
        else if (requestCode == REQUEST_NOTIFICATIONS)
            app.requestPermissions(permissions, title, getString(R.string.no_permission_notification), null, this, REQUEST_NOTIFICATIONS);
        else if (requestCode == REQUEST_PHONE && granted)
        {
            // A phone grant turns on stop-on-call, saves it, and ticks the StopOnCall box if the
            // settings screen is open.
            app.settings.stopOnCall = true;
            app.settings.saveSettings();
            if (settingsFragment != null && settingsFragment.isAdded())
                ((CheckBoxPreference) settingsFragment.findPreference("StopOnCall")).setChecked(true);
        }
        else if (requestCode == REQUEST_PHONE)
            app.requestPermissions(permissions, title, getString(R.string.no_permission_phone), getString(R.string.no_permission_phone), this, REQUEST_PHONE);
    }

    /**
     * Before the recorder page's status is drawn: the recording-only views are hidden, and the
     * screen may turn off again.
     */
    public void onRecorderStatusRefresh()
    {
        handler.removeCallbacks(statusTicker);
        // Every refresh starts from the idle look; onRecordingActive then shows the recording
        // views for states 2 and 4.
        recordingIndicator.setVisibility(View.INVISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        timeCenterText.setText(Recording.formatDuration(0));
        timeLeftText.setText(R.string.recording_status_idle);
        timeRightText.setText(app.settings.getFileExtension().toUpperCase());
    }

    public void onRecordingActive()
    {
        // In state 4 the indicator stays hidden and both texts read paused.
        recordingIndicator.setVisibility(app.state == 2 ? View.VISIBLE : View.INVISIBLE);
        if (app.settings.screenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        timeCenterText.setText(Recording.formatDuration((int) app.getRecordedMillis()));
        timeLeftText.setText(app.state == 2 ? R.string.recording_status_recording : R.string.recording_status_paused);
        statusText.setText(app.state == 2 ? R.string.recording_status_recording : R.string.recording_status_paused);
    }

    /**
     * While recording, the status is drawn again every second so the time runs.
     */
    public void onRecorderStatusRefreshed()
    {
        // Posting only in states 2 and 4 lets the ticker end by itself once the recording is over.
        if (app.state == 2 || app.state == 4)
            handler.postDelayed(statusTicker, 1000);
    }

    //--- list and playback

    public void onRecordListShown()
    {
        refreshPlayer();
        // Each time the list page is shown, an interstitial may follow after a delay, as the app's
        // settings allow.
        app.showInterstitialWithDelay(app.settings);
    }

    public void onSelectionCleared()
    {
        // The list scrolls to the selected recording's row; if no row matches, nothing moves.
        for (int i = 0; i < app.recordings.size(); i++)
            if (app.recordings.get(i).path.equals(app.selectedRecordingPath))
                listView.setSelection(i);
    }

    public void updateSelectedRecording()
    {
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
        refreshPlayer();
    }

    /**
     * Draws the player: play or pause button by state, seek bar in percent of the duration, the
     * times, and the repeat button's state.
     */
    public void refreshPlayer()
    {
        // Nothing is drawn until the list page has published its player views.
        if (playButton == null)
            return;
        playButton.setVisibility(app.state == 3 ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(app.state == 3 ? View.VISIBLE : View.GONE);
        repeatButton.setSelected(app.repeatPlayback);
        repeatButton.setAlpha(app.repeatPlayback ? 1f : 0.4f);
        int duration = app.playbackDuration;
        // Example: position 30000 ms of 120000 ms gives 100 × 30000 / 120000 = 25; the long
        // product keeps long recordings from overflowing int.
        playbackSeekBar.setProgress(duration > 0 ? (int) (100L * app.playbackPosition / duration) : 0);
        playbackTimeLeft.setText(Recording.formatDuration(app.playbackPosition));
        // Math.max keeps the remaining time from going below zero when the position passes the
        // duration.
        playbackTimeRight.setText("-" + Recording.formatDuration(Math.max(0, duration - app.playbackPosition)));
    }

    void startPlayback()
    {
        // Playback is refused while a recording is running or paused.
        if (app.state == 2 || app.state == 4)
        {
            app.showToast(R.string.cant_play_during_call);
            return;
        }
        // With nothing selected, the first recording is chosen; with an empty list the path stays
        // empty and nothing plays.
        if (app.selectedRecordingPath.length() <= 0 && app.recordings.size() > 0)
            app.selectRecording(app.recordings.get(0).path);
        if (app.selectedRecordingPath.length() <= 0)
            return;
        // State 3 is set first, so the redraw in updateSelectedRecording shows the pause button.
        app.state = 3;
        startService(new Intent(this, PlayerService.class));
        updateSelectedRecording();
    }

    public void onClickPlay(View view)
    {
        if (app.state != 3)
            startPlayback();
    }

    /**
     * Pausing ends the player but keeps the position, where play goes on.
     */
    public void onClickPause(View view)
    {
        if (app.state != 3)
            return;
        // The position is read from the player before the service stops, so a later play goes on
        // from there; setting state 0 first makes refreshPlayer show the play button.
        app.state = 0;
        if (app.player != null && app.player.player != null)
            app.playbackPosition = app.player.player.getCurrentPosition();
        stopService(new Intent(this, PlayerService.class));
        refreshPlayer();
    }

    public void onClickStopPlayback(View view)
    {
        if (app.state == 3)
        {
            app.state = 0;
            stopService(new Intent(this, PlayerService.class));
        }
        // The position is cleared even when nothing is playing, so a paused position is dropped as
        // well.
        app.playbackPosition = 0;
        refreshPlayer();
    }

    public void onClickRepeat(View view)
    {
        app.repeatPlayback = !app.repeatPlayback;
        refreshPlayer();
    }

    //--- a recording's menu

    boolean canWriteSettings()
    {
        // Before API 23, writing system settings needs no runtime grant.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || android.provider.Settings.System.canWrite(this);
    }

    /**
     * Setting a ringtone needs the system-settings permission; without it that screen is opened
     * and the choice follows on return.
     */
    public void requestSetAs()
    {
        if (canWriteSettings())
            new RecordingDialogs(app, this).showSetAsDialog(app.setAsRecording);
        else
            startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
    }

    //--- ads and purchase

    public void openRemoveAds()
    {
        queryPurchases();
    }

    @Override
    public void onPurchaseStateChanged()
    {
        // The menu is redrawn so the privacy-options item follows the new purchase state.
        invalidateOptionsMenu();
        // AdDisplayer hides the banner, and destroys it, once ads are no longer allowed.
        new AdDisplayer().show(this, app, app.settings);
        if (app.isAdsAllowed())
        {
            // With ads allowed again, the started flag is cleared and the consent and banner setup
            // from onCreate runs again.
            consentFlowStarted = false;
            showConsentForm(app, app.settings, getString(R.string.banner_ad_unit_id));
        }
    }
}
