/*
 * Holds one logged sample of a trip as plain fields with getters and setters. It has no logic or
 * validation of its own. A TripData collects these through addDataLog. fuel and speed are
 * transient, so Java serialization leaves them out while the other fields are kept.
 */
package com.evnerex.tbbm.rewulu.ecodriving.models;

/**
 * DataLog Model
 */
public class DataLog {

    /**
     * Four int fields are declared together, and each stays 0 until its setter is called.
     */
    private int row_id,id_tripdata,id,pivot;
    private long time;

    private int drive_state;

    private double distance;
    /**
     * Like speed below, this field is transient. A value set here lives only in memory and comes
     * back as 0 after a Java serialization round trip.
     */
    private transient double fuel;
    private transient int speed;

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public double getFuel() {
        return fuel;
    }

    public void setFuel(double fuel) {
        this.fuel = fuel;
    }

    /**
     * Declared apart from the other fields, but it is otherwise the same: a plain int with its own
     * getter and setter.
     */
    private int row_id_trip;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRow_id() {
        return row_id;
    }

    public void setRow_id(int row_id) {
        this.row_id = row_id;
    }

    public int getRow_id_trip() {
        return row_id_trip;
    }

    public void setRow_id_trip(int row_id_trip) {
        this.row_id_trip = row_id_trip;
    }

    public int getId_tripdata() {
        return id_tripdata;
    }

    public void setId_tripdata(int id_tripdata) {
        this.id_tripdata = id_tripdata;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getDrive_state() {
        return drive_state;
    }

    public void setDrive_state(int drive_state) {
        this.drive_state = drive_state;
    }

    public int getPivot() {
        return pivot;
    }

    public void setPivot(int pivot) {
        this.pivot = pivot;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
