/*
 * Tests the safety screen by setting the safetynet.verdict system property before each press; the
 * property's text decides what the check reports. In everyOtherVerdictIsNotPassed one screen
 * serves every case, so each press must rewrite all four fields, including the ones left empty.
 */
package com.alvirix.droidbugrootchkadvancefree;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SafetyStatusTest {
    /**
     * Field order is request, validation, cts and integrity, matching the columns of the case
     * tables.
     */
    private static final int[] FIELDS = {R.id.txtrequest, R.id.txtvalidation, R.id.txtcts, R.id.txtintegrity};

    @After
    public void clearVerdict() {
        // System properties are shared by the whole JVM, so this one is cleared after each test to
        // keep a verdict out of the next.
        System.clearProperty("safetynet.verdict");
    }

    @Test
    public void fullSuccessIsPassed() throws Exception {
        System.setProperty("safetynet.verdict", "true,true");
        AppCompatActivity activity = ScreenDriver.launch();
        ScreenDriver.open(activity, R.id.nav_safety);
        ScreenDriver.awaitCheck(ScreenDriver.pressCheck(activity));

        assertArrayEquals(new String[]{"Success", "Success", "Success", "Success"}, fields(activity));
        assertEquals("Passed", ScreenDriver.text(activity, R.id.result));
        assertTrue(ScreenDriver.shows(activity, R.id.image2, R.drawable.safetyok));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardviewcheck).getVisibility());
    }

    @Test
    public void everyOtherVerdictIsNotPassed() throws Exception {
        // Two booleans give the cts and integrity results in that order, with false shown as
        // Unsupported. 1000, 1001 and 1002 stop at validation, each with its own message. 7 and a
        // missing property fail the request itself. Only true,true passes.
        String[][] cases = {
                {"true,false", "Success", "Success", "Success", "Unsupported"},
                {"false,true", "Success", "Success", "Unsupported", "Success"},
                {"1000", "Success", "Validation error", "", ""},
                {"1001", "Success", "Validation failed", "", ""},
                {"1002", "Success", "Signature validation failed", "", ""},
                {"7", "Failed", "", "", ""},
                {null, "Failed", "", "", ""},
        };
        AppCompatActivity activity = ScreenDriver.launch();
        ScreenDriver.open(activity, R.id.nav_safety);
        for (String[] verdict : cases) {
            // A null case stands for no property at all, checked on the same screen after the
            // others.
            if (verdict[0] == null) {
                System.clearProperty("safetynet.verdict");
            } else {
                System.setProperty("safetynet.verdict", verdict[0]);
            }
            ScreenDriver.awaitCheck(ScreenDriver.pressCheck(activity));

            // The verdict text is the failure message, so a failing row names its case.
            assertArrayEquals(verdict[0], new String[]{verdict[1], verdict[2], verdict[3], verdict[4]}, fields(activity));
            assertEquals("Not Passed", ScreenDriver.text(activity, R.id.result));
            assertTrue(ScreenDriver.shows(activity, R.id.image2, R.drawable.safetyko));
        }
    }

    private static String[] fields(AppCompatActivity activity) {
        String[] texts = new String[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            texts[i] = ScreenDriver.text(activity, FIELDS[i]);
        }
        return texts;
    }
}
