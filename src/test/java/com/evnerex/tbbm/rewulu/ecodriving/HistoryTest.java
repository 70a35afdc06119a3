/*
 * Exercises the trip history, the result screen and ResultData through a signed-in MainActivity
 * and the API server replacement that Host starts. trip() ends a trip through Me.stopTracking and
 * waits until the trip carries a server id. result() opens ResultActivity on a trip by setting it
 * as Me's trip result, and most tests build on both. Expected figures come from the two logs of
 * trip(): 0.3 km eco with 0.0048 lt, and 0.2 km non-eco with 0.005 lt.
 */
package com.evnerex.tbbm.rewulu.ecodriving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evnerex.tbbm.rewulu.ecodriving.models.DataLog;
import com.evnerex.tbbm.rewulu.ecodriving.models.ResultData;
import com.evnerex.tbbm.rewulu.ecodriving.models.TripData;
import com.evnerex.tbbm.rewulu.ecodriving.utils.Utils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.android.gms.maps.model.PolylineOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * The MainActivity that the sign-in before each test opened.
     */
    private ActivityController<? extends Activity> main;

    @Before
    public void signIn() throws Exception {
        main = Host.signIn();
    }

    /**
     * Only latitude and time vary between points; longitude and speed stay fixed.
     */
    private static Location location(double lat, long time) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(106.8);
        location.setSpeed(15f);
        location.setTime(time);
        return location;
    }

    /**
     * drive_state 1 marks the eco stretch and 0 the non-eco one, as trip() uses them.
     */
    private static DataLog log(int state, int pivot, double km, double fuel) {
        DataLog log = new DataLog();
        log.setDrive_state(state);
        log.setPivot(pivot);
        log.setDistance(km);
        log.setFuel(fuel);
        return log;
    }

    /** Ends a trip on Honda Beat as MapsActivity does: 0.3 km eco, then 0.2 km non-eco, in 65 s. */
    private TripData trip() throws Exception {
        // The first motor is made current before the trip ends, and the history row later expects
        // its name, Honda Beat.
        Me.me().setMotor(Me.me().getMotors().get(0));
        // The locations span 1,000,000 to 1,065,000 ms, so the trip lasts 65 s. The fuel and speed
        // strings hold value:time pairs joined by &, one pair for each later point.
        Me.me().stopTracking("Ke pasar", new ArrayList<>(Arrays.asList(log(1, 1, 0.3, 0.0048), log(0, 2, 0.2, 0.005))),
                Arrays.asList(location(-6.2, 1_000_000), location(-6.197, 1_030_000), location(-6.195, 1_065_000)),
                "0.0048:1030000&0.005:1065000", "54:1030000&54:1065000");
        // Waits past the local save until the trip holds a positive id, which the delete and share
        // tests rely on.
        Host.idleUntil(() -> !Me.me().getTripDatas().isEmpty() && Me.me().getTripDatas().get(0).getId() > 0);
        return Me.me().getTripDatas().get(0);
    }

    private ActivityController<ResultActivity> result(TripData trip) {
        Me.me().setTripResult(new ResultData(trip));
        ActivityController<ResultActivity> result = Robolectric.buildActivity(ResultActivity.class).setup();
        // Runs what setup posted, so the result views are filled before the assertions.
        Host.idleFor(0);
        return result;
    }

    @Test
    public void historyListsTheTripsOrShowsNoDataAndOpensAResult() throws Exception {
        main.get().findViewById(R.id.history).performClick();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.no_data).getVisibility());

        trip();
        // The trip ended after the history page was first shown, so main passes through pause and
        // resume before the list is read.
        main.pause().resume();
        Host.idleFor(100);
        RecyclerView list = (RecyclerView) main.get().findViewById(R.id.recycleView);
        assertEquals(View.GONE, main.get().findViewById(R.id.no_data).getVisibility());
        String row = Host.texts(list.getChildAt(0));
        // Expected row: the title, the short date of the end time 1,065,000 ms, the 65 s duration,
        // the motor name, then the eco and non-eco distances.
        assertEquals("Ke pasar\n" + Utils.formatTanggalPendek(1_065_000) + "\n01:05\nHonda Beat\n0.3 km\n0.2 km\nUnknow\nUnknow\n", row);
        list.getChildAt(0).performClick();
        assertEquals(ResultActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        // Opening a row sets Me's trip result to that trip as ResultActivity starts.
        assertEquals("Ke pasar", Me.me().getTripResult().getTripData().getTitle());
    }

    @Test
    public void resultShowsTheFiguresTheColouredRouteAndTheCharts() throws Exception {
        ResultActivity result = result(trip()).get();
        assertEquals("Ke pasar", ProfileTest.text(result, R.id.name));
        // 0.5 km is 0.3 + 0.2 and 0.0098 lt is 0.0048 + 0.005; the three figures after these
        // depend on the current motor's rates as well.
        assertEquals("0.5 km", ProfileTest.text(result, R.id.distance));
        assertEquals("0.0098 lt", ProfileTest.text(result, R.id.fuelage));
        assertEquals("0.0125 lt", ProfileTest.text(result, R.id.bbm_if_non_eco));
        assertEquals("0.0027 lt", ProfileTest.text(result, R.id.save_bbm));
        assertEquals("0.0018 lt", ProfileTest.text(result, R.id.easy_bbm));
        List<Integer> colors = new ArrayList<>();
        for (PolylineOptions line : TripTest.map(result, R.id.map_result).getPolylines()) {
            colors.add(line.getColor());
        }
        // Two polylines, green for the eco log and then red for the non-eco one.
        assertEquals(Arrays.asList(Color.parseColor("#00a65a"), Color.parseColor("#aa2616")), colors);
        LineData fuels = ((LineChart) result.findViewById(R.id.chart1)).getData();
        // Chart labels are times relative to the first fuel point, so 1,030,000 and 1,065,000 ms
        // give 00:00 and 00:35.
        assertEquals(Arrays.asList("00:00", "00:35"), fuels.getXVals());
        assertEquals(0.005f, fuels.getDataSet().getYVals().get(1).getVal(), 1e-7);
        assertEquals(54f, ((LineChart) result.findViewById(R.id.chart2)).getData().getDataSet().getYVals().get(0).getVal(), 0);
    }

    @Test
    public void resultDataWorksOutSavingAndWasteAndParsesTheChartStrings() {
        TripData trip = new TripData();
        trip.setEco_distance(2);
        trip.setNon_eco_distance(1);
        trip.setEco_fuelage(0.03);
        trip.setNon_eco_fuelage(0.04);
        trip.setMotor_eco_fuelage(15);
        trip.setMotor_non_eco_fuelage(30);
        ResultData none = new ResultData(trip);
        // With 3 km in all, 0.045 = 3 × 15 / 1000 and 0.09 = 3 × 30 / 1000. The saving 0.03 equals
        // 2 eco km × (30 − 15) / 1000, and the waste 0.025 is the 0.07 lt used minus 0.045.
        assertEquals(0.045, none.getFuelage_if_eco(), 1e-9);
        assertEquals(0.09, none.getFuelage_if_non_eco(), 1e-9);
        assertEquals(0.03, none.getSave_fuelage(), 1e-9);
        // Each emission figure is its fuel figure times 2.32: 0.03 × 2.32 = 0.0696 and 0.025 ×
        // 2.32 = 0.058.
        assertEquals(0.0696, none.getSave_emission(), 1e-9);
        assertEquals(0.025, none.getEasy_fuelage(), 1e-9);
        assertEquals(0.058, none.getEasy_emission(), 1e-9);
        // With fuels and speeds unset, both chart lists come out empty.
        assertTrue(none.getFuels().isEmpty() && none.getSpeeds().isEmpty());

        trip.setFuels("0.5:1000&1.5:4000");
        trip.setSpeeds("30:1000&40:2000&50:7000");
        ResultData parsed = new ResultData(trip);
        // Node times are offsets from the first pair: 4000 − 1000 = 3000 here, and 0, 1000 and
        // 6000 for the speeds below.
        assertEquals(3000, parsed.getFuelsNodes().get(1).time);
        assertEquals(1.5, parsed.getFuelsNodes().get(1).value, 1e-6);
        assertEquals(Arrays.asList(0L, 1000L, 6000L), Arrays.asList(parsed.getSpeedsNodes().get(0).time,
                parsed.getSpeedsNodes().get(1).time, parsed.getSpeedsNodes().get(2).time));
        // The x index follows the pair's position, not its time, so the pair at 6000 ms still gets
        // index 2.
        assertEquals(2, parsed.getSpeeds().get(2).getXIndex());
    }

    @Test
    public void deleteRemovesAPostedTripOnTheServerAndAnUnpostedOneLocally() throws Exception {
        TripData posted = trip();
        ActivityController<ResultActivity> result = result(posted);
        result.get().findViewById(R.id.delete).performClick();
        // No keeps the trip. The second press answers yes, which finishes the screen and removes
        // the trip from memory and from the database.
        Host.answer(false);
        assertEquals(1, Me.me().getTripDatas().size());
        result.get().findViewById(R.id.delete).performClick();
        Host.answer(true);
        assertTrue(result.get().isFinishing());
        Host.idleUntil(() -> Me.me().getTripDatas().isEmpty());
        assertTrue(Me.me().getDatabaseAdapter().openTrips().isEmpty());

        // A second delete of the same id is answered with the not-found toast.
        Me.me().deleteTrip(posted); // the server no longer has it
        Host.idleUntil(() -> "Perjalanan tidak ditemukan".equals(ShadowToast.getTextOfLatestToast()));

        // Never posted; it takes the posted trip's polyline so the result screen has a route to
        // draw.
        TripData unposted = StoreTest.trip("lokal", 1000, 1);
        unposted.setPolyline(posted.getPolyline());
        Me.me().getDatabaseAdapter().addTrip(unposted);
        Me.me().getTripDatas().add(unposted);
        // The port is restored in finally, so later tests in this JVM still reach the server
        // replacement.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // no server needed
        try {
            result(unposted).get().findViewById(R.id.delete).performClick();
            Host.answer(true);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertTrue(Me.me().getTripDatas().isEmpty());
        assertTrue(Me.me().getDatabaseAdapter().openTrips().isEmpty());
        // The local delete still completes while every request fails; isNetWork then reads false
        // and no dialog stays open.
        assertFalse(Me.me().isNetWork());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareSendsTheTitleAndLinkOrToldWhenTheTripCannotBeShared() throws Exception {
        TripData trip = trip();
        result(trip).get().findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Ke pasar."));
        // The text starts with the title and a full stop, and ends with the trip's link_share as
        // the last path segment.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/" + trip.getLink_share()));

        // With id -1, share shows the no-connection toast instead of starting a chooser.
        trip.setId(-1);
        result(trip).get().findViewById(R.id.share).performClick();
        assertEquals("Tidak bisa berbagi perjalanan, tidak terdapat koneksi internet", ShadowToast.getTextOfLatestToast());
    }
}
