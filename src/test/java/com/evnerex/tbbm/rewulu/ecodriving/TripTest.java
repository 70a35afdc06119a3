/*
 * Drives the trip flow under Robolectric: choosing a motor on the main page, granting location,
 * and feeding simulated GPS fixes to MapsActivity. It then reads back the speed, distance, fuel,
 * timer and polyline colours the activity shows, and the TripData it saves. drive sends the SPEEDS
 * fixes one second apart going north and records each moving segment's length in segments, and sum
 * adds chosen segments to build the expected totals. fix advances the shared time field, so
 * assertions on trip times depend on how many fixes were sent. maps() must run before fix, since
 * it sets the motor and waits for the map and the start delay.
 */
package com.evnerex.tbbm.rewulu.ecodriving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;

import com.evnerex.tbbm.rewulu.ecodriving.client.Config;
import com.evnerex.tbbm.rewulu.ecodriving.models.DataLog;
import com.evnerex.tbbm.rewulu.ecodriving.models.Motor;
import com.evnerex.tbbm.rewulu.ecodriving.models.TripData;
import com.evnerex.tbbm.rewulu.ecodriving.storages.NotifSp;
import com.evnerex.tbbm.rewulu.ecodriving.utils.PolyUtil;
import com.evnerex.tbbm.rewulu.ecodriving.utils.Utils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// so that the map's clock is the looper's
@org.robolectric.annotation.Config(instrumentedPackages = "com.evnerex.tbbm.rewulu.ecodriving.MapsActivity")
public class TripTest {
    /**
     * Every fix shares this longitude, so each segment length depends only on the STEP of latitude
     * between consecutive fixes.
     */
    private static final double LNG = 106.8, STEP = 0.0007;
    /**
     * The expected polyline and background colours for eco (green) and non-eco (red) driving.
     */
    private static final int GREEN = Color.parseColor("#00a65a"), RED = Color.parseColor("#aa2616");
    /** Speeds in m/s, a fix a second: non-eco by speed (63 kph), eco, braking, accelerating, eco, a stop, ... */
    private static final double[] SPEEDS = {17.0, 17.5, 16.5, 10.0, 12.0, 12.5, 0, 12.5, 12.5, 12.5, 12.5};
    private final List<Double> segments = new ArrayList<>();
    /**
     * A fixed epoch in milliseconds; fix adds 1000 before each use, so the first fix is stamped
     * one second after it.
     */
    private long time = 1_500_000_000_000L;

