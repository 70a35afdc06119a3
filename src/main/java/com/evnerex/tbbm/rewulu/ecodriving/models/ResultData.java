/*
 * Turns one TripData into totals and chart series, doing all the work once in the constructor.
 * Distances, fuel use and average speed are copied and rounded to four places through Utils.round.
 * Comparison figures are derived from the motor values stored on the trip. The trip's fuels and
 * speeds strings are then parsed into Entry lists and parallel Node lists, whose times are offsets
 * from each series' first sample.
 */
package com.evnerex.tbbm.rewulu.ecodriving.models;

import com.github.mikephil.charting.data.Entry;
import com.evnerex.tbbm.rewulu.ecodriving.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Result Data dari TripData
 *
 */
public class ResultData {
    /**
     * Multiplier applied to the two fuel differences to produce save_emission and easy_emission.
     */
    final double FAKTOR_EMISI = 2.32;
    private double

            distance,
            average_speed,
            fuelage,
            eco_distance,
            non_eco_distance,
            eco_fuelage,
            non_eco_fuelage;
    private double fuelage_if_eco, fuelage_if_non_eco, save_fuelage, save_emission, easy_fuelage, easy_emission;

    private final TripData tripData;
    private final List<Entry> speeds = new ArrayList<>();
    private final List<Entry> fuels = new ArrayList<>();
    private final List<Node> fuelsNodes = new ArrayList<>();
    private final List<Node> speedsNodes = new ArrayList<>();

