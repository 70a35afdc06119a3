/*
 * Describes a motor model as a plain data holder. It carries an int id, a sample name, several
 * double fuel and speed figures, an image string, a creation string and an in-memory Bitmap.
 * TripData.setMontor copies the id, the sample and the eco_fuelage, non_eco_fuelage and
 * max_speed_eco values out of it into its own fields. ResultData later reads those copies through
 * TripData rather than from the Motor itself.
 */
package com.evnerex.tbbm.rewulu.ecodriving.models;

import android.graphics.Bitmap;

/**
 * Model Motor
 */
public class Motor {
    private int row_id;
    private String sample;
    /**
     * Transient, so Java serialization skips the Bitmap and it comes back null. It is filled only
     * through setBitmap, while img_sample is kept.
     */
    private transient Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * getId and setId read and write row_id, so the accessor names and the field name differ.
     */
    public int getId() {
        return row_id;
    }

    public void setId(int id) {
        this.row_id = id;
    }

    public String getSample() {
        return sample;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public double getMax_fuel() {
        return max_fuel;
    }

    public void setMax_fuel(double max_fuel) {
        this.max_fuel = max_fuel;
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

    public double getMax_speed_eco() {
        return max_speed_eco;
    }

    public void setMax_speed_eco(double max_speed_eco) {
        this.max_speed_eco = max_speed_eco;
    }

    public double getPsstv_acc() {
        return psstv_acc;
    }

    public void setPsstv_acc(double psstv_acc) {
        this.psstv_acc = psstv_acc;
    }

    public double getNgtv_acc() {
        return ngtv_acc;
    }

    public void setNgtv_acc(double ngtv_acc) {
        this.ngtv_acc = ngtv_acc;
    }

    public String getImg_sample() {
        return img_sample;
    }

    public void setImg_sample(String img_sample) {
        this.img_sample = img_sample;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Declared after the accessors that use them, which Java allows for fields. The doubles
     * default to 0.0 and the Strings to null until set.
     */
    private double max_fuel,eco_fuelage,non_eco_fuelage,max_speed_eco,psstv_acc,ngtv_acc;
    private String img_sample,created_at;
}
