/*
 * Hosts the app's screens as fragments in one content frame and swaps them from the navigation
 * drawer. onCreate wires the drawer toggle and the item listener, then shows the root check on a
 * fresh start. Every drawer pick goes through showScreen, which replaces whatever sits in the
 * frame. The toggle kept from onCreate is asked first about every options item, before the upgrade
 * link.
 */
package com.alvirix.droidbugrootchkadvancefree;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.alvirix.droidbugrootchkadvancefree.batteryinfo.Frg_BatteryInfo;
import com.alvirix.droidbugrootchkadvancefree.buildinfo.Frg_Buildinfo;
import com.alvirix.droidbugrootchkadvancefree.rootcheck.Frg_RootStatus;
import com.alvirix.droidbugrootchkadvancefree.safetycheck.Frg_SafetyStatus;
import com.alvirix.droidbugrootchkadvancefree.utils.Url;

/**
 * Hosts the four screens in one container, opens on the root check and switches screens from the
 * navigation drawer. Each fragment sets the action bar's title itself.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the action bar's home button to the drawer; registering it as a drawer
        // listener keeps its icon in step when the drawer is dragged open or closed.
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // syncState runs after the toggle is set up, so the icon matches the drawer's current open
        // or closed state.
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // After a recreation the fragment manager restores the screen that was showing, so the
        // root screen is added only when there is no saved state; otherwise it would replace the
        // restored screen.
        if (savedInstanceState == null) {
            showScreen(new Frg_RootStatus());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button by opening or closing the drawer; any other item
        // falls through to the checks below.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_upgrade) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Url.URL_UPGRADE)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_safety:
                showScreen(new Frg_SafetyStatus());
                break;
            case R.id.nav_build:
                showScreen(new Frg_Buildinfo());
                break;
            case R.id.nav_battery:
                showScreen(new Frg_BatteryInfo());
                break;
            // The root item and any id not listed land here, so every pick shows some screen.
            default:
                showScreen(new Frg_RootStatus());
                break;
        }
        // The drawer is closed after every pick, and returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void showScreen(Fragment screen) {
        // replace removes the current screen, so the frame holds one at a time, and with no back
        // stack entry Back leaves the activity rather than stepping back. commit is not immediate:
        // the new fragment is in place only after the main looper runs.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commit();
    }
}
