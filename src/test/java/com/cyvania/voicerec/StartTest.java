/*
 * Checks MainActivity's first launch and its moves between screens. At start, only the record
 * button shows, app.state is 0 and currentPage is 1. Pager item 1 makes currentPage 2 and, with no
 * recordings, shows the empty layout. The settings menu item sets currentScreen to 3 and shows the
 * settings container, and back leaves that screen and shows the pager again.
 */
package com.cyvania.voicerec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void startsWithRecorderListAndSettings()
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.fabRecord.getVisibility());
        assertEquals(View.GONE, activity.fabStop.getVisibility());
        assertEquals(0, activity.app.state);
        assertEquals(1, activity.currentPage);

        // Pager indexes start at 0 while currentPage starts at 1, so item 1 gives page 2.
        activity.pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.currentPage);
        assertEquals(View.VISIBLE, activity.noRecordingsLayout.getVisibility());
        assertEquals(View.GONE, activity.listAndPlayerLayout.getVisibility());

        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.currentScreen);
        assertNotNull(activity.settingsFragment.findPreference("RecordingFormat"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_container).getVisibility());

        activity.onBackPressed();
        // Only leaving screen 3 is checked, not which screen comes back.
        assertTrue(activity.currentScreen != 3);
        assertEquals(View.VISIBLE, activity.pager.getVisibility());
    }
}