    /** Signs in and starts a trip with the main page's motor at that index. */
    private ActivityController<? extends Activity> startTrip(int motor) throws Exception {
        ActivityController<? extends Activity> main = Host.signIn();
        for (int i = 0; i < motor; i++) {
            main.get().findViewById(R.id.kanan).performClick();
        }
        // the next page's motor image too, so that its load does not end in the next test
        Host.idleUntil(() -> Me.me().getMotors().get(Math.min(motor + 1, 2)).getBitmap() != null);
        main.get().findViewById(R.id.btn_start).performClick();
        // Start must ask for fine location only; the test discards the permission screen, grants
        // the permission, and replays the result with a one-element array whose 0 is
        // PackageManager.PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest asked = shadowOf(main.get()).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked.requestedPermissions));
        shadowOf(Host.app()).getNextStartedActivity(); // the system's permission screen
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[1]);
        return main;
    }

    /** Opens the map with Honda Beat (eco up to 60 kph, +1.5 and -2 m/s², 16 and 25 ml/km, 4 l tank). */
    private ActivityController<MapsActivity> maps() {
        Me.me().setMotor(new Gson().fromJson("{row_id:1,sample:'Honda Beat',max_fuel:4,eco_fuelage:16,"
                + "non_eco_fuelage:25,max_speed_eco:60,psstv_acc:1.5,ngtv_acc:-2}", Motor.class));
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MapsActivity> maps = Robolectric.buildActivity(MapsActivity.class).setup();
        Host.idleFor(5000); // the map, the location client and the 4 s start delay
        return maps;
    }

    private void fix(double lat, double speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(LNG);
        location.setSpeed((float) speed);
        location.setAccuracy(5f);
        // Location time moves one second per fix, and elapsed realtime comes from the
        // looper-driven SystemClock; idleFor(1000) then lets that second pass on the looper before
        // the next fix.
        location.setTime(time += 1000);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        Host.idleFor(1000);
    }

    /** Drives the SPEEDS fixes north, STEP degrees apart, and keeps each moving segment's length. */
    private void drive() {
        for (int i = 0; i < SPEEDS.length; i++) {
            fix(-6.2 + i * STEP, SPEEDS[i]);
            // Only fixes with non-zero speed add a segment: with SPEEDS the stop at index 6 adds
            // none, leaving nine segments, indices 0 to 8, for fixes 1 to 5 and 7 to 10.
            if (i > 0 && SPEEDS[i] > 0) {
                segments.add(MapsActivity.getDistanceInKM(-6.2 + (i - 1) * STEP, LNG, -6.2 + i * STEP, LNG));
            }
        }
    }

    private double sum(int... segmentIndexes) {
        double sum = 0;
        for (int i : segmentIndexes) {
            sum += segments.get(i);
        }
        return sum;
    }

    /**
     * getMapAsync delivers the map through a callback on the looper, so idleFor(0) has to run it
     * before map[0] is read.
     */
    static GoogleMap map(Activity activity, int id) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(id))
                .getMapAsync(googleMap -> map[0] = googleMap);
        Host.idleFor(0);
        return map[0];
    }

    @Test
    public void motorPickerPagesThroughTheServerMotors() throws Exception {
        ActivityController<? extends Activity> controller = Host.signIn();
        Activity main = controller.get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertTrue(Host.texts(pager).contains("Honda Beat"));
        assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.img)).getDrawable());
        // kiri on the first page stays at 0, and three kanan clicks stop at 2, the last of the
        // three motors.
        main.findViewById(R.id.kiri).performClick();
        assertEquals(0, pager.getCurrentItem());
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.kanan).performClick();
        }
        assertEquals(2, pager.getCurrentItem());
        // Waiting for the last motor's bitmap keeps its image load from finishing during a later
        // step or test.
        Host.idleUntil(() -> Me.me().getMotors().get(2).getBitmap() != null);
        main.findViewById(R.id.kiri).performClick();
        assertEquals(1, pager.getCurrentItem());

        main.findViewById(R.id.kanan).performClick(); // the last motor, then the screen turns
        // After recreate and the splash, the pager must come back on page 2, so the chosen page
        // survives the configuration change.
        main = controller.recreate().get();
        Host.idleFor(1500); // past the splash
        pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.kiri).performClick();
        main.findViewById(R.id.kiri).performClick();
        assertTrue(Host.texts(pager).contains("Honda Beat"));
    }

    @Test
    public void startTakesTheShownMotorAndOpensTheMapOnceLocationIsGranted() throws Exception {
        ActivityController<? extends Activity> main = startTrip(1);
        // One kanan click moves to index 1, and that page's motor must become Me's motor.
        assertEquals("Yamaha Vixion", Me.me().getMotor().getSample());
        assertEquals(MapsActivity.class, Host.next(main).get().getClass());
    }

    @Test
    public void trackingTellsEcoFromNonEcoBySpeedAndAcceleration() throws Exception {
        MapsActivity maps = maps().get();
        drive();
        // The last fix is 12.5 m/s, and 12.5 × 3.6 gives 45 kph.
        assertEquals("45 kph", ProfileTest.text(maps, R.id.speedo));
        assertEquals(Utils.round(sum(0, 1, 2, 3, 4, 5, 6, 7, 8), 2) + " km", ProfileTest.text(maps, R.id.distance));
        // Trace against the motor's limits (60 kph, +1.5 and -2 m/s²): 17.5 m/s is 63 kph, so
        // non-eco (segment 0); 16.5 is 59.4 kph and eco (1); dropping to 10 is -6.5 m/s², braking
        // (2); rising to 12 is +2, accelerating (3); 12.5 is eco (4); after the stop, 0 to 12.5
        // accelerates (5); the last three are eco (6 to 8).
        assertEquals(Utils.round(sum(1, 4, 6, 7, 8), 2) + " km", ProfileTest.text(maps, R.id.eco));
        assertEquals(Utils.round(sum(0, 2, 3, 5), 2) + " km", ProfileTest.text(maps, R.id.non_eco));
        List<Integer> colors = new ArrayList<>();
        for (PolylineOptions line : map(maps, R.id.map).getPolylines()) {
            colors.add(line.getColor());
        }
        // The colours are compared in the order the lines were drawn, beginning with one blue line
        // before the coloured segments.
        assertEquals(Arrays.asList(Color.BLUE, RED, GREEN, RED, RED, GREEN, GREEN, RED, GREEN, GREEN), colors);
        assertEquals("00:16", ProfileTest.text(maps, R.id.timer));
        assertEquals("47 kph avg", ProfileTest.text(maps, R.id.average));
        assertEquals("Waktu : 00:16", shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(Config.NOTIFICATION_ID).extras.getString("android.text"));
        assertEquals(500, shadowOf((Vibrator) Host.app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        fix(-6.2 + 11 * STEP, 12.5);
        fix(-6.1874, 12.5); // 10 s after the last camera move: recentred facing north
        time -= 100;
        fix(-6.1874, 13); // the same place, 900 ms later: no distance, and 0.5 m/s is no sharp acceleration
        fix(-6.1874, 0);
        assertEquals(360f, map(maps, R.id.map).getCameraPosition().bearing, 0);
        // The extra distance covers the two moving steps north of the tenth fix; the repeated fix
        // at the same place adds nothing.
        double north = MapsActivity.getDistanceInKM(-6.2 + 10 * STEP, LNG, -6.2 + 11 * STEP, LNG)
                + MapsActivity.getDistanceInKM(-6.2 + 11 * STEP, LNG, -6.1874, LNG);
        assertEquals(Utils.round(sum(0, 1, 2, 3, 4, 5, 6, 7, 8) + north, 2) + " km", ProfileTest.text(maps, R.id.distance));
        // After the final stopping fix the container background must show the eco colour, and the
        // speedo must read zero.
        assertEquals(GREEN, ((ColorDrawable) maps.findViewById(R.id.container).getBackground()).getColor());
        assertEquals("0 kph", ProfileTest.text(maps, R.id.speedo));
    }

    @Test
    public void endingATripNamesItSavesAndPostsItAndShowsTheHistory() throws Exception {
        ActivityController<? extends Activity> main = startTrip(0);
        ActivityController<? extends Activity> maps = Host.next(main);
        Host.idleFor(5000);
        drive();
        // Back, then idleFor(0), shows the naming dialog; Host.answer(true) confirms it, and the
        // wait ends only once the saved trip has a server id above zero.
        maps.get().onBackPressed();
        Host.idleFor(0);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Ke kampus");
        Host.answer(true);
        assertTrue(maps.get().isFinishing());
        Host.idleUntil(() -> !Me.me().getTripDatas().isEmpty() && Me.me().getTripDatas().get(0).getId() > 0);

        TripData trip = Me.me().getTripDatas().get(0);
        assertEquals("Ke kampus", trip.getTitle());
        assertEquals("Honda Beat", trip.getMotor());
        List<Integer> states = new ArrayList<>(), pivots = new ArrayList<>();
        for (DataLog log : trip.getDataLogs()) {
            states.add(log.getDrive_state());
            pivots.add(log.getPivot());
        }
        // Each log covers one run of the same state, and its pivot is the run's first segment plus
        // one: non-eco segment 0 (pivot 1), eco 1 (2), non-eco 2 and 3 (3), eco 4 (5), non-eco 5
        // (6), eco 6 to 8 (7); so the third log's distance is segments 2 and 3.
        assertEquals(Arrays.asList(0, 1, 0, 1, 0, 1), states);
        assertEquals(Arrays.asList(1, 2, 3, 5, 6, 7), pivots);
        assertEquals(sum(2, 3), trip.getDataLogs().get(2).getDistance(), 1e-9);
        assertEquals(sum(1, 4, 6, 7, 8), trip.getEco_distance(), 1e-9);
        assertEquals(sum(0, 2, 3, 5), trip.getNon_eco_distance(), 1e-9);
        // The expected fuel is each distance times 0.016 or 0.025 litres per km, the eco and
        // non-eco rates.
        assertEquals(0.016 * sum(1, 4, 6, 7, 8), trip.getEco_fuelage(), 1e-9);
        assertEquals(0.025 * sum(0, 2, 3, 5), trip.getNon_eco_fuelage(), 1e-9);
        assertEquals(48.7, trip.getAverage_speed(), 1e-9);
        assertEquals(10, PolyUtil.decode(trip.getPolyline()).size());
        // Eleven fixes are stamped one second apart from the first to the last, so the trip spans
        // 10000 ms and ends at the last stamp.
        assertEquals(time - 10000, trip.getTime_start());
        assertEquals(time, trip.getTime_end());
        assertEquals("Unknow", trip.getAddress_start());
        assertTrue(trip.getSpeeds().startsWith("63:"));
        assertEquals(trip.getId(), Me.me().getDatabaseAdapter().openTrips().get(0).getId());

        Host.back(maps, main);
        assertEquals(2, ((ViewPager) main.get().findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void mapWithoutAMotorFinishesAFixBeforeTheMapOnlyWaitsAndClosingStopsTheTimer() throws Exception {
        Me.me().setMotor(null); // as when the trip notification opens the map after the app restarted
        ActivityController<MapsActivity> none = Robolectric.buildActivity(MapsActivity.class).create();
        // With no motor set, MapsActivity finishes already in onCreate.
        assertTrue(none.get().isFinishing());
        none.destroy();

        ActivityController<MapsActivity> maps = maps();
        // A second MapsActivity, only created and without a ready map, is handed a fix directly;
        // it must handle the fix before any map exists.
        ActivityController<MapsActivity> early = Robolectric.buildActivity(MapsActivity.class).create();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-6.2);
        early.get().onLocationChanged(location);
        early.destroy();

        // Destroying the activity without going through the back dialogs must still remove the
        // trip notification once two seconds have passed.
        maps.destroy(); // not through the back dialogs
        Host.idleFor(2000);
        assertEquals(null, shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(Config.NOTIFICATION_ID));
    }

    @Test
    public void backWithTooLittleDataAsksAndLeavesWithoutATrip() throws Exception {
        MapsActivity maps = maps().get();
        fix(-6.2, 10);
        fix(-6.2 + STEP, 10);
        maps.onBackPressed();
        // Host.answer returns the dialog it confirmed, whose message must be the stop question;
        // with only two fixes no trip is kept.
        assertEquals("Anda Yakin ingin berhenti perjalanan ?", shadowOf(Host.answer(true)).getMessage());
        assertTrue(maps.isFinishing());
        Host.idleFor(1000);
        assertTrue(Me.me().getTripDatas().isEmpty());
    }

    @Test
    public void fuelRefillAddsTheLitresCapsAnEntryAtTheTankWarnsPastItAndTheTripUsesIt() throws Exception {
        MapsActivity maps = maps().get();
        // The entries go through the refill dialog in turn; the gauge is checked only after "3",
        // and after the last entry the warning toast and 9.0 Lt must show.
        for (String litres : new String[]{"3", "", "abc", "2", "9"}) {
            maps.findViewById(R.id.btn_fuel).performClick();
            Host.idleFor(0);
            ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(litres);
            Host.answer(true);
            Host.idleFor(1000);
            if (litres.equals("3")) {
                assertEquals("3.0 Lt", ProfileTest.text(maps, R.id.fuel));
                assertEquals(null, ShadowToast.getTextOfLatestToast());
            }
        }
        assertEquals("Jumlah BBM melebihi kapasitas", ShadowToast.getTextOfLatestToast());
        assertEquals("9.0 Lt", ProfileTest.text(maps, R.id.fuel));
        drive(); // eco segments at 16 ml/km, the others at 25
        // Driving then uses fuel at each segment's rate: 9 minus eco distance × 0.016 minus
        // non-eco distance × 0.025, rounded to two places.
        assertEquals(Utils.round(9 - 0.016 * sum(1, 4, 6, 7, 8) - 0.025 * sum(0, 2, 3, 5), 2) + " Lt", ProfileTest.text(maps, R.id.fuel));
    }

    @Test
    public void notifToggleIsKeptAndLockKeepsTheScreenOn() throws Exception {
        MapsActivity maps = maps().get();
        // The notification toggle is turned off and must still be off in a new MapsActivity; the
        // lock toggles keep-screen-on and its icon.
        maps.findViewById(R.id.notif).performClick();
        maps.findViewById(R.id.lock).performClick();
        assertTrue(maps.findViewById(R.id.lock).getKeepScreenOn());
        assertEquals(R.drawable.ic_lock_2_filled_100, shadowOf(((ImageView) maps.findViewById(R.id.lock)).getDrawable()).getCreatedFromResId());
        maps.findViewById(R.id.lock).performClick();
        assertFalse(maps.findViewById(R.id.lock).getKeepScreenOn());

        MapsActivity again = maps().get();
        assertEquals(R.drawable.ic_notifications_off_black_36dp,
                shadowOf(((ImageView) again.findViewById(R.id.notif)).getDrawable()).getCreatedFromResId());
        again.findViewById(R.id.notif).performClick();
        // Toggling again must store true in NotifSp.
        assertTrue(NotifSp.get(again));
    }
}
