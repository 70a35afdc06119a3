/*
 * Shows the result of one finished trip: the map draws its route as segments colored by drive
 * state, a sliding panel lists distance, fuel and emission figures, and two line charts plot fuel
 * use and speed over time. onCreate reads the trip result from Me.me() and fills the text views.
 * The map loads asynchronously, and only when onMapReady fires are the buttons wired, the route
 * drawn and both charts filled. onClick handles the back, delete and share buttons, and delete
 * asks for confirmation first.
 */
package com.evnerex.tbbm.rewulu.ecodriving;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.evnerex.tbbm.rewulu.ecodriving.client.Config;
import com.evnerex.tbbm.rewulu.ecodriving.dialogs.PopDialog;
import com.evnerex.tbbm.rewulu.ecodriving.models.ResultData;
import com.evnerex.tbbm.rewulu.ecodriving.utils.PolyUtil;
import com.evnerex.tbbm.rewulu.ecodriving.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ResultActivity extends FragmentActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Null until onMapReady runs; changeCamera checks for that, and setupAndDraw is only reached
     * after it is set.
     */
    private GoogleMap mMap;
    /**
     * Set once in onCreate and then read by every drawing and click method.
     */
    private ResultData resultData;
    private SlidingUpPanelLayout panel;
    /**
     * chart1 receives the fuel series and chart2 the speed series.
     */
    private LineChart chart1, chart2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_result);
        // The callback comes after onCreate returns, so no map work can happen in onCreate.
        mapFragment.getMapAsync(this);

        panel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // Lets the panel tell scrolling inside this view apart from dragging the panel itself.
        panel.setScrollableView(findViewById(R.id.scrollView));

        // Everything below assumes this result and its trip data are non-null.
        resultData = Me.me().getTripResult();

        Calendar calTrip = Calendar.getInstance();
        // This calendar only supplies the day of week of the trip's end time for the date label.
        calTrip.setTimeInMillis(resultData.getTripData().getTime_end());

        ((TextView) findViewById(R.id.name)).setText(resultData.getTripData().getTitle());
        ((TextView) findViewById(R.id.distance)).setText(resultData.getDistance() + " km");
        ((TextView) findViewById(R.id.date)).setText(Utils.dayCalendarToString(calTrip.get(Calendar.DAY_OF_WEEK)) + ", " + Utils.formatTanggalPendek(resultData.getTripData().getTime_end()));
        ((TextView) findViewById(R.id.duration)).setText(Utils.getDurationBreakdown(resultData.getTripData().getTime_end() - resultData.getTripData().getTime_start()));
        ((TextView) findViewById(R.id.motor)).setText(resultData.getTripData().getMotor());
        ((TextView) findViewById(R.id.average)).setText(resultData.getAverage_speed() + " kph");

        ((TextView) findViewById(R.id.fuelage)).setText(resultData.getFuelage() + " lt");
        ((TextView) findViewById(R.id.eco_distance)).setText(resultData.getEco_distance() + " km");
        ((TextView) findViewById(R.id.non_eco_distance)).setText(resultData.getNon_eco_distance() + " km");
        ((TextView) findViewById(R.id.bbm_eco)).setText(resultData.getEco_fuelage() + " lt");
        ((TextView) findViewById(R.id.bbm_non_eco)).setText(resultData.getNon_eco_fuelage() + " lt");
        ((TextView) findViewById(R.id.bbm_if_eco)).setText(resultData.getFuelage_if_eco() + " lt");
        ((TextView) findViewById(R.id.bbm_if_non_eco)).setText(resultData.getFuelage_if_non_eco() + " lt");
        ((TextView) findViewById(R.id.save_bbm)).setText(resultData.getSave_fuelage() + " lt");
        ((TextView) findViewById(R.id.save_emission)).setText(resultData.getSave_emission() + " kgCO2eq");
        ((TextView) findViewById(R.id.easy_bbm)).setText(resultData.getEasy_fuelage() + " lt");
        ((TextView) findViewById(R.id.easy_emission)).setText(resultData.getEasy_emission() + " kgCO2eq");
        ((TextView) findViewById(R.id.from)).setText(resultData.getTripData().getAddress_start());
        ((TextView) findViewById(R.id.to)).setText(resultData.getTripData().getAddress_end());

        chart1 = (LineChart) findViewById(R.id.chart1);
        chart2 = (LineChart) findViewById(R.id.chart2);

        // a1's height is known only after layout, so the panel's collapsed height is set from a
        // layout listener that removes itself after the first pass.
        findViewById(R.id.a1).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                panel.setPanelHeight(findViewById(R.id.a1).getMeasuredHeight());
                // removeOnGlobalLayoutListener exists only from API 16, so older devices use the
                // older method name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    findViewById(R.id.a1).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    findViewById(R.id.a1).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        Me.me().setResultATrip(true);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);

        // Moves the back button to the top of its parent's drawing order so the map does not cover
        // it.
        findViewById(R.id.back).bringToFront();

        // Clicks are wired here rather than in onCreate, so these buttons do nothing until the map
        // is ready.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        // The route needs mMap, which is set just above. The two chart methods only need the
        // charts found in onCreate.
        setupAndDraw();

        drawFuelChart();
        drawSpeedsChart();
    }

    /**
     * Always uses zoom 14 and the bearing given. setupAndDraw passes the map's current bearing, so
     * the view keeps its rotation.
     */
    private void goToPosition(LatLng poss, float bearing) {
        CameraPosition camPos =
                new CameraPosition.Builder().target(poss)
                        .zoom(14).bearing(bearing).build();
        changeCamera(CameraUpdateFactory.newCameraPosition(camPos));
    }

    private void changeCamera(CameraUpdate update) {
        if (mMap != null) {
            mMap.animateCamera(update);
        }
    }

    private void setupAndDraw() {

        // Decodes the stored encoded polyline into points. The get(0) below needs at least one
        // point, and a single point draws no segments.
        List<LatLng> latLngs = PolyUtil.decode(resultData.getTripData().getPolyline());
        LatLng currLatLng = latLngs.get(0);
        goToPosition(currLatLng, mMap.getCameraPosition().bearing);
        Log.i("Latlng", "Jum " + latLngs.size());

        // Segment color follows the drive state of the log pivoted at this point, else keeps the previous one
        int color = Color.BLUE;
        // Each pass draws the segment from point i-1 to point i. The color changes only when a
        // log's pivot equals i, otherwise it carries over. For example, with an eco log at pivot 3
        // and a non-eco log at pivot 6, segments 1 and 2 are blue, 3 to 5 are green, and 6 onward
        // are red.
        for (int i = 1; i < latLngs.size(); i++) {
            for (int a = 0; a < resultData.getTripData().getDataLogs().size(); a++) {
                if (i == resultData.getTripData().getDataLogs().get(a).getPivot()) {
                    if (resultData.getTripData().getDataLogs().get(a).getDrive_state() == Config.STATE_ECO) {
                        color = Color.parseColor("#00a65a");
                    } else {
                        color = Color.parseColor("#aa2616");
                    }
                    // The first log whose pivot matches decides the color, and any later log with
                    // the same pivot is ignored.
                    break;
                }
            }

            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.color(color);
            polylineOptions.width(12f);
            polylineOptions.visible(true);
            // Each segment is its own polyline with two points, which lets every segment carry its
            // own color.
            polylineOptions.add(latLngs.get(i - 1)).add(latLngs.get(i));
            mMap.addPolyline(polylineOptions);
        }
    }

    /**
     * Builds the speed series and gives it to chart2. The touch settings for both charts repeat
     * those in drawFuelChart, so either method alone configures both charts.
     */
    private void drawSpeedsChart() {
        //graph1
        chart1.setTouchEnabled(true);
        chart1.setDragDecelerationFrictionCoef(0.9f);
        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);
        chart1.setDrawGridBackground(false);
        chart1.setHighlightPerDragEnabled(true);
        chart1.setPinchZoom(true);

        //graph2
        chart2.setTouchEnabled(true);
        chart2.setDragDecelerationFrictionCoef(0.9f);
        chart2.setDragEnabled(true);
        chart2.setScaleEnabled(true);
        chart2.setDrawGridBackground(false);
        chart2.setHighlightPerDragEnabled(true);
        chart2.setPinchZoom(true);

        LineDataSet set1;
        set1 = new LineDataSet(resultData.getSpeeds(), "Kecepatan terhadap waktu");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(ColorTemplate.getHoloBlue());
        set1.setCircleColor(getResources().getColor(R.color.colorPrimary));
        set1.setLineWidth(2f);
        set1.setCircleRadius(2f);
        set1.setFillAlpha(65);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setDrawCircleHole(false);

        List<String> xVals = new ArrayList<>();
        for (int i = 0; i < resultData.getSpeeds().size(); i++) {
            // Labels are read by index from getSpeedsNodes, so that list must hold at least as
            // many items as getSpeeds or this throws.
            xVals.add(Utils.getDurationBreakdown(resultData.getSpeedsNodes().get(i).time));
        }

        // create a data object with the datasets
        LineData data = new LineData(xVals, set1);
        data.setValueTextColor(Color.BLUE);
        data.setValueTextSize(9f);

        // set data
        chart2.setData(data);

        chart2.setDescription("");
        chart2.setNoDataTextDescription("You need to provide data for the chart.");
    }

    /**
     * Builds the fuel series and gives it to chart1. Its entries come from getFuels and its time
     * labels from getFuelsNodes.
     */
    private void drawFuelChart() {
        //graph1
        chart1.setTouchEnabled(true);
        chart1.setDragDecelerationFrictionCoef(0.9f);
        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);
        chart1.setDrawGridBackground(false);
        chart1.setHighlightPerDragEnabled(true);
        chart1.setPinchZoom(true);

        //graph2
        chart2.setTouchEnabled(true);
        chart2.setDragDecelerationFrictionCoef(0.9f);
        chart2.setDragEnabled(true);
        chart2.setScaleEnabled(true);
        chart2.setDrawGridBackground(false);
        chart2.setHighlightPerDragEnabled(true);
        chart2.setPinchZoom(true);

        LineDataSet set1;
        set1 = new LineDataSet(resultData.getFuels(), "Konsumsi BBM terhadap waktu");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setColor(ColorTemplate.getHoloBlue());
        set1.setCircleColor(getResources().getColor(R.color.colorPrimary));
        set1.setLineWidth(2f);
        set1.setCircleRadius(2f);
        set1.setFillAlpha(65);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setDrawCircleHole(false);

        List<String> xVals = new ArrayList<>();
        for (int i = 0; i < resultData.getFuels().size(); i++) {
            // As with speeds, getFuelsNodes must be at least as long as getFuels, because the
            // label for entry i comes from node i.
            xVals.add(Utils.getDurationBreakdown(resultData.getFuelsNodes().get(i).time));
        }

        // create a data object with the datasets
        LineData data = new LineData(xVals, set1);
        data.setValueTextColor(Color.BLUE);
        data.setValueTextSize(9f);

        // set data
        chart1.setData(data);

        chart1.setDescription("");
        chart1.setNoDataTextDescription("You need to provide data for the chart.");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. These are the only three views given this listener,
        // in onMapReady.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.delete:
                // The trip is deleted and the screen closed only inside ok. Nothing is removed
                // until that callback runs.
                PopDialog dialog = new PopDialog(this, "Hapus Riwayat", "Anda Yakin ingin menghapus " + resultData.getTripData().getTitle() + " ?", 1, new PopDialog.OnPopDialogResult() {
                    @Override
                    public void ok(int flag) {
                        Me.me().deleteTrip(resultData.getTripData());
                        finish();
                    }
                });
                dialog.show();
                break;
            case R.id.share:
                // A negative trip id stops sharing and shows a toast instead. Only a non-negative
                // id builds the share intent.
                if(resultData.getTripData().getId()<0){
                    Toast.makeText(this,"Tidak bisa berbagi perjalanan, tidak terdapat koneksi internet",Toast.LENGTH_LONG).show();
                }else{
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // When the task is reset from the launcher, the activity opened by the share
                    // is cleared, so the user returns to this app.
                    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    // The subject uses the current user's name, so Me.me().getCurrentUser() must
                    // be non-null here.
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Me.me().getCurrentUser().getName() + " membagi perjalanan Eco Driving ");
                    // The body is the trip title followed by a link ending in the trip's share
                    // code from getLink_share.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, resultData.getTripData().getTitle() + ". Perjalanan Eco Driving via : http://links.example/" + resultData.getTripData().getLink_share());
                    // A chooser is shown every time, so no default app is used.
                    startActivity(Intent.createChooser(sharingIntent, "Bagikan via "));
                }
                break;
        }
    }
}
