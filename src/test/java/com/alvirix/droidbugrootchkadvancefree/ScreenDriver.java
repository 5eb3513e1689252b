package com.alvirix.droidbugrootchkadvancefree;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the user's part for the start and the tests: launches the app through the manifest's launcher
 * intent, opens screens through the drawer and presses a check button, running the main looper while
 * the app's own threads work.
 */
final class ScreenDriver {

    private ScreenDriver() {
    }

    static AppCompatActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        idle(200);
        return activity;
    }

    static Fragment open(AppCompatActivity activity, int drawerItem) throws InterruptedException {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(drawerItem, 0);
        idle(300);
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    static View pressCheck(AppCompatActivity activity) {
        View button = activity.findViewById(R.id.button);
        button.performClick();
        return button;
    }

    /** Waits until the check that the button started has ended and enabled it again. */
    static void awaitCheck(View button) throws InterruptedException {
        idle(300);
        for (long end = System.currentTimeMillis() + 120000; !button.isEnabled() && System.currentTimeMillis() < end; ) {
            idle(100);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the image view shows the bitmap decoded from the drawable. */
    static boolean shows(Activity activity, int imageId, int drawable) {
        ImageView image = activity.findViewById(imageId);
        return BitmapFactory.decodeResource(activity.getResources(), drawable)
                .sameAs(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
