package com.alvirix.droidbugrootchkadvancefree.batteryinfo;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvirix.droidbugrootchkadvancefree.MainActivity;
import com.alvirix.droidbugrootchkadvancefree.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import me.itangqi.waveloadingview.WaveLoadingView;

/**
 * Shows battery level, charge state, temperature, voltage, technology and capacity. Each value is
 * read from the sticky ACTION_BATTERY_CHANGED broadcast.
 */
public class Frg_BatteryInfo extends Fragment {

    WaveLoadingView mWaveLoadingView;
    TextView txtbattery_status,txtstatus,txtcharge_status,txtport,txttemperature,txtvoltage,txttech,txtcapacity;
    ImageView PicBattery;
    int batteryLevel;
    boolean isCharging,usbCharge,acCharge;
    private int progressStatus = 0;
    /**
     * Bound to the looper of the thread that builds the fragment, so runnables posted from the
     * worker thread run there and may touch views.
     */
    private Handler handler = new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frg_batteryinfo, container, false);

        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Battery Information");

        mWaveLoadingView = view.findViewById(R.id.waveLoadingView);
        mWaveLoadingView.setShapeType(WaveLoadingView.ShapeType.CIRCLE);

        txtbattery_status = view.findViewById(R.id.txtbattery_status);
        txtstatus = view.findViewById(R.id.txtstatus);
        txtcharge_status = view.findViewById(R.id.txtcharge_status);
        txtport = view.findViewById(R.id.txtport);
        txttemperature = view.findViewById(R.id.txttemperature);
        txtvoltage = view.findViewById(R.id.txtvoltage);
        txttech = view.findViewById(R.id.txttech);
        txtcapacity = view.findViewById(R.id.txtcapacity);
        PicBattery= view.findViewById(R.id.picbattery);
        batteryLevel= getBatteryLevel(getActivity());

        // The ranges overlap at 75 and 20, so the first matching branch wins: 75 shows "Moderate"
        // and 20 shows "Draining". A level of -1 (extra missing) lands in the "< 10" branch.
        if (batteryLevel >= 50 && batteryLevel <= 75) {
            txtstatus.setText("Moderate");
        } else if (batteryLevel >= 75 && batteryLevel <= 99) {
            txtstatus.setText("GOOD");
        } else if (batteryLevel >= 20 && batteryLevel <= 49) {
            txtstatus.setText("Draining");
        } else if (batteryLevel >= 10 && batteryLevel <= 20) {
            txtstatus.setText("LOW");
        } else if (batteryLevel < 10 ) {
            txtstatus.setText("Critically Low, Please Charge\nthe Device!");
        } else if (batteryLevel == 100 ) {
            txtstatus.setText("Fully Charged");
        }

        mWaveLoadingView.setTopTitle(batteryLevel + "%");
        mWaveLoadingView.setCenterTitleColor(Color.WHITE);
        mWaveLoadingView.setCenterTitle("");
        mWaveLoadingView.setBottomTitleSize(18);
        // Starts from 0 so the worker thread below can fill the wave up to the real level.
        mWaveLoadingView.setProgressValue(0);
        mWaveLoadingView.setBorderWidth(5);
        mWaveLoadingView.setAmplitudeRatio(100);
        mWaveLoadingView.setWaveColor(Color.parseColor("#4867d6"));
        mWaveLoadingView.setBorderColor(Color.WHITE);
        mWaveLoadingView.setTopTitleStrokeColor(Color.WHITE);
        mWaveLoadingView.setTopTitleStrokeWidth(3);
        mWaveLoadingView.setWaterLevelRatio(0.2F);
        mWaveLoadingView.setAnimDuration(3000);
        mWaveLoadingView.pauseAnimation();
        mWaveLoadingView.resumeAnimation();
        mWaveLoadingView.cancelAnimation();
        mWaveLoadingView.startAnimation();

        // Raises progressStatus by 2 every 200 ms until it reaches batteryLevel. At level 85 that
        // is 43 steps, about 8.6 s, ending at 86. An odd level is overshot by 1.
        new Thread(new Runnable() {

            public void run() {
                while (progressStatus < batteryLevel) {
                    progressStatus = progressStatus + 2;
                    // Update the progress bar
                    handler.post(new Runnable() {
                        public void run() {
                            // Reads progressStatus when the runnable runs, not when it was posted,
                            // so it may show a later step.
                            mWaveLoadingView.setProgressValue(progressStatus);

                            txtbattery_status.setText("Battery Level: " + batteryLevel + "%");

                            // Charging state is re-read on every tick, so plugging or unplugging
                            // during the animation is picked up. After the loop ends it is not
                            // refreshed again.
                            getChargingState(getActivity());

                            if (isCharging && usbCharge) {
                                txtcharge_status.setText("Device Charging");
                                txtport.setText("Connected to a USB\nPort");
                            } else if (isCharging && acCharge) {
                                txtcharge_status.setText("Device Charging");
                                txtport.setText("Connected to an AC\npower source");
                            } else {
                                txtcharge_status.setText("Device Not Charging");
                                txtport.setText("Not Connected To Any\nOther Device");
                            }

                            // Must stay after the plug branches, because it overrides their charge
                            // text.
                            if (isCharging && batteryLevel == 100) {
                                txtcharge_status.setText("Charging Complete");
                            }
                        }

                    });

                    try {
                        // Sleep for 200 milliseconds.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // 99 is caught by the 75..99 branch, so only 100 shows battery100. A level outside 0..100
        // sets no image.
        if (batteryLevel >= 0 && batteryLevel <= 24) {
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.battery0);
            PicBattery.setImageBitmap(largeIcon);
        } else if (batteryLevel >= 25 && batteryLevel <= 49) {
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.battery25);
            PicBattery.setImageBitmap(largeIcon);
        } else if (batteryLevel >= 50 && batteryLevel <= 74) {
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.battery50);
            PicBattery.setImageBitmap(largeIcon);
        } else if (batteryLevel >= 75 && batteryLevel <= 99) {
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.battery75);
            PicBattery.setImageBitmap(largeIcon);
        } else if (batteryLevel >= 99 && batteryLevel <= 100) {
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.battery100);
            PicBattery.setImageBitmap(largeIcon);
        }
        txtbattery_status.setText("Battery Level: " + batteryLevel + "%");

        // Fills the charge labels right away, before the worker thread's first tick.
        getChargingState(getActivity());

        if (isCharging && usbCharge) {
            txtcharge_status.setText("Device Charging");
            txtport.setText("Connected to a USB Port");
        } else if (isCharging && acCharge) {
            txtcharge_status.setText("Device Charging");
            txtport.setText("Connected to an AC\npower source");
        }else{
            txtcharge_status.setText("Device Not Charging");
            txtport.setText("Not Connected To Any\nOther Device");
        }

        if (isCharging && batteryLevel == 100) {
            txtcharge_status.setText("Charging Complete");
        }



        txttemperature.setText(batteryTemperature(getActivity()));
        txtvoltage.setText("" + getVoltage());
        txttech.setText(getTech(getActivity()));
        txtcapacity.setText(getBatteryCapacity(getActivity()) + " mAh");



       return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //  Advertisement
        AdView mAdView1 = view.findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);
    }

    public int getBatteryLevel(Context context) {
        // A null receiver registers nothing and just returns the last sticky battery intent. This
        // also overwrites the batteryLevel field. "level" is used raw, without dividing by the
        // scale extra.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        batteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        return batteryLevel;
    }

    /**
     * Updates isCharging, usbCharge and acCharge in place. STATUS_FULL counts as charging. A
     * missing plug extra (-1) leaves both plug flags false. If the intent is null, the catch
     * leaves all three fields unchanged.
     */
    public void getChargingState(Context context) {
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        try{
            Intent intent = context.registerReceiver(null, iFilter);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;

            int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        }catch(NullPointerException e){
            System.out.println("Zero");
        }

    }

    public static String batteryTemperature(Context context){
        float temperature;

        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The extra is in tenths of a degree Celsius: 305 gives "30.5ºC". A missing extra gives
        // "0.0ºC".
        temperature= batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

        return String.valueOf(temperature/10) + "ºC";
    }

    public int getVoltage(){
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = getActivity().registerReceiver(null, ifilter);

        // Returns the raw extra, or -1 when it is absent.
        int voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        return voltage;
    }

    public String getTech(Context context){

        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // String.valueOf turns a null technology into the text "null".
        String technology = String.valueOf(batteryIntent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY));
        return technology;
    }

    public long getBatteryCapacity(Context context) {
        // Below API 21 these properties do not exist, so 0 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            Long chargeCounter = mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            Long capacity = mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            if (chargeCounter != null && capacity != null) {
                // Scales the remaining charge counter (in microampere-hours) up to 100% and gives
                // mAh. A counter of 1,500,000 at 50% gives 3,000. Capacity 0 makes the float
                // division Infinity (cast to Long.MAX_VALUE), or NaN (cast to 0) when the counter
                // is 0 too.
                long value = (long) (((float) chargeCounter / (float) capacity) * 100f / 1000f);

                return value;
            }
        }

        return 0;
    }

}