    @SuppressWarnings("deprecation")
    public ResultData(TripData tripData) {
        this.tripData = tripData;
        // Total distance is the sum of the two stored parts; for example, eco 3.5 and non-eco 1.25
        // give 4.75.
        this.setDistance(Utils.round(tripData.getEco_distance() + tripData.getNon_eco_distance(), 4));
        this.setAverage_speed(Utils.round(tripData.getAverage_speed(), 4));
        this.setFuelage(Utils.round(tripData.getEco_fuelage() + tripData.getNon_eco_fuelage(), 4));
        this.setEco_distance(Utils.round(tripData.getEco_distance(), 4));
        this.setNon_eco_distance(Utils.round(tripData.getNon_eco_distance(), 4));
        this.setEco_fuelage(Utils.round(tripData.getEco_fuelage(), 4));
        this.setNon_eco_fuelage(Utils.round(tripData.getNon_eco_fuelage(), 4));
        // The motor figure is divided by 1000 and then multiplied by the total distance. For
        // example, motor_eco_fuelage 20 over distance 4.75 gives 20/1000*4.75 = 0.095.
        this.setFuelage_if_eco(Utils.round(tripData.getMotor_eco_fuelage() / 1000 * (tripData.getEco_distance() + tripData.getNon_eco_distance()), 4));
        this.setFuelage_if_non_eco(Utils.round(tripData.getMotor_non_eco_fuelage() / 1000 * (tripData.getEco_distance() + tripData.getNon_eco_distance()), 4));

        // The non-eco motor figure applied to the eco distance, minus the fuel logged as eco; for
        // example, 40/1000*3.5 - 0.1 = 0.04. The result goes negative when the logged eco fuel
        // exceeds that estimate.
        this.setSave_fuelage(Utils.round(tripData.getMotor_non_eco_fuelage()/1000* tripData.getEco_distance()-tripData.getEco_fuelage(),4));
        // Repeats the unrounded save_fuelage expression and multiplies by FAKTOR_EMISI before
        // rounding. It is not derived from the already rounded save_fuelage.
        this.setSave_emission(Utils.round((tripData.getMotor_non_eco_fuelage()/1000* tripData.getEco_distance()-tripData.getEco_fuelage())*FAKTOR_EMISI,4));

        // Logged non-eco fuel minus the eco motor figure applied to the non-eco distance; for
        // example, 0.08 - 20/1000*1.25 = 0.055. easy_emission scales that same unrounded value.
        this.setEasy_fuelage(Utils.round(tripData.getNon_eco_fuelage() -(tripData.getMotor_eco_fuelage()/1000 * tripData.getNon_eco_distance()) ,4));
        this.setEasy_emission(Utils.round((tripData.getNon_eco_fuelage() -(tripData.getMotor_eco_fuelage()/1000 * tripData.getNon_eco_distance()))* FAKTOR_EMISI, 4));

        //----------------------parsing grafik
        try {
            // Each series string holds samples separated by '&', and each sample reads
            // "value:millis". Index 0 of the ':' split is the value and index 1 is the time stamp.
            String[] mFuels = tripData.getFuels().split("&");
            String[] initState = mFuels[0].split(":");
            // The Calendar only holds the first sample's time stamp, which each sample's time is
            // measured from. For example, "1.5:1000&2.0:4000" gives offsets 0 and 3000.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.valueOf(initState[1].trim()));
            for (int w = 0; w < mFuels.length; w++) {
                String[] mathData = mFuels[w].split(":");
                fuelsNodes.add(new Node(Float.valueOf(mathData[0].trim()), Long.valueOf(mathData[1].trim()) - calendar.getTimeInMillis()));
                // Each Entry receives the float value, the loop index w and the boxed time offset.
                fuels.add(new Entry(Float.valueOf(mathData[0].trim()), w, Long.valueOf((Long.valueOf(mathData[1].trim()) - calendar.getTimeInMillis()))));

            }

            // The speeds series is parsed the same way but is zeroed on its own first sample, not
            // on the fuels series' first sample.
            String[] mSpeeds = tripData.getSpeeds().split("&");
            initState = mSpeeds[0].split(":");
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.valueOf(initState[1].trim()));
            for (int w = 0; w < mSpeeds.length; w++) {
                String[] mathData = mSpeeds[w].split(":");
                speedsNodes.add(new Node(Float.valueOf(mathData[0].trim()), Long.valueOf(mathData[1].trim()) - calendar.getTimeInMillis()));
                speeds.add(new Entry(Float.valueOf(mathData[0].trim()), w, Long.valueOf((Long.valueOf(mathData[1].trim()) - calendar.getTimeInMillis()))));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * A non-static inner class, so each Node holds a reference to its ResultData and can only be
     * created through an instance.
     */
    public class Node {
        public double value;
        public long time;

        public Node(double value, long time) {
            this.value = value;
            this.time = time;
        }
    }

    /**
     * Returns the live list rather than a copy, and the same applies to the other three list
     * getters. A caller that adds to it changes this object's data.
     */
    public List<Node> getSpeedsNodes() {
        return speedsNodes;
    }

    public List<Node> getFuelsNodes() {
        return fuelsNodes;
    }

    public List<Entry> getSpeeds() {
        return speeds;
    }

    public List<Entry> getFuels() {
        return fuels;
    }

    public TripData getTripData() {
        return tripData;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getAverage_speed() {
        return average_speed;
    }

    public void setAverage_speed(double average_speed) {
        this.average_speed = average_speed;
    }

    public double getFuelage() {
        return fuelage;
    }

    public void setFuelage(double fuelage) {
        this.fuelage = fuelage;
    }

    public double getEco_distance() {
        return eco_distance;
    }

    public void setEco_distance(double eco_distance) {
        this.eco_distance = eco_distance;
    }

    public double getNon_eco_distance() {
        return non_eco_distance;
    }

    public void setNon_eco_distance(double non_eco_distance) {
        this.non_eco_distance = non_eco_distance;
    }

    public double getEco_fuelage() {
        return eco_fuelage;
    }

    public void setEco_fuelage(double eco_fuelage) {
        this.eco_fuelage = eco_fuelage;
    }

    public double getNon_eco_fuelage() {
        return non_eco_fuelage;
    }

    public void setNon_eco_fuelage(double non_eco_fuelage) {
        this.non_eco_fuelage = non_eco_fuelage;
    }

    public double getFuelage_if_eco() {
        return fuelage_if_eco;
    }

    public void setFuelage_if_eco(double fuelage_if_eco) {
        this.fuelage_if_eco = fuelage_if_eco;
    }

    public double getFuelage_if_non_eco() {
        return fuelage_if_non_eco;
    }

    public void setFuelage_if_non_eco(double fuelage_if_non_eco) {
        this.fuelage_if_non_eco = fuelage_if_non_eco;
    }

    public double getSave_fuelage() {
        return save_fuelage;
    }

    public void setSave_fuelage(double save_fuelage) {
        this.save_fuelage = save_fuelage;
    }

    public double getSave_emission() {
        return save_emission;
    }

    public void setSave_emission(double save_emission) {
        this.save_emission = save_emission;
    }

    public double getEasy_fuelage() {
        return easy_fuelage;
    }

    public void setEasy_fuelage(double easy_fuelage) {
        this.easy_fuelage = easy_fuelage;
    }

    public double getEasy_emission() {
        return easy_emission;
    }

    public void setEasy_emission(double easy_emission) {
        this.easy_emission = easy_emission;
    }
}
