package com.alvirix.droidbugrootchkadvancefree.buildinfo;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.alvirix.droidbugrootchkadvancefree.MainActivity;
import com.alvirix.droidbugrootchkadvancefree.R;

import java.util.Date;

/**
 * Preference screen that shows android.os.Build fields as summaries. It also mirrors edited text
 * and list values into their summaries.
 */
public class Frg_Buildinfo extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener{
    private Preference pref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        addPreferencesFromResource(R.xml.pref_information);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Build Information");

        SharedPreferences sharedPref = PreferenceManager.
                getDefaultSharedPreferences(getActivity());

        final Preference usr = findPreference("Usr");
        final Preference vrelease = findPreference("Vrelease");
        final Preference vincremental = findPreference("Vincremental");
        final Preference vsdk = findPreference("Vsdk");
        final Preference board = findPreference("Board");
        final Preference bootloader = findPreference("Bootloader");
        final Preference brand = findPreference("Brand");
        final Preference cpuabi = findPreference("Cpuabi");
        final Preference cpuabi2 = findPreference("Cpuabi2");
        final Preference display = findPreference("Display");
        final Preference fingeprint = findPreference("Fingeprint");
        final Preference hardware = findPreference("Hardware");
        final Preference host = findPreference("Host");
        final Preference idd = findPreference("Idd");
        final Preference manufacturer = findPreference("Manufacturer");
        final Preference model = findPreference("Model");
        final Preference product = findPreference("Product");
        final Preference serial = findPreference("Serial");
        final Preference tags = findPreference("Tags");
        final Preference timee = findPreference("Timee");
        final Preference type = findPreference("Type");
        final Preference unknown = findPreference("Unknown");



        // The thread only posts back to the UI thread, so every setSummary runs on the main
        // thread.
        Runnable r = new Runnable() {
            @Override
            public void run() {

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {


                        // Each key looked up above must exist in pref_information, or
                        // findPreference returns null and this call throws.
                        usr.setSummary(Build.USER);
                        vrelease.setSummary(Build.VERSION.RELEASE);
                        vincremental.setSummary(Build.VERSION.INCREMENTAL);
                        vsdk.setSummary(String.valueOf(Build.VERSION.SDK_INT));
                        board.setSummary(Build.BOARD);
                        bootloader.setSummary(Build.BOOTLOADER);
                        brand.setSummary(Build.BRAND);
                        cpuabi.setSummary(Build.CPU_ABI);
                        cpuabi2.setSummary(Build.CPU_ABI2);
                        display.setSummary(Build.DISPLAY);
                        fingeprint.setSummary(Build.FINGERPRINT);
                        hardware.setSummary(Build.HARDWARE);
                        host.setSummary(Build.HOST);
                        idd.setSummary(Build.ID);
                        manufacturer.setSummary(Build.MANUFACTURER);
                        model.setSummary(Build.MODEL);
                        product.setSummary(Build.PRODUCT);
                        serial.setSummary(Build.SERIAL);
                        tags.setSummary(Build.TAGS);
                        timee.setSummary(String.valueOf(new Date(Build.TIME)));
                        type.setSummary(Build.TYPE);

                        unknown.setSummary("unknown");
                    }
                });
            }
        };

        Thread t = new Thread(r);
        t.start();



    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

        view.setBackgroundResource(R.drawable.background);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes whatever items the activity added, so this screen shows no options menu.
        menu.clear();

    }

    @Override
    public void onResume(){
        super.onResume();
        final SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
        // Registered here and removed in onPause, so changes are only handled while the screen is
        // in front.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        final SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        final Preference pref = findPreference(key);

        if(pref instanceof EditTextPreference) {
            String value = ((EditTextPreference)pref).getText();
            pref.setSummary(value);
        }else if(pref instanceof ListPreference){
            // Shows the entry label rather than the stored value. This is null when the value
            // matches no entry.
            CharSequence value = ((ListPreference)pref).getEntry();
            pref.setSummary(value);
        }
    }

}
