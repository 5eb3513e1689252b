/*
 * Runs a device attestation check and shows its result. onCreateView binds the result views, hides
 * the details card and starts a new AsyncFetch on each button press. AsyncFetch disables the
 * button, sets every field to "Checking...", starts a repeating progress-bar timer and loads an
 * interstitial ad that shows itself once loaded. Its background step waits 2000 ms and then asks
 * SafetyNetHelper for a test. The callback fills four shared strings and publishes them, and
 * onProgressUpdate writes them out, picks the pass or fail image and reveals the card.
 * onPostExecute stops the timer, resets the bar and enables the button again.
 */
package com.alvirix.droidbugrootchkadvancefree.safetycheck;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.scottyab.safetynet.SafetyNetHelper;

import java.util.Timer;
import java.util.TimerTask;

public class Frg_SafetyStatus extends Fragment {

    /**
     * Disabled while a check runs. The timer ticks read its enabled state to decide whether to
     * animate the bar.
     */
    private Button boton;
    private TextView Result;
    private TextView SafetyRequest;
    private TextView SignValidation;
    private TextView Cts;
    private TextView BasicIntegrity;
    private ImageView Pic;
    private CardView CheckDetails;
    /**
     * Set in onPreExecute and cancelled in onPostExecute of the same task.
     */
    private Timer timer;
    InterstitialAd interstitialAd;

    /**
     * The four result strings, in the order passed to publishProgress: request status, signature
     * validation, CTS profile and basic integrity. They are written by the SafetyNet callback and
     * read only through the progress values.
     */
    String SafReq,ResSignature,CTSprofile,Integrity;

