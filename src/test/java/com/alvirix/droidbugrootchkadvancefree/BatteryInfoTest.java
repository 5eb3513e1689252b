/*
 * Checks the battery screen against battery states that the tests post as sticky broadcasts, with
 * the charge counter and capacity share set on the shadowed BatteryManager. The battery helper
 * sends each state with fixed temperature, voltage and technology, so only level, status and plug
 * vary between cases. Screens are launched and opened through ScreenDriver, while
 * temperatureAndCapacityArithmetic calls the screen's two calculations directly, without a view.
 */
package com.alvirix.droidbugrootchkadvancefree;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alvirix.droidbugrootchkadvancefree.batteryinfo.Frg_BatteryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatteryInfoTest {

    @Test
    public void showsTheBatteryAndFillsTheWaveFollowingThePlug() throws Exception {
        // The screen first opens while plugged into USB; the state then changes to unplugged while
        // it stays open, so the later checks show the screen following a change it did not start
        // with.
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        BatteryManager manager = RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class);
        shadowOf(manager).setLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 1200000L);
        shadowOf(manager).setLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 40L);
        AppCompatActivity activity = ScreenDriver.launch();
        ScreenDriver.open(activity, R.id.nav_battery);
        assertEquals("Connected to a USB Port", ScreenDriver.text(activity, R.id.txtport).replace('\n', ' '));

        // The new sticky broadcast reaches the open screen, and the wait of (40 / 2 + 3) * 200 =
        // 4600 ms gives it time to update.
        battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        ScreenDriver.idle(23 * 200);

        assertEquals("Battery Level: 40%", ScreenDriver.text(activity, R.id.txtbattery_status));
        assertEquals("Draining", ScreenDriver.text(activity, R.id.txtstatus));
        assertEquals("Device Not Charging", ScreenDriver.text(activity, R.id.txtcharge_status));
        // The broadcast carries 305 in tenths of a degree, shown as 30.5ºC.
        assertEquals("30.5ºC", ScreenDriver.text(activity, R.id.txttemperature));
        assertEquals("4100", ScreenDriver.text(activity, R.id.txtvoltage));
        assertEquals("Li-ion", ScreenDriver.text(activity, R.id.txttech));
        // 1200000 µAh at a 40% share is 3000000 µAh for a full charge, shown as 3000 mAh.
        assertEquals("3000 mAh", ScreenDriver.text(activity, R.id.txtcapacity));
        View wave = activity.findViewById(R.id.waveLoadingView);
        Bitmap drawn = Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888);
        wave.draw(new Canvas(drawn));
        // The point 72% of the height down lies inside the bottom 40% that a level of 40 covers,
        // so it has the fill colour; the point 35% down lies above that part.
        assertEquals(Color.parseColor("#4867d6"), drawn.getPixel(wave.getWidth() / 2, wave.getHeight() * 72 / 100));
        assertNotEquals(Color.parseColor("#4867d6"), drawn.getPixel(wave.getWidth() / 2, wave.getHeight() * 35 / 100));
    }

    @Test
    public void statusTextAndImageFollowTheLevelRanges() throws Exception {
        // Each pair of cases sits on both sides of a bound. For the text: 100 and 99, 99 and 75,
        // 50 and 49, 20 and 19, 10 and 9. For the image: 100 and 99, 75 and 74, 50 and 49, 25 and
        // 24.
        Object[][] cases = {
                {100, "Fully Charged", R.drawable.battery100}, {99, "GOOD", R.drawable.battery75},
                {75, "Moderate", R.drawable.battery75}, {74, "Moderate", R.drawable.battery50},
                {50, "Moderate", R.drawable.battery50}, {49, "Draining", R.drawable.battery25},
                {25, "Draining", R.drawable.battery25}, {24, "Draining", R.drawable.battery0},
                {20, "Draining", R.drawable.battery0}, {19, "LOW", R.drawable.battery0},
                {10, "LOW", R.drawable.battery0}, {9, "Critically Low, Please Charge\nthe Device!", R.drawable.battery0},
        };
        AppCompatActivity activity = ScreenDriver.launch();
        for (Object[] level : cases) {
            battery((Integer) level[0], BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
            // A fresh screen is opened after each broadcast, so each case is read when the screen
            // is created.
            ScreenDriver.open(activity, R.id.nav_battery);

            assertEquals("level " + level[0], level[1], ScreenDriver.text(activity, R.id.txtstatus));
            assertTrue("level " + level[0], ScreenDriver.shows(activity, R.id.picbattery, (Integer) level[2]));
        }
    }

    @Test
    public void chargeStateAndPortFollowStatusAndPlug() throws Exception {
        // Status decides the charge text and the plug value decides the port text; a plug of 0
        // reads as not connected, and a full status reads Charging Complete while still plugged
        // in.
        Object[][] cases = {
                {50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB, "Device Charging", "Connected to a USB Port"},
                {50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, "Device Charging", "Connected to an AC power source"},
                {50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, "Device Not Charging", "Not Connected To Any Other Device"},
                {100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC, "Charging Complete", "Connected to an AC power source"},
        };
        AppCompatActivity activity = ScreenDriver.launch();
        for (Object[] state : cases) {
            battery((Integer) state[0], (Integer) state[1], (Integer) state[2]);
            ScreenDriver.open(activity, R.id.nav_battery);

            assertEquals(state[3], ScreenDriver.text(activity, R.id.txtcharge_status));
            assertEquals(state[4], ScreenDriver.text(activity, R.id.txtport).replace('\n', ' '));
        }
    }

    @Test
    public void temperatureAndCapacityArithmetic() {
        Frg_BatteryInfo screen = new Frg_BatteryInfo();
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        // With no screen attached, the temperature is read from the sticky broadcast through the
        // application context.
        assertEquals("30.5ºC", Frg_BatteryInfo.batteryTemperature(RuntimeEnvironment.getApplication()));
        // A broadcast with no extras replaces the sticky state, and the missing temperature then
        // reads as 0.0ºC.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertEquals("0.0ºC", Frg_BatteryInfo.batteryTemperature(RuntimeEnvironment.getApplication()));

        BatteryManager manager = RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class);
        shadowOf(manager).setLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 1500000L);
        shadowOf(manager).setLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50L);
        // 1500000 µAh at a 50% share doubles to 3000000 µAh, returned as 3000 mAh.
        assertEquals(3000L, screen.getBatteryCapacity(RuntimeEnvironment.getApplication()));
    }

    /**
     * Unlike AppStart, no scale extra is sent. Temperature, voltage and technology stay the same
     * for every case, which lets the assertions above hard-code 30.5ºC, 4100 and Li-ion.
     */
    private static void battery(int level, int status, int plugged) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
    }
}
