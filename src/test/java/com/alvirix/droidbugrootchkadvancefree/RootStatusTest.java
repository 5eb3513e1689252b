package com.alvirix.droidbugrootchkadvancefree;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvirix.droidbugrootchkadvancefree.utils.ShellExecuter;
import com.alvirix.droidbugrootchkadvancefree.utils.Utils;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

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
        assertFalse(button.isEnabled());
        assertEquals("Checking...", text(activity, R.id.txtsuversion));
        ScreenDriver.awaitCheck(button);

        boolean rooted = Utils.checkRooted(activity);
        assertEquals(rooted ? "Rooted" : "Not Rooted", text(activity, R.id.result));
        assertEquals(rooted ? "Access Granted" : "No Access", text(activity, R.id.txtviewrootaccess));
        assertEquals(Utils.checkSu(activity) ? "Su Found" : "Su NOT Found", text(activity, R.id.txtviewsucheck));
        assertEquals(rooted ? Utils.checkuigidRoot(activity) : Utils.checkuigidRootNoRoot(activity), text(activity, R.id.txtviewuid));
        assertEquals(Utils.checkenvpath(activity), text(activity, R.id.txtviewenvpath));
        assertEquals(Utils.checkSuPath(activity), text(activity, R.id.textsupath));
        assertEquals(Utils.busyboxpath(activity), text(activity, R.id.txtpath2));
        assertTrue(BitmapFactory.decodeResource(activity.getResources(), rooted ? R.drawable.rootok : R.drawable.rootko)
                .sameAs(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap()));
        for (int card : new int[]{R.id.cardviewdetails, R.id.cardviewsuinfo, R.id.cardviewbusyboxinfo}) {
            assertEquals(View.VISIBLE, activity.findViewById(card).getVisibility());
        }
        assertTrue(button.isEnabled());
        ScreenDriver.idle(2000);
        assertEquals(0f, ((CircularProgressBar) activity.findViewById(R.id.circularProgressBar)).getProgress(), 0f);

        ((TextView) activity.findViewById(R.id.txtviewenvpath)).setText("");
        ScreenDriver.awaitCheck(ScreenDriver.pressCheck(activity));
        assertEquals(Utils.checkenvpath(activity), text(activity, R.id.txtviewenvpath));
    }

    @Test
    public void fixedPathChecksReportTheFirstPathPresent() throws Exception {
        assertEquals("\ntoybox \ntoolbox", Utils.checkunixutils(null));
        assertEquals("Not Found", Utils.checkSuPath(null));
        assertFalse(Utils.checkSu(null));

        File su = new File("/su/bin/su");
        assertTrue(su.getParentFile().mkdirs());
        try {
            assertTrue(su.createNewFile());
            assertEquals("/su", Utils.checkSuPath(null));
            assertTrue(Utils.checkSu(null));
        } finally {
            su.delete();
            su.getParentFile().delete();
            su.getParentFile().getParentFile().delete();
        }
    }

    @Test
    public void shellQueriesAnswerWhatTheMachineGives() {
        assertEquals("Not Found", Utils.busyboxpath(null));
        assertEquals("OS does not support getenforce", Utils.isSeLinuxEnforcing(null));
        assertTrue(ShellExecuter.Executer("id").startsWith("uid="));
        assertTrue(ShellExecuter.Executer("mkdir").contains("missing operand"));
    }

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
