/*
 * Checks the home-screen widget's list of recordings and what a tap on its rows does, using a
 * shadow that applies partial widget updates to the view the tests read. setUp writes four
 * 100-byte WAV files, each with a 5000 ms media entry, caps the widget at two items, and loads the
 * recordings. Tests create widgets, read rows from the list adapter, and tap rows through tapRow.
 * Activities and services the app starts are taken from the shadow application and run by hand.
 */
package com.cyvania.voicerec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.HomeScreen.class)
public class WidgetTest
{
    /** The home screen's part: a partial update goes onto the view the widget shows. */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager
    {
        @Implementation
        protected void partiallyUpdateAppWidget(int id, RemoteViews views)
        {
            // Reapplies the partial RemoteViews onto the view already shown for that id, so the
            // change lands on the view that getViewFor returns.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
        }
    }

    VoicerecApp app;
    ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception
    {
        app = (VoicerecApp) RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Robolectric's reapply has no widget host above the view and drops the list's adapter.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // With a limit of 2 and four recordings, the list has two recording rows plus a "more" row
        // reading "+2".
        app.settings.widgetMaxItems = 2;
        for (String name : new String[] {"a.wav", "b.wav", "c.wav", "d.wav"})
        {
            File file = new File(app.settings.recordingsFolder, name);
            // mkdirs is a no-op when the folder already exists.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file))
            {
                out.write(new byte[100]);
            }
            // Gives each file a 5000 ms duration and no preparation delay, so the shadow player
            // can load and play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        app.loadRecordings();
    }

    ListView widgetList(int id)
    {
        // The widget's view can be rebuilt on each update, so callers fetch the list again after
        // any update instead of keeping an old one.
        return widgets.getViewFor(id).findViewById(R.id.listViewWidget);
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View row, int id)
    {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Taps a row of the widget's list as the home screen does: the row, marked as a list item, gives
     * its fill-in intent, which completes the list's template.
     */
    Intent tapRow(ListView list, int position) throws Exception
    {
        Intent service = new Intent(app, WidgetListService.class);
        // Builds the row exactly as the widget's factory makes it for that position.
        RemoteViews row = Robolectric.buildService(WidgetListService.class, service).create().get().onGetViewFactory(service).getViewAt(position);
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        View rowView = row.apply(app, list);
        // The row's fill-in response is kept in its tag under the framework's internal
        // fillInIntent id. first is the intent from the pair that getLaunchOptions returns.
        Intent fillIn = ((RemoteViews.RemoteResponse) rowView.getTag(com.android.internal.R.id.fillInIntent)).getLaunchOptions(rowView).first;
        ((PendingIntent) list.getTag()).send(app, 0, fillIn);
        // The list's pending intent, completed by the fill-in, starts an activity, which the
        // shadow app records.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void widgetListsRecordingsUpToTheLimitThenMore() throws Exception
    {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_list);
        // Creating the widget runs the provider, which records the id in app.widgets.
        assertTrue(app.widgets.containsKey(id));
        ListView list = widgetList(id);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(app.recordings.get(0).getTitle(), text(list.getAdapter().getView(0, null, list), R.id.widget_list_item_title_label));
        // Row 2 is the "more" row: 4 recordings minus the 2 shown gives "+2".
        assertEquals("+2 " + app.getString(R.string.settings_MoreInFolder), text(list.getAdapter().getView(2, null, list), R.id.widget_list_item_more));

        // Tapping the "more" row opens the list page without playing anything, so state stays 0.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, tapRow(list, 2)).setup().get();
        idle();
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(2, activity.currentPage);
        assertEquals(0, app.state);
    }

    @Test
    public void tapOnRowOpensTheAppPlayingItOnce() throws Exception
    {
        int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_list);
        // Row 1's fill-in carries that recording's path in WIDGET_ITEM_PATH.
        Intent open = tapRow(widgetList(id), 1);
        String path = app.recordings.get(1).path;
        assertEquals(path, open.getStringExtra("WIDGET_ITEM_PATH"));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, open).setup();
        idle();
        assertEquals(2, controller.get().currentPage);
        assertEquals(3, app.state);
        assertPlaying(path);

        // With the app open, a tap on another row plays that one instead.
        String other = app.recordings.get(0).path;
        // A tap while the app is open arrives through onNewIntent rather than a new launch.
        controller.newIntent(tapRow(widgetList(id), 0));
        idle();
        assertEquals(3, app.state);
        assertPlaying(other);

        // Stopped, then the screen turns: the widget's recording does not start again.
        controller.get().stopButton.performClick();
        // After a stop, recreating with the same launch intent leaves state at 0, so the widget's
        // recording is not replayed.
        controller.recreate();
        idle();
        assertEquals(0, app.state);
    }

    void assertPlaying(String path)
    {
        assertEquals(path, app.selectedRecordingPath);
        // Each call takes the next started service and runs it as PlayerService, so calls must
        // follow the order in which the app started services.
        Robolectric.buildService(PlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(DataSource.toDataSource(path), shadowOf(app.player.player).getDataSource());
        assertTrue(app.player.player.isPlaying());
    }

    void runWidgetService()
    {
        app.loadRecordings();
        // Reloading must have queued a start of WidgetService, which is then run by hand to
        // refresh the widgets.
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(WidgetService.class.getName(), refresh.getComponent().getClassName());
        Robolectric.buildService(WidgetService.class, refresh).create().startCommand(0, 1);
    }

    @Test
    public void widgetsShowTheEmptyTextAndKeepTheirList() throws Exception
    {
        int[] ids = widgets.createWidgets(WidgetProvider.class, R.layout.widget_list, 2);
        for (Recording r : app.recordings)
            new File(r.path).delete();
        runWidgetService();
        for (int id : ids)
            assertEquals(app.getString(R.string.no_recordings), text(widgets.getViewFor(id), R.id.empty_view));

        // A new recording: the lists are still bound, and a tap on its row opens it.
        File e = new File(app.settings.recordingsFolder, "e.wav");
        e.createNewFile();
        runWidgetService();
        for (int id : ids)
        {
            // After the empty state, each widget's list still has an adapter, and the new
            // recording is its first row.
            assertTrue(widgetList(id).getAdapter() != null);
            assertEquals(e.getPath(), tapRow(widgetList(id), 0).getStringExtra("WIDGET_ITEM_PATH"));
        }
    }
}
