/*
 * Drives the whole app once under Robolectric with native drawing, so printed texts and saved
 * images come from the real layouts. start first places the battery state where the app reads it,
 * as a sticky broadcast and two BatteryManager properties, and only then launches, so the first
 * screens created find it. Each chosen screen is opened and, if it has a check button, checked
 * through ScreenDriver. After that, show prints the screen and saves its picture.
 */
package com.alvirix.droidbugrootchkadvancefree;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command runs this class (it is no test: the test run leaves it out). It does the
 * device's and the user's part: gives the battery state, starts the launcher activity through the
 * manifest, opens each screen through the drawer, presses its check button, prints what the screen
 * shows and writes target/screens/SCREEN.png. Settings, as -D on the command line:
 * screen (root, safety, build or battery; all four when unset), upgrade=true (choose the options
 * menu item), battery.level, battery.status, battery.plugged, battery.temperature, battery.voltage,
 * battery.technology, battery.chargeCounter, battery.capacity, and safetynet.verdict for the
 * SafetyNet stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * SCREENS and ITEMS are read by the same index, so the name at i must match the drawer item at
     * i.
     */
    private static final String[] SCREENS = {"root", "safety", "build", "battery"};
    private static final int[] ITEMS = {R.id.nav_root, R.id.nav_safety, R.id.nav_build, R.id.nav_battery};

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int level = Integer.getInteger("battery.level", 85);
        // The broadcast is sticky, so a receiver registered later still gets this last state at
        // once; the scale is fixed at 100, which makes the level a percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, Integer.getInteger("battery.status", BatteryManager.BATTERY_STATUS_CHARGING))
                .putExtra(BatteryManager.EXTRA_PLUGGED, Integer.getInteger("battery.plugged", BatteryManager.BATTERY_PLUGGED_USB))
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("battery.temperature", 305))
                .putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.getInteger("battery.voltage", 4100))
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, System.getProperty("battery.technology", "Li-ion")));
        BatteryManager batteryManager = app.getSystemService(BatteryManager.class);
        shadowOf(batteryManager).setLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, Long.getLong("battery.chargeCounter", 2550000L));
        // The capacity share defaults to the level so both sources agree; with the defaults,
        // 2550000 µAh at 85% works out to a full charge of 3000000 µAh, or 3000 mAh.
        shadowOf(batteryManager).setLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, Long.getLong("battery.capacity", level));

        AppCompatActivity activity = ScreenDriver.launch();

        // With no screen property every entry passes the filter; with one, only the matching name
        // runs, and an unknown name runs none.
        String wanted = System.getProperty("screen");
        for (int i = 0; i < SCREENS.length; i++) {
            if (wanted != null && !wanted.equals(SCREENS[i])) {
                continue;
            }
            Fragment fragment = ScreenDriver.open(activity, ITEMS[i]);
            // Only screens whose layout has the check button are pressed, and the wait lasts until
            // that button is enabled again.
            if (activity.findViewById(R.id.button) != null) {
                ScreenDriver.awaitCheck(ScreenDriver.pressCheck(activity));
            }
            if (SCREENS[i].equals("battery")) {
                // The battery screen gets time that grows with the level before it is drawn: at
                // the default 85 this is (42 + 3) * 200 = 9000 ms, and at 40 it is 23 * 200 = 4600
                // ms, the same wait BatteryInfoTest uses.
                ScreenDriver.idle((level / 2 + 3) * 200);
            }
            if (SCREENS[i].equals("build")) {
                ScreenDriver.idle(1000);
            }
            show(activity, fragment, SCREENS[i]);
        }

        // Boolean.getBoolean reads the system property upgrade and is true only for the text true,
        // in any case.
        if (Boolean.getBoolean("upgrade")) {
            shadowOf(activity).clickMenuItem(R.id.action_upgrade);
            // Robolectric does not run the started activity; the shadow keeps its intent, which is
            // printed here.
            System.out.println("Options menu item started: " + shadowOf(app).getNextStartedActivity());
        }
    }

    private static void show(AppCompatActivity activity, Fragment fragment, String screen) throws Exception {
        System.out.println("== " + screen + ": " + activity.getSupportActionBar().getTitle());
        // Preference screens are listed as title and summary pairs; other screens are walked view
        // by view.
        if (fragment instanceof PreferenceFragment) {
            PreferenceScreen preferences = ((PreferenceFragment) fragment).getPreferenceScreen();
            for (int i = 0; i < preferences.getPreferenceCount(); i++) {
                Preference preference = preferences.getPreference(i);
                System.out.println(preference.getTitle() + ": " + preference.getSummary());
            }
        } else {
            printTexts(fragment.getView());
        }
        // The decor view covers the whole window, action bar included, so the picture shows the
        // title too.
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + screen + ".png");
        // mkdirs creates target/screens on the first save and does nothing once it exists.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(" + png + ")");
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children, so only texts on
        // screen are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Line breaks become spaces so each text view prints on one line.
            System.out.println(((TextView) view).getText().toString().replace("\n", " "));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
