/*
 * Tests the root check against the machine running it. Expected texts come from Utils calls made
 * in the test on that same machine, so the assertions hold whether or not it is rooted. Other
 * tests call the fixed-path and shell checks directly with a null context, and create /su/bin/su
 * to flip the su checks. One test also checks that a check left running when its screen is
 * replaced ends without an uncaught exception.
 */
package com.alvirix.droidbugrootchkadvancefree;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.alvirix.droidbugrootchkadvancefree.utils.ShellExecuter;
import com.alvirix.droidbugrootchkadvancefree.utils.Utils;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RootStatusTest {

    @Test
    public void checkShowsWhatTheMachineHasAndRunsAgain() throws Exception {
        AppCompatActivity activity = ScreenDriver.launch();
        View button = ScreenDriver.pressCheck(activity);
        // Right after the press the button is disabled and the su version reads Checking..., so
        // the check has not finished when performClick returns.
        assertFalse(button.isEnabled());
        assertEquals("Checking...", ScreenDriver.text(activity, R.id.txtsuversion));
        ScreenDriver.awaitCheck(button);

        boolean rooted = Utils.checkRooted(activity);
        assertEquals(rooted ? "Rooted" : "Not Rooted", ScreenDriver.text(activity, R.id.result));
        assertEquals(rooted ? "Access Granted" : "No Access", ScreenDriver.text(activity, R.id.txtviewrootaccess));
        assertEquals(Utils.checkSu(activity) ? "Su Found" : "Su NOT Found", ScreenDriver.text(activity, R.id.txtviewsucheck));
        // The uid line is expected from checkuidgidRoot on a rooted machine and from
        // checkuidgidRootNoRoot otherwise.
        assertEquals(rooted ? Utils.checkuidgidRoot(activity) : Utils.checkuidgidRootNoRoot(activity), ScreenDriver.text(activity, R.id.txtviewuid));
        assertEquals(Utils.checkenvpath(activity), ScreenDriver.text(activity, R.id.txtviewenvpath));
        assertEquals(Utils.checkSuPath(activity), ScreenDriver.text(activity, R.id.textsupath));
        assertEquals(Utils.busyboxpath(activity), ScreenDriver.text(activity, R.id.txtpath2));
        assertTrue(ScreenDriver.shows(activity, R.id.image, rooted ? R.drawable.rootok : R.drawable.rootko));
        for (int card : new int[]{R.id.cardviewdetails, R.id.cardviewsuinfo, R.id.cardviewbusyboxinfo}) {
            assertEquals(View.VISIBLE, activity.findViewById(card).getVisibility());
        }
        assertTrue(button.isEnabled());
        // After a further 2000 ms the circular progress bar is expected back at 0.
        ScreenDriver.idle(2000);
        assertEquals(0f, ((CircularProgressBar) activity.findViewById(R.id.circularProgressBar)).getProgress(), 0f);

        ((TextView) activity.findViewById(R.id.txtviewenvpath)).setText("");
        ScreenDriver.awaitCheck(ScreenDriver.pressCheck(activity));
        assertEquals(Utils.checkenvpath(activity), ScreenDriver.text(activity, R.id.txtviewenvpath));
    }

    @Test
    public void checkEndsWithoutACrashAfterTheScreenIsLeft() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Every uncaught exception on any thread is collected instead of ending the run; the old
        // handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            AppCompatActivity activity = ScreenDriver.launch();
            View button = ScreenDriver.pressCheck(activity);
            // The build screen replaces the root screen while the check is still running.
            ScreenDriver.open(activity, R.id.nav_build);
            // The bar's next tick comes while the screen is gone.
            Thread.sleep(2500);
            // The button belongs to the removed screen, and the wait ends once the check has
            // enabled it again.
            ScreenDriver.awaitCheck(button);

            assertTrue(button.isEnabled());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void fixedPathChecksReportTheFirstPathPresent() throws Exception {
        // These checks take null as context and look at fixed paths; the expected texts are what
        // the host has: toybox and toolbox listed, and no su.
        assertEquals("\ntoybox \ntoolbox", Utils.checkunixutils(null));
        assertEquals("Not Found", Utils.checkSuPath(null));
        assertFalse(Utils.checkSu(null));

        File su = new File("/su/bin/su");
        // mkdirs returns true only when it creates the directories, so the test needs /su absent
        // and the root directory writable.
        assertTrue(su.getParentFile().mkdirs());
        try {
            assertTrue(su.createNewFile());
            assertEquals("/su", Utils.checkSuPath(null));
            assertTrue(Utils.checkSu(null));
        } finally {
            // Cleanup goes from the file to /su/bin to /su, since a directory is deleted only when
            // empty.
            su.delete();
            su.getParentFile().delete();
            su.getParentFile().getParentFile().delete();
        }
    }

    @Test
    public void shellQueriesAnswerWhatTheMachineGives() {
        assertEquals("Not Found", Utils.busyboxpath(null));
        assertEquals("OS does not support getenforce", Utils.isSeLinuxEnforcing(null));
        // Executer returns the command's output: id starts with uid=, and the bare mkdir shows
        // that error output comes back too.
        assertTrue(ShellExecuter.Executer("id").startsWith("uid="));
        assertTrue(ShellExecuter.Executer("mkdir").contains("missing operand"));
    }
}
