/*
 * Holds one trip: identifiers, start and end times, addresses, eco and non-eco distance and fuel
 * totals, and average speed. It also keeps the chosen motor's figures, the encoded speed and fuel
 * series, and its DataLog entries. setMontor links a Motor by keeping it in a transient field and
 * copying its id, sample and three figures into plain fields, which ResultData reads. The speeds
 * and fuels strings are the '&'- and ':'-separated series that ResultData parses for its charts.
 */
package com.evnerex.tbbm.rewulu.ecodriving.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Model Trip_Data
 */

public class TripData {

    private int row_id,id,id_user,id_motor,type;
    private long time_start,time_end;
    /**
     * The motor_* fields are copies taken by setMontor. Later changes to the Motor object do not
     * show here unless setMontor is called again.
     */
    private double eco_fuelage,non_eco_fuelage,eco_distance,non_eco_distance,average_speed,motor_eco_fuelage,motor_non_eco_fuelage,motor_max_speed_eco;
    /**
     * Most of these Strings start empty rather than null, but speeds and fuels start null.
     * Building a ResultData before they are set therefore fails the parse and leaves its chart
     * lists empty.
     */
    private String address_start=new String(),address_end=new String(),motor=new String(),title=new String(),polyline=new String(),speeds,fuels,link_share=new String();
    /**
     * Transient, so Java serialization drops the Motor while id_motor, motor and the copied
     * motor_* values remain.
     */
    private transient Motor montor;
    /**
     * Starts as an empty list so addDataLog works without setup. setDataLogs replaces it with
     * whatever list it is given, and passing null there makes later addDataLog calls throw.
     */
    private List<DataLog> dataLogs=new ArrayList<>();

    public String getFuels() {
        return fuels;
    }

    public void setFuels(String fuels) {
        this.fuels = fuels;
    }

    public String getSpeeds() {
        return speeds;
    }

    public void setSpeeds(String speeds) {
        this.speeds = speeds;
    }

    public Motor getMontor() {
        return montor;
    }

    /**
     * Needs a non-null Motor because its getters are called at once. It overwrites id_motor and
     * motor, so any values set earlier through setId_motor or setMotor are replaced.
     */
    public void setMontor(Motor montor) {
        this.montor = montor;
        setId_motor(montor.getId());
        setMotor(montor.getSample());
        this.setMotor_eco_fuelage(montor.getEco_fuelage());
        this.setMotor_non_eco_fuelage(montor.getNon_eco_fuelage());
        this.setMotor_max_speed_eco(montor.getMax_speed_eco());
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLink_share() {
        return link_share;
    }

    public void setLink_share(String link_share) {
        this.link_share = link_share;
    }

    public double getMotor_eco_fuelage() {
        return motor_eco_fuelage;
    }

    public void setMotor_eco_fuelage(double motor_eco_fuelage) {
        this.motor_eco_fuelage = motor_eco_fuelage;
    }

    public double getMotor_non_eco_fuelage() {
        return motor_non_eco_fuelage;
    }

    public void setMotor_non_eco_fuelage(double motor_non_eco_fuelage) {
        this.motor_non_eco_fuelage = motor_non_eco_fuelage;
    }

    public double getMotor_max_speed_eco() {
        return motor_max_speed_eco;
    }

    public void setMotor_max_speed_eco(double motor_max_speed_eco) {
        this.motor_max_speed_eco = motor_max_speed_eco;
    }

    /**
     * Appends to whatever list is current, including one passed to setDataLogs, so that caller's
     * list changes too.
     */
    public void addDataLog(DataLog data){
        this.dataLogs.add(data);
    }

    public int getRow_id() {
        return row_id;
    }

    public void setRow_id(int row_id) {
        this.row_id = row_id;
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<DataLog> getDataLogs() {
        return dataLogs;
    }

    public void setDataLogs(List<DataLog> dataLogs) {
        this.dataLogs = dataLogs;
    }

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_user() {
        return id_user;
    }

    public void setId_user(int id_user) {
        this.id_user = id_user;
    }

    public int getId_motor() {
        return id_motor;
    }

    public void setId_motor(int id_motor) {
        this.id_motor = id_motor;
    }

    public String getAddress_start() {
        return address_start;
    }

    public void setAddress_start(String address_start) {
        this.address_start = address_start;
    }

    public String getAddress_end() {
        return address_end;
    }

    public void setAddress_end(String address_end) {
        this.address_end = address_end;
    }

    public long getTime_start() {
        return time_start;
    }

    public void setTime_start(long time_start) {
        this.time_start = time_start;
    }

    public long getTime_end() {
        return time_end;
    }

    public void setTime_end(long time_end) {
        this.time_end = time_end;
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

    public double getAverage_speed() {
        return average_speed;
    }

    public void setAverage_speed(double average_speed) {
        this.average_speed = average_speed;
    }

    public String getMotor() {
        return motor;
    }

    public void setMotor(String motor) {
        this.motor = motor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
