/*
 * Opens the build screen and compares each preference summary with the matching Build field,
 * looked up by the preference keys as they stand, such as Fingeprint. It also counts the options
 * menu: one item while the root screen shows and none once the build screen is open.
 */
package com.alvirix.droidbugrootchkadvancefree;

import android.os.Build;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BuildinfoTest {

    @Test
    public void listsTheBuildFieldsWithNoOptionsMenu() throws Exception {
        AppCompatActivity activity = ScreenDriver.launch();
        assertEquals(1, MainActivityTest.optionsMenu(activity).size());
        PreferenceFragment screen = (PreferenceFragment) ScreenDriver.open(activity, R.id.nav_build);
        // The half-second wait runs the main looper before the summaries are read.
        ScreenDriver.idle(500);

        assertEquals(Build.USER, screen.findPreference("Usr").getSummary());
        assertEquals(Build.VERSION.RELEASE, screen.findPreference("Vrelease").getSummary());
        assertEquals(Build.MODEL, screen.findPreference("Model").getSummary());
        assertEquals(Build.FINGERPRINT, screen.findPreference("Fingeprint").getSummary());
        assertEquals(Build.TYPE, screen.findPreference("Type").getSummary());
        assertEquals("unknown", screen.findPreference("Unknown").getSummary());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), screen.findPreference("Vsdk").getSummary());
        assertEquals(0, MainActivityTest.optionsMenu(activity).size());
    }
}
