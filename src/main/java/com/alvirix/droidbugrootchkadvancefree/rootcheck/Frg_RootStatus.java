/*
 * Shows a root-check screen whose result fields are filled by one background run per button press.
 * Each press starts an AsyncFetch: on the UI thread it disables the button, sets every field to
 * "Checking...", starts a timer that animates a circular progress bar, and loads an interstitial
 * ad that shows itself once loaded. After a 2000 ms pause, the background step calls the Utils
 * checks and stores the answers in fields of the fragment. Back on the UI thread, it stops the
 * timer, writes the texts and colours, reveals three cards, resets the bar and enables the button
 * again. The button's enabled state is the flag the timer ticks read.
 */
package com.alvirix.droidbugrootchkadvancefree.rootcheck;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvirix.droidbugrootchkadvancefree.MainActivity;
import com.alvirix.droidbugrootchkadvancefree.R;
import com.alvirix.droidbugrootchkadvancefree.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class Frg_RootStatus extends Fragment {
    private Button boton;
    private TextView Result, RootAccess, SuCheck, UidCheck, UnixUtils,EnvCheck, SuPath, SuVersion,SuPermissions,SuOwner,SeLinux,BusyPath,BusyPerm,BusyOwn,BusyVersion;
    private ImageView Pic;
    private CardView Details,SuInfo,BusyBoxInfo;

    private static boolean run = true;
    /**
     * Written by doInBackground on a worker thread and read by onPostExecute on the UI thread,
     * which AsyncTask orders so the values written are visible. They keep the last run's values
     * between runs.
     */
    boolean rooted,suexist;
    String unxutils,uidgid,uidgid2,envpath,supath,suversion,supermission,suowner,selinux,busypath,busyperm,busyown,busyversion;
    /**
     * A new Timer is made in each onPreExecute and cancelled in the matching onPostExecute.
     */
    private Timer timer;
    AdView mAdView;
    AdRequest adRequest;
    InterstitialAd interstitialAd;


    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frg_rootstatus, container,
                false);
        // Without this call, the framework would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Root Checker");

        boton = view.findViewById(R.id.button);
        Result = view.findViewById(R.id.result);
        RootAccess = view.findViewById(R.id.txtviewrootaccess);
        SuCheck = view.findViewById(R.id.txtviewsucheck);
        UidCheck = view.findViewById(R.id.txtviewuid);
        UnixUtils = view.findViewById(R.id.txtviewunixutils);
        EnvCheck = view.findViewById(R.id.txtviewenvpath);
        SuPath = view.findViewById(R.id.textsupath);
        SuVersion= view.findViewById(R.id.txtsuversion);
        SuPermissions= view.findViewById(R.id.txtpermissions);
        SuOwner= view.findViewById(R.id.txtowner);
        SeLinux = view.findViewById(R.id.txtselinux);
        BusyPath = view.findViewById(R.id.txtpath2);
        BusyPerm = view.findViewById(R.id.txtpermissions2);
        BusyOwn = view.findViewById(R.id.txtowner2);
        BusyVersion = view.findViewById(R.id.txtversion2);

        Pic = view.findViewById(R.id.image);

        Details = view.findViewById(R.id.cardviewdetails);
        // The three detail cards stay hidden until the first run's onPostExecute makes them
        // visible.
        Details.setVisibility(View.GONE);

        SuInfo = view.findViewById(R.id.cardviewsuinfo);
        SuInfo.setVisibility(View.GONE);

        BusyBoxInfo= view.findViewById(R.id.cardviewbusyboxinfo);
        BusyBoxInfo.setVisibility(View.GONE);

        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AsyncFetch().execute();

            }
        });


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Call the Ad
        mAdView = getActivity().findViewById(R.id.adView1);
        // The banner view is looked up in the activity's layout, not in this fragment's view. A
        // fresh request is built and loaded each time the fragment's view is created.
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }




    /**
     * Returns the superclass result, so this fragment handles no menu item itself.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        return super.onOptionsItemSelected(item);
    }


    /**
     * The fragment fields carry the results from doInBackground to onPostExecute. The String type
     * arguments, the params and the returned value are not used.
     */
    private class AsyncFetch extends AsyncTask<String, String, String> {
        /**
         * These initializers run when the task is built in the click handler on the UI thread, so
         * getActivity() is read there. The progress bar comes from the activity's layout.
         */
        ProgressDialog pdLoading = new ProgressDialog(getActivity());
        CircularProgressBar circularProgressBar = getActivity().findViewById(R.id.circularProgressBar);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // While the button is disabled, no second task can start and replace the timer field
            // before this run's timer is cancelled. The timer ticks read this state too.
            boton.setEnabled(false);
            Result.setText("Checking...");
            RootAccess.setText("Checking...");
            SuCheck.setText("Checking...");
            UidCheck.setText("Checking...");
            UnixUtils.setText("Checking...");
            EnvCheck.setText("Checking...");
            SuPath.setText("Checking...");
            SuVersion.setText("Checking...");
            SuPermissions.setText("Checking...");
            SuOwner.setText("Checking...");
            SeLinux.setText("Checking...");
            BusyPath.setText("Checking...");
            BusyPerm.setText("Checking...");
            BusyOwn.setText("Checking...");
            BusyVersion.setText("Checking...");

            // Animate the progress bar every 2 seconds while checking
            timer = new Timer();
            // The task fires at once and then every 2000 ms on the Timer's own thread. The view
            // change is posted to the UI thread because views may only be touched there; the bar
            // posts it, as the fragment may have left its activity by then. A tick that runs after
            // onPostExecute has enabled the button again leaves the bar at its reset.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    circularProgressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!boton.isEnabled()) {
                                circularProgressBar.setProgressWithAnimation(100);
                            }
                        }
                    });
                }
            }, 0, 2000);

            // Create an ad.

            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id2));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            // The listener is attached after loadAd is called. The ad is shown as soon as it
            // loads, which can be while the checks are still running.
            interstitialAd.setAdListener(new AdListener(){
                public void onAdLoaded() {
                    if(interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }});


        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // The checks start only after this fixed pause, so results never appear sooner
                // than 2000 ms after the press. If the sleep is interrupted, none of the checks
                // below run, and onPostExecute shows the fields' earlier values (false or null on
                // a first run).
                Thread.sleep(2000);

                rooted = Utils.checkRooted(getActivity());
                suexist = Utils.checkSu(getActivity());
                unxutils = Utils.checkunixutils(getActivity());
                // Both uid variants are gathered here, and onPostExecute shows only one of them,
                // chosen by rooted.
                uidgid = Utils.checkuidgidRoot(getActivity());
                uidgid2 = Utils.checkuidgidRootNoRoot(getActivity());
                envpath = Utils.checkenvpath(getActivity());
                supath=Utils.checkSuPath(getActivity());
                suversion=Utils.SuVersion(getActivity());
                supermission=Utils.SuPermi(getActivity());
                suowner=Utils.Owner(getActivity());
                selinux=Utils.isSeLinuxEnforcing(getActivity());
                busypath=Utils.busyboxpath(getActivity());
                busyperm=Utils.busyboxperm(getActivity());
                busyown=Utils.busyOwner(getActivity());
                busyversion=Utils.busyVersion(getActivity());

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The return value is ignored; onPostExecute reads the fields instead.
            return null;
        }


        @Override
        protected void onPostExecute(String result) {

            // cancel stops further scheduling and ends the Timer's thread, and purge drops
            // cancelled tasks from its queue. A tick that was already posted to the UI thread can
            // still run.
            timer.cancel();
            timer.purge();

            if (rooted) {
                RootAccess.setText("Access Granted");
                // The green is given as a hex string and parsed with Color.parseColor; the same
                // value is used for the su result.
                RootAccess.setTextColor(Color.parseColor("#2DB352"));

            } else {

                RootAccess.setText("No Access");
                RootAccess.setTextColor(Color.RED);

            }
            // This check is independent of rooted, so "No Access" and "Su Found" can appear
            // together.
            if (suexist){
                SuCheck.setText("Su Found");
                SuCheck.setTextColor(Color.parseColor("#2DB352"));
            }
            else {
                SuCheck.setText("Su NOT Found");
                SuCheck.setTextColor(Color.RED);
            }

            UnixUtils.setText(unxutils);

            // Example: if rooted is true, uidgid from checkuidgidRoot is shown; if it is false,
            // uidgid2 from checkuidgidRootNoRoot is shown.
            if (rooted) {
             UidCheck.setText(uidgid);
            }
            else {
            UidCheck.setText(uidgid2);
            }

            EnvCheck.setText(envpath);
            SuPath.setText(supath);
            SuVersion.setText(suversion);
            SuPermissions.setText(supermission);
            SuOwner.setText(suowner);
            SeLinux.setText(selinux);
            BusyPath.setText(busypath);
            BusyPerm.setText(busyperm);
            BusyOwn.setText(busyown);
            BusyVersion.setText(busyversion);


            // The headline text and the image follow rooted alone, not suexist.
            if (rooted) {
                Result.setText("Rooted");
            // A new Bitmap is decoded from the drawable on every run rather than reused.
            Bitmap bm_original = BitmapFactory.decodeResource(Pic.getResources(), R.drawable.rootok);
            Pic.setImageBitmap(bm_original);
            }
            else {
                Result.setText("Not Rooted");
                Bitmap bm_original = BitmapFactory.decodeResource(Pic.getResources(), R.drawable.rootko);
                Pic.setImageBitmap(bm_original);
            }

            // From here on the cards stay visible; later runs only overwrite their texts.
            Details.setVisibility(View.VISIBLE);
            SuInfo.setVisibility(View.VISIBLE);
            BusyBoxInfo.setVisibility(View.VISIBLE);


            // The bar is reset before the button is enabled. Once the button is enabled, later
            // ticks see it and no longer set the bar to 100.
            circularProgressBar.setProgressWithAnimation(0);
            boton.setEnabled(true);

        }
    }
}
