/*
 * Checks the activity from outside: the screen in the content frame and the action bar title after
 * launch and after each drawer pick, and the intent the upgrade item starts. optionsMenu is shared
 * with BuildinfoTest, which uses it to count menu items per screen.
 */
package com.alvirix.droidbugrootchkadvancefree;

import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.widget.PopupMenu;

import com.alvirix.droidbugrootchkadvancefree.batteryinfo.Frg_BatteryInfo;
import com.alvirix.droidbugrootchkadvancefree.buildinfo.Frg_Buildinfo;
import com.alvirix.droidbugrootchkadvancefree.rootcheck.Frg_RootStatus;
import com.alvirix.droidbugrootchkadvancefree.safetycheck.Frg_SafetyStatus;
import com.alvirix.droidbugrootchkadvancefree.utils.Url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnRootCheckAndReachesEveryScreenThroughTheDrawer() throws Exception {
        // A battery level is posted as a sticky broadcast before launch, so the battery screen
        // opened later finds a state to show.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60));
        AppCompatActivity activity = ScreenDriver.launch();
        // The launch alone, with no drawer pick, puts the root check in the frame.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.content_frame) instanceof Frg_RootStatus);
        assertEquals("Root Checker", activity.getSupportActionBar().getTitle());

        assertTrue(ScreenDriver.open(activity, R.id.nav_safety) instanceof Frg_SafetyStatus);
        assertEquals("Safety Net", activity.getSupportActionBar().getTitle());
        assertTrue(ScreenDriver.open(activity, R.id.nav_build) instanceof Frg_Buildinfo);
        assertEquals("Build Information", activity.getSupportActionBar().getTitle());
        assertTrue(ScreenDriver.open(activity, R.id.nav_battery) instanceof Frg_BatteryInfo);
        assertEquals("Battery Information", activity.getSupportActionBar().getTitle());
        // Picking the root item last shows that the drawer reaches it after other screens, not
        // only at start.
        assertTrue(ScreenDriver.open(activity, R.id.nav_root) instanceof Frg_RootStatus);
        assertEquals("Root Checker", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void optionsItemOpensThePaidEdition() throws Exception {
        AppCompatActivity activity = ScreenDriver.launch();
        Menu menu = optionsMenu(activity);

        // The drawer toggle does not claim this item, so the call reaches the upgrade branch and
        // returns true.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_upgrade)));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(Url.URL_UPGRADE), started.getData());
    }

    /** The options menu as the activity and its current screen fill it. */
    static Menu optionsMenu(AppCompatActivity activity) {
        // A PopupMenu supplies a working Menu to fill; the anchor view only has to exist.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.content_frame)).getMenu();
        // onCreatePanelMenu for the options panel runs the activity's onCreateOptionsMenu and lets
        // the showing fragment take part, so the items depend on the current screen.
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }
}
