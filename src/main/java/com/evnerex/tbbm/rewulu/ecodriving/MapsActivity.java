/*
 * Runs a driving session on a map screen: it records GPS fixes, classifies each moving step as eco
 * or non-eco from speed and acceleration limits taken from the current motor, and draws the route
 * in a colour for each state. onCreate reads the motor limits and builds the timer and the
 * location client, onResume connects the client, and onConnected requests fixes and starts a
 * one-second timer. After five timer ticks the start flag opens, so onLocationChanged begins
 * accepting fixes. Each accepted step feeds logData, which splits the trip into DataLog segments
 * at every state change. Leaving the screen either discards the trip or passes the segments, fixes
 * and logged strings to Me.me().stopTracking.
 */
package com.evnerex.tbbm.rewulu.ecodriving;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.evnerex.tbbm.rewulu.ecodriving.client.Config;
import com.evnerex.tbbm.rewulu.ecodriving.dialogs.DialogEndTrip;
import com.evnerex.tbbm.rewulu.ecodriving.dialogs.DialogFuel;
import com.evnerex.tbbm.rewulu.ecodriving.dialogs.PopDialog;
import com.evnerex.tbbm.rewulu.ecodriving.models.DataLog;
import com.evnerex.tbbm.rewulu.ecodriving.storages.NotifSp;
import com.evnerex.tbbm.rewulu.ecodriving.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the map callback, location listener, client connection callback, camera listener and
 * click handler, so all of these share the fields below on the main thread.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback,
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnCameraChangeListener,
        View.OnClickListener {

    /**
     * Asks for a fix every second, accepts them as often as every 100 ms, and prefers high
     * accuracy. onConnected uses it for every update request.
     */
    private static final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(1000)
            .setFastestInterval(100)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    private GoogleMap map;
    /**
     * Last accepted fix. Each new fix is measured, drawn and timed against it.
     */
    private Location location;
    /**
     * Stays false until the fifth timer tick. Until then, onLocationChanged only moves the camera.
     */
    private boolean start;
    private TextView tv_fuel;
    /**
     * Flips on each tick while the fuel is empty, so the fuel label alternates between two colours
     * once per second.
     */
    private boolean blink;
    /**
     * Kilometres driven in the current DataLog segment. logData resets it when the state changes,
     * and onBackPressed uses it to close the last segment.
     */
    private double distance_state;

    private double ECO_FUEL;
    private double NON_ECO_FUEL;
    private CountDownTimer countDownTimer;
    private double MAXIMUM_SPEED_LIMITER;
    private double NEGATIVE_ACCELERATION_LIMITER;
    private double POSITIVE_ACCELERATION_LIMITER;
    private double distance;
    /**
     * Time in milliseconds of the last camera change. A value of 0 means the next centerMap call
     * may recenter straight away.
     */
    private long bound;
    private boolean notif;
    private double fuel;
    private AvgHelper avgHelper;
    private boolean lock;

    /**
     * Average of all nonzero speeds added so far. Zero speeds are skipped, so stops do not pull
     * the average down.
     */
    private class AvgHelper {
        float speed = 0;
        int count = 0;

        // speed is already in kph
        void add(float speed) {
            if (speed != 0 ) {
                this.speed += speed;
                this.count++;
            }
        }

        String get() {
            // The cast binds to the sum before the division, so it is integer division. For
            // example, a sum of 125.7 over 2 samples gives 125 / 2 = 62, which shows as "62 kph
            // avg".
            if (this.speed != 0 && this.count != 0)
                return String.valueOf((int) this.speed / this.count) + " kph avg";
            else
                return "0 kph avg";
        }
    }

    /**
     * Every fix that logData has recorded, in order, plus the first seed fix. DataLog pivots are
     * indexes into this list.
     */
    private final List<Location> locations = new ArrayList<>();
    /**
     * Trip segments in order. Only the last segment is still open, because its distance and fuel
     * are set only when it is closed.
     */
    private final List<DataLog> dataLogs = new ArrayList<>();
    private GoogleApiClient googleApiClient;
    private int color = Color.BLUE;
    /**
     * Elapsed trip time in milliseconds, which the countdown timer derives on each tick.
     */
    private long timer;
    private double non_eco_distance;
    private double eco_distance;

    /**
     * Log strings built as "value:time" pairs joined by "&", for example "42:1000&45:2000". They
     * are handed to stopTracking at the end of the trip.
     */
    private String fuels = new String();
    private String speeds = new String();

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.notif: {
                // The toggle is stored through NotifSp, and onCreate reads it back from there, so
                // the choice lasts across sessions. logData vibrates only while it is on.
                notif = !notif;
                NotifSp.put(this, notif);
                ((FloatingActionButton) findViewById(R.id.notif))
                        .setImageResource(notif ?
                                R.drawable.ic_notifications_active_black_36dp :
                                R.drawable.ic_notifications_off_black_36dp);
            }
            break;
            case R.id.lock: {
                lock = !lock;
                ((FloatingActionButton) findViewById(R.id.lock))
                        .setImageResource(lock ?
                                R.drawable.ic_lock_2_filled_100 :
                                R.drawable.ic_unlock_2_filled_100);

                // setKeepScreenOn on the button keeps the screen awake while that view is shown.
                // Turning lock off clears it again.
                findViewById(R.id.lock).setKeepScreenOn(lock);
            }
            break;
            case R.id.btn_fuel:
                DialogFuel dialog = new DialogFuel();
                dialog.setCallback(new DialogFuel.OnDialogFuelCallback() {
                    @Override
                    public void onFuel(double c) {
                        // A negative balance is reset to zero before the addition.
                        if (fuel < 0.0) fuel = 0.0;
                        if (fuel + c > Me.me().getMotor().getMax_fuel())
                            Toast.makeText(Me.me().getApplicationContext(),
                                    "Jumlah BBM melebihi kapasitas", Toast.LENGTH_LONG).show();
                        // Only the entered amount is capped, at max_fuel. The toast is shown when
                        // fuel plus c would exceed max_fuel. For example, with max 4, fuel 3 and c
                        // 2, the toast appears and 2 is still added.
                        fuel += c > Me.me().getMotor().getMax_fuel() ? Me.me().getMotor().getMax_fuel() : c;
                    }
                });
                dialog.show(getSupportFragmentManager(), null);
                break;
        }

    }

    public void connectGPS() {
        googleApiClient.connect();
    }

    public void disconnectGPS() {
        googleApiClient.disconnect();
    }

    /**
     * Posts the running time as a notification whose intent reopens this activity. The timer calls
     * this every tick.
     */
    private void notifPerjalanan(String message) {
        Intent resultIntent = new Intent(getApplicationContext(), MapsActivity.class);
        showNotificationMessage(
                getApplicationContext(),
                "Ecodriving Monitor",
                message,
                System.currentTimeMillis(),
                resultIntent
        );
    }

    private void vibrate(){
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);
    }

    private void showNotificationMessage(Context context, String title, String message,
                                         long timeStamp, Intent intent) {

        NotificationUtils notificationUtils = new NotificationUtils(context);

        // These flags make the notification start a new task and clear the old one when it is
        // tapped.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume connects again, and onConnected then requests updates and starts the timer.
        connectGPS();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing was set up when onCreate finished for want of a motor.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            shutDown();
        }
    }

    /**
     * Shared cleanup for both exits and for onDestroy. The my-location layer is turned off only
     * when a permission check passes, because the map calls for that.
     */
    private void shutDown() {
        disconnectGPS();
        NotificationUtils.clearNotifications();
        if (map != null &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            map.setMyLocationEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // With no motor there are no limits to classify against, so the screen closes. Android
        // then skips onResume, so connectGPS never runs on a client that was not built.
        if (Me.me().getMotor() == null) {
            finish();
            return;
        }

        NEGATIVE_ACCELERATION_LIMITER = Me.me().getMotor().getNgtv_acc();
        POSITIVE_ACCELERATION_LIMITER = Me.me().getMotor().getPsstv_acc();
        MAXIMUM_SPEED_LIMITER = Me.me().getMotor().getMax_speed_eco();


        ((SlidingUpPanelLayout) findViewById(R.id.sliding_layout))
                .setTouchEnabled(false);

        // Sizes the collapsed panel to the container's measured height once the first layout pass
        // is done. The listener then removes itself so it runs only once.
        findViewById(R.id.container).getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ((SlidingUpPanelLayout) findViewById(R.id.sliding_layout))
                                .setPanelHeight(findViewById(R.id.container).getMeasuredHeight());
                        // Devices before API 16 only have the older spelling of the remove method.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            findViewById(R.id.container).getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            findViewById(R.id.container).getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
                });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady. Until then, map stays null and every drawing or
        // camera call returns early.
        mapFragment.getMapAsync(this);
        NON_ECO_FUEL = Me.me().getMotor().getNon_eco_fuelage();
        ECO_FUEL = Me.me().getMotor().getEco_fuelage();
        bound = 0;
        distance = 0;
        notif = NotifSp.get(this);
        fuel = 0;
        non_eco_distance = 0;
        eco_distance = 0;
        locations.clear();
        dataLogs.clear();
        avgHelper = new AvgHelper();
        lock = false;
        start = false;
        tv_fuel = (TextView) findViewById(R.id.fuel);
        blink = false;
        distance_state = 0;
        // A timer with a near-infinite length that serves as a one-second ticker. onTick fires
        // once per second until cancel is called.
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {

            int ticks = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished counts down from Long.MAX_VALUE, so subtracting it gives the
                // elapsed milliseconds. For example, 3000 ms after start the timer shows 3000.
                timer = Long.MAX_VALUE - millisUntilFinished;
                notifPerjalanan(
                        "Waktu : " + Utils.getDurationBreakdown(timer));
                ((TextView)findViewById(R.id.timer)).setText(Utils.getDurationBreakdown(timer));
                ((TextView)findViewById(R.id.average)).setText(avgHelper.get());
                // ticks is 0 on the first tick, so the check first passes on the fifth tick, about
                // four seconds in. The sound plays only once, when start flips.
                if(ticks > 3){
                    if(!start){
                        NotificationUtils.playNotificationSound();
                    }
                    start = true;
                }
                ticks ++;
                // The balance is clamped to 0, and the label blinks instead of showing a negative
                // value.
                if(fuel <= 0){
                    fuel = 0.0;
                    tv_fuel.setText("0.0 Lt");
                    tv_fuel.setTextColor(blink?Color.RED:Color.WHITE);
                    blink = !blink;
                }else{
                    tv_fuel.setTextColor(Color.WHITE);
                    tv_fuel.setText(Utils.round(fuel, 2) + " Lt");
                }
            }

            @Override
            public void onFinish() {
            }
        };

        // The client is built here but only connected in onResume. Its callbacks come back to this
        // activity.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        findViewById(R.id.btn_fuel).setOnClickListener(this);
        findViewById(R.id.lock).setOnClickListener(this);
        findViewById(R.id.notif).setOnClickListener(this);

        ((FloatingActionButton) findViewById(R.id.notif))
                .setImageResource(notif ?
                        R.drawable.ic_notifications_active_black_36dp :
                        R.drawable.ic_notifications_off_black_36dp);
    }



    @Override
    public void onBackPressed() {
        // A trip with no segments, or with a total of at most 0.5 km, is not saved. Only
        // confirmation is asked, for example when the total is 0.5 km.
        if (dataLogs.isEmpty() || !(distance > 0.5)) {
            new PopDialog(this, "Tidak ada data perjalanan", "Anda Yakin ingin berhenti perjalanan ?", 1, new PopDialog.OnPopDialogResult() {
                @Override
                public void ok(int flag) {
                    NotificationUtils.clearNotifications();
                    countDownTimer.cancel();
                    shutDown();
                    MapsActivity.super.onBackPressed();
                }
            }).show();
        } else {
            DialogEndTrip dialog = new DialogEndTrip();
            dialog.setCallback(new DialogEndTrip.OnDialogEndTripCallback() {
                @Override
                public void onName(String name) {
                    // Closes the open segment with the same formula logData uses when a state
                    // ends: the segment's rate divided by 1000, times its kilometres.
                    dataLogs.get(dataLogs.size() - 1)
                            .setDistance(distance_state);
                    dataLogs.get(dataLogs.size() - 1)
                            .setFuel((dataLogs.get(dataLogs.size() - 1)
                                    .getDrive_state() == Config.STATE_ECO) ?
                                            ECO_FUEL / 1000.0 * distance_state :
                                            NON_ECO_FUEL / 1000.0 * distance_state);
                    // Passes the segments, the recorded fixes and both log strings on. The trip's
                    // only saving happens here.
                    Me.me().stopTracking(name, dataLogs, locations, fuels , speeds);
                    countDownTimer.cancel();
                    shutDown();
                    MapsActivity.super.onBackPressed();
                }
            });
            dialog.show(getSupportFragmentManager(), null);
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.setOnCameraChangeListener(this);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        // The my-location layer is enabled only when fine or coarse location has been granted.
        // Otherwise the map shows no location dot.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            map.setMyLocationEnabled(true);
        }
    }

    /**
     * Frames a point at zoom 16.5 with a 60° tilt, facing the given bearing.
     */
    private void goToPosition(LatLng latln, float bearing) {
        CameraPosition cmrPosition = new CameraPosition.Builder().target(latln)
                .zoom(16.5f).bearing(bearing).tilt(60).build();
        changeCamera(CameraUpdateFactory.newCameraPosition(cmrPosition));
    }

    private void changeCamera(CameraUpdate update) {

        if ( map==null) {
            return;
        }
        map.animateCamera(update);
    }

    public void drawLine( Location loc1  , Location loc2 ){

        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color( color );
        polylineOptions.width( 12f );
        polylineOptions.visible( true );
        polylineOptions.add(new LatLng(loc1.getLatitude(), loc1.getLongitude())).add(new LatLng(loc2.getLatitude(), loc2.getLongitude()));

        // Like changeCamera, this draws nothing until the map is ready.
        if (map != null) map.addPolyline( polylineOptions );
    }

    /**
     * Camera changes, including its own animations, set bound. So after one recenter, the next one
     * waits until 10 s have passed since the last camera move. For example, a move at t=1000 lets
     * a fix at t=12000 recenter, because 11000 > 10000.
     */
    private void centerMap(Location next){
        if (map == null) return;
        if(bound != 0) {
            if(System.currentTimeMillis() - bound > 10000) {
                goToPosition(new LatLng(location.getLatitude(), location.getLongitude()), getBearing(location, next));
                bound = 0;
            }
        } else {
            // With no recorded camera change, it recenters without turning the view.
            goToPosition(new LatLng(location.getLatitude(), location.getLongitude()), map.getCameraPosition().bearing);
        }
    }

    @Override
    public void onLocationChanged(Location loc) {
        // Fixes are used only after the start delay and only with an accuracy radius under 50 m.
        // Other fixes just move the camera.
        if (start && loc.getAccuracy() < 50.0f ) {
            // The first good fix only seeds the route. No distance, fuel or segment comes from it.
            if (locations.isEmpty()) {
                locations.add(loc);
                location = loc;
            } else {
                drawLine(location, loc);
                int speed = Utils.getKPH(loc.getSpeed());
                ((TextView)findViewById(R.id.speedo)).setText(Utils.getKPH(loc.getSpeed()) + " kph");
                // Steps at zero speed advance location but add no distance, fuel or log entry.
                if(speed > 0){
                    // This local shadows the field. It holds only this step's kilometres, while
                    // this.distance holds the trip total.
                    double distance = getDistanceInKM(location.getLatitude(), location.getLongitude(),
                            loc.getLatitude(), loc.getLongitude());
                    this.distance += distance;
                    ((TextView)findViewById(R.id.distance)).setText(Utils.round(this.distance, 2)  + " km");
                    avgHelper.add(speed);
                    boolean acc = getAcceleration(location, loc);
                    if (acc)
                        Log.w("ACCELERATION", "AT SPEED " + speed);
                    // speed is an int, so with a limit of 60 the step counts as eco up to 60 kph.
                    // At 61 it is non-eco, and so is any step flagged by getAcceleration.
                    boolean eco = !acc && speed < MAXIMUM_SPEED_LIMITER + 1 ;
                    // log speed
                    if(speeds.isEmpty()){
                        speeds = speed+":"+loc.getTime();
                    }else {
                        speeds += "&"+speed+":"+loc.getTime();
                    }

                    // This local shadows the field. For example, with ECO_FUEL 20 and a 0.05 km
                    // step, it is 20 / 1000 × 0.05 = 0.001, which is then taken off the balance.
                    double fuel = eco ? ECO_FUEL / 1000.0 * distance :
                            NON_ECO_FUEL / 1000.0 * distance;
                    if(fuel > 0) {
                        // log fuel usage
                        if(fuels.isEmpty()){
                            fuels = Utils.round(fuel,5)+":"+loc.getTime();
                        }else {
                            fuels += "&"+Utils.round(fuel,5)+":"+loc.getTime();
                        }

                        // Only the balance shown on the timer label goes down here. Each segment's
                        // own fuel is set when it is closed.
                        this.fuel -= fuel;
                    }

                    // This runs before location is advanced, so the camera targets the previous
                    // fix. The bearing goes from that fix to the new one.
                    centerMap(loc);
                    location = loc;
                    logData(speed, eco, distance);
                } else {
                    // Moves the reference forward even while stopped, so the next step is measured
                    // from the latest fix.
                    location = loc;
                }
            }
        } else if (map != null) {
            // Before the start flag opens, or on a poor fix, the camera follows the fix and keeps
            // its current bearing.
            goToPosition(new LatLng(loc.getLatitude(), loc.getLongitude()), map.getCameraPosition().bearing);
        }
    }

    /**
     * location already holds the new fix when this runs, so the fix it appends is the one this
     * step reached.
     */
    private void logData(int speed, boolean eco, double len) {
        locations.add(location);
        if (dataLogs.isEmpty()) {
            DataLog log = new DataLog();
            log.setDrive_state(eco ? Config.STATE_ECO : Config.STATE_NON_ECO);
            log.setSpeed(speed);
            log.setTime(location.getTime());
            // The pivot is the index of the fix just appended, which is where this segment begins
            // in locations.
            log.setPivot(locations.size() - 1);
            if(eco && notif)
                vibrate();
            color = eco? Color.parseColor("#00a65a") : Color.parseColor("#aa2616");
            findViewById(R.id.container).setBackgroundColor(color);
            dataLogs.add(log);
        } else if (dataLogs.get(dataLogs.size() - 1).getDrive_state() != (eco ? Config.STATE_ECO : Config.STATE_NON_ECO)) {
            DataLog log = new DataLog();
            log.setDrive_state(eco ? Config.STATE_ECO : Config.STATE_NON_ECO);
            // The segment that ends gets the kilometres gathered since it opened. It is priced at
            // the rate of its own state, not the new one.
            dataLogs.get(dataLogs.size() - 1).setDistance(distance_state);
            // fuel used during the state that just ended
            dataLogs.get(dataLogs.size() - 1).setFuel(
                    dataLogs.get(dataLogs.size() - 1).getDrive_state() == Config.STATE_ECO ?
                            ECO_FUEL/1000.0 * distance_state:
                            NON_ECO_FUEL/1000.0 * distance_state);
            // It vibrates only when entering eco with notifications on, and the first segment
            // follows the same rule.
            if(eco && notif)
                vibrate();
            log.setSpeed(speed);
            log.setTime(location.getTime());
            log.setPivot(locations.size() - 1);
            color = eco? Color.parseColor("#00a65a") : Color.parseColor("#aa2616");
            findViewById(R.id.container).setBackgroundColor(color);
            dataLogs.add(log);
            // The counter is cleared before the line below adds this step's length, so the step
            // counts toward the new segment.
            distance_state = 0;
        }
        // The step is also added to the eco or non-eco total. These totals are independent of
        // segments.
        distance_state += len;
        if (eco) {
            eco_distance += len;
            ((TextView)findViewById(R.id.eco)).setText(Utils.round(eco_distance, 2) + " km");
        }
        else {
            non_eco_distance += len;
            ((TextView)findViewById(R.id.non_eco)).setText(Utils.round(non_eco_distance, 2) + " km");
        }
    }
    // return TRUE if accelerating or braking beyond the limits
    private boolean getAcceleration(Location begin, Location end) {
        // Location speeds are in m/s, so the ratio below is in m/s². For example, going from 12 to
        // 8 m/s over 2 s gives -2. That step is flagged when the negative limiter is above -2,
        // such as -1.5.
        double delta_v = end.getSpeed() - begin.getSpeed();
        // The millisecond gap in seconds: 1500 ms gives 1.5, 900 ms gives 0.9.
        double delta_t = (end.getTime() - begin.getTime())/1000.0;
        // Fixes with the same time count as 0.1 s apart, so a 1 m/s change between them reads as
        // 10 m/s² and is compared with the limits at that size.
        if (delta_t == 0) delta_t = 0.1;
        // No change in speed falls here and counts as acceleration only if the positive limiter is
        // below 0.
        if (delta_v >= 0) {
            return delta_v / delta_t > POSITIVE_ACCELERATION_LIMITER;
        } else {
            return delta_v / delta_t < NEGATIVE_ACCELERATION_LIMITER;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i("MAP", "onConnected");
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Updates and the timer start only with a location permission. Without one, nothing is
            // tracked and the timer never runs.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, REQUEST, this);
            countDownTimer.start();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i("MAP", "onConnectionSuspended " + i);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // This fires for every camera move, including the animations started by goToPosition.
        bound = System.currentTimeMillis();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.i("MAP", "onConnectionFailed " + connectionResult.getErrorMessage());
    }

    /**
     * Turns both fixes into coordinates for the quadrant calculation below.
     */
    private float getBearing(Location begin, Location end) {
        return getBearing(new LatLng(begin.getLatitude(),begin.getLongitude()), new LatLng(end.getLatitude(), end.getLongitude()));
    }

    // bearing in degrees picked by quadrant, -1 if none matches
    private float getBearing(LatLng begin, LatLng end) {
        double latDiff = Math.abs(begin.latitude - end.latitude);
        double lngDiff = Math.abs(begin.longitude - end.longitude);

        // The four tests cover every ordering of latitude and longitude. For example, from (0,0)
        // to (1,1) the differences are both 1, and atan(1) gives 45.
        if(begin.latitude < end.latitude && begin.longitude < end.longitude){
            return (float)(Math.toDegrees(Math.atan(lngDiff/latDiff)));
        }
        // Heading south-east. For example, from (1,0) to (0,1) it gives 90 - 45 + 90 = 135.
        if(begin.latitude >= end.latitude && begin.longitude < end.longitude){
            return (float)((90-Math.toDegrees(Math.atan(lngDiff/latDiff)))+90);
        }
        if(begin.latitude >= end.latitude && begin.longitude >= end.longitude){
            return (float)(Math.toDegrees(Math.atan(lngDiff/latDiff))+180);
        }
        if(begin.latitude < end.latitude && begin.longitude >= end.longitude){
            return (float)((90-Math.toDegrees(Math.atan(lngDiff/latDiff)))+270);
        }
        return -1;
    }

    /**
     * Uses the spherical law of cosines with a 6371 km radius. For example, two equator points 1°
     * of longitude apart give acos(cos 1°) = 0.017453 rad, which is about 111.19 km.
     */
    public static double getDistanceInKM(double LatA, double LongA, double LatB, double LongB){
        double Radius = 6371;              //radius of earth in Km

        double lat_A = Math.toRadians(LatA);
        double lng_A = Math.toRadians(LongA);

        double lat_B = Math.toRadians(LatB);
        double lng_B = Math.toRadians(LongB);

        //Calculate distance from latitude and longitude; rounding can put the cosine just above 1
        double distanceInKM = Math.acos(Math.min(1.0, Math.sin(lat_A) * Math.sin(lat_B) +
                Math.cos(lat_A) * Math.cos(lat_B) *
                        Math.cos(lng_B - lng_A))) * Radius;

        return distanceInKM;
    }
}