    private static boolean run = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frg_safetystatus, container, false);

        // Lets this fragment take part in the host's options menu through the two overrides below.
        setHasOptionsMenu(true);

        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Safety Net");

        boton = view.findViewById(R.id.button);
        Result = view.findViewById(R.id.result);
        SafetyRequest = view.findViewById(R.id.txtrequest);
        SignValidation = view.findViewById(R.id.txtvalidation);
        Cts = view.findViewById(R.id.txtcts);
        BasicIntegrity = view.findViewById(R.id.txtintegrity);
        Pic = view.findViewById(R.id.image2);
        CheckDetails = view.findViewById(R.id.cardviewcheck);

        // Hidden until the first onProgressUpdate reveals it. It then stays visible for later
        // presses.
        CheckDetails.setVisibility(View.GONE);

        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh task is needed on each press because an AsyncTask instance can be
                // executed only once. onPreExecute runs before execute returns and disables the
                // button, so a second press can't start a parallel check until onPostExecute.
                new Frg_SafetyStatus.AsyncFetch().execute();// to fetch the data


            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Inicializa anucio
        AdView mAdView = view.findViewById(R.id.adView1);
        // A plain request with no extra targeting, used for the banner in this fragment's layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Only a default branch exists, so every item falls through to the superclass result.
        switch (item.getItemId()) {

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Declared with String parameters, progress and result. Only the progress values carry data:
     * the four result strings in order.
     */
    private class AsyncFetch extends AsyncTask<String, String, String> {
        ProgressDialog pdLoading = new ProgressDialog(getActivity());

        /**
         * Looked up through the activity's window when the task is built, which happens on the
         * click. The same reference is kept for the timer ticks and for onPostExecute.
         */
        CircularProgressBar circularProgressBar= getActivity().findViewById(R.id.circularProgressBar);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Disabled first, because the ticks below test this flag and animate the bar only
            // while it is off.
            boton.setEnabled(false);
            Result.setText("Checking...");
            SafetyRequest.setText("Checking...");
            SignValidation.setText("Checking...");
            Cts.setText("Checking...");
            BasicIntegrity.setText("Checking...");

            // Ticks every 2000 ms, starting at once. Each tick animates the bar to 100 on the UI
            // thread, since views can't be touched from the timer thread; the bar posts it, as the
            // fragment may have left its activity by then. A tick that runs after onPostExecute has
            // enabled the button again leaves the bar at its reset.
            timer = new Timer();
            timer.schedule(new TimerTask(){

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

            // the ad unit id comes from strings.xml
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id2));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            // The listener is attached after loadAd. It shows the interstitial as soon as the ad
            // loads, which may happen while the check is still running.
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded(){
                    if (interstitialAd.isLoaded() ) {
                        interstitialAd.show();
                    }
                }
            });

        }

        @Override
        protected String doInBackground(String... params) {

            StringBuilder errorcode = new StringBuilder();
            StringBuilder result = new StringBuilder();

            try {
                // Holds the background thread for 2000 ms, the same as one timer period, before
                // the request is made.
                Thread.sleep(2000);
                String API_KEY = "YOUR_API_KEY";

                SafetyNetHelper client = new SafetyNetHelper(API_KEY);
                // Results come through the callback. success() and error() both pass the four
                // values to publishProgress.
                client.requestTest(getActivity(), new SafetyNetHelper.SafetyNetWrapperCallback() {
                    @Override
                    public void error(int errorCode, String errorMessage) {
                        Log.e("Constraints", errorMessage);
                        // Codes 1000 to 1002 keep the request as "Success" and set only a
                        // signature message. Any other code marks the request "Failed". CTS and
                        // integrity stay empty in every error case, so onProgressUpdate always
                        // lands on "Not Passed".
                        switch (errorCode) {
                            case 1000:
                                SafReq="Success";
                                ResSignature="Validation error";
                                CTSprofile="";
                                Integrity ="";
                                break;
                            case 1001:
                                SafReq="Success";
                                ResSignature="Validation failed";
                                CTSprofile="";
                                Integrity ="";
                                break;
                            case 1002:
                                SafReq="Success";
                                ResSignature="Signature validation failed";
                                CTSprofile="";
                                Integrity ="";
                                break;
                            default:
                                SafReq="Failed";
                                ResSignature="";
                                CTSprofile="";
                                Integrity ="";
                                break;
                        }

                        Log.d("Constraints", errorcode.toString());
                        // Called from the callback; AsyncTask delivers these values to
                        // onProgressUpdate on the UI thread.
                        publishProgress(SafReq,ResSignature,CTSprofile,Integrity);

                    }
                    @Override
                    public void success(boolean ctsProfileMatch, boolean basicIntegrity) {
                        Log.d("Constraints", "SafetyNet req success: ctsProfileMatch:" + ctsProfileMatch + " and basicIntegrity, " + basicIntegrity);


                        SafReq="Success";

                        ResSignature="Success";

                        // Example: ctsProfileMatch true and basicIntegrity false publish
                        // "Success", "Success", "Success", "Unsupported", which onProgressUpdate
                        // shows as "Not Passed".
                        if (ctsProfileMatch){
                            CTSprofile="Success";
                        }else{
                            CTSprofile="Unsupported";
                        }

                        if (basicIntegrity){
                            Integrity ="Success";
                        }else{
                            Integrity ="Unsupported";
                        }


                        publishProgress(SafReq,ResSignature,CTSprofile,Integrity);

                    }

                });

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The null result is not read by onPostExecute.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // The indexes follow the publishProgress order: request, signature, CTS, integrity.
            SafetyRequest.setText(values[0]);
            SignValidation.setText(values[1]);
            Cts.setText(values[2]);
            BasicIntegrity.setText(values[3]);


            //Colocar cuadro de pass o no pass y cards
            switch (values[0]) {
                case "Success":
                    if (values[1].equals("Success")){
                        if (values[2].equals("Success")) {
                            if (values[3].equals("Success")) {

                                Result.setText("Passed");
                                //get the requested image resource


                                Bitmap bm = BitmapFactory.decodeResource(Pic.getResources(), R.drawable.safetyok);
                                //set the retrieved bitmap to the ImageView
                                Pic.setImageBitmap(bm);

                            } else {


                                Result.setText("Not Passed");
                                //get the requested image resource


                                Bitmap bm = BitmapFactory.decodeResource(Pic.getResources(), R.drawable.safetyko);
                                //set the retrieved bitmap to the ImageView
                                Pic.setImageBitmap(bm);




                            }
                        } else {
                            Result.setText("Not Passed");
                            //get the requested image resource


                            Bitmap bm = BitmapFactory.decodeResource(Pic.getResources(), R.drawable.safetyko);
                            //set the retrieved bitmap to the ImageView
                            Pic.setImageBitmap(bm);


                        }
                    } else {
                        Result.setText("Not Passed");
                        //get the requested image resource


                        Bitmap bm = BitmapFactory.decodeResource(Pic.getResources(), R.drawable.safetyko);
                        //set the retrieved bitmap to the ImageView
                        Pic.setImageBitmap(bm);


                    }

                        break;
                default:
                    Result.setText("Not Passed");
                    //get the requested image resource


                    Bitmap bm = BitmapFactory.decodeResource(Pic.getResources(), R.drawable.safetyko);
                    //set the retrieved bitmap to the ImageView
                    Pic.setImageBitmap(bm);

                    break;
            }


            // Revealed after the texts and image are set, so the card never shows the
            // "Checking..." placeholders alone.
            CheckDetails.setVisibility(View.VISIBLE);

        }
        @Override
        protected void onPostExecute(String result) {

            // Cancel the repeating tick before resetting the bar; a tick already posted finds the
            // button enabled and leaves the bar alone. purge drops the cancelled task from the
            // timer queue.
            timer.cancel();
            timer.purge();
            // The bar is reset after cancel, so only a tick posted before cancel can still run.
            // That tick then finds the button enabled and leaves the bar alone.
            circularProgressBar.setProgressWithAnimation(0);

            // Re-enabled last. This lets a new press start another task and makes any pending tick
            // skip its animation.
            boton.setEnabled(true);


        }
    }
}
