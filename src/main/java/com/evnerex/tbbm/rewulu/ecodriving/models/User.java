/*
 * Holds one user's account data: numeric ids, a creation time, the _fb and _gplus profile strings,
 * an api_key_motor string and the user's TripData list. Every String setter except
 * setApi_key_motor ignores null, so those fields keep a non-null value from their empty initial
 * string onward. getName and getPicture return the _fb value when it is non-empty and otherwise
 * fall back to the _gplus value.
 */
package com.evnerex.tbbm.rewulu.ecodriving.models;

import java.util.List;

/**
 * User Model
 */
public class User {
    private int id,auth_vendor,gender_gplus;
    /**
     * Final with an initializer and no setter, so it is 1 for every User.
     */
    private final int login_type=1;
    private long created_at;
    private String id_gplus=new String();

    //data Facebook
    private String name_fb=new String(),id_fb=new String(),picture_fb=new String(),email_fb=new String();
    private String name_gplus=new String(),nickname_gplus=new String(),photo_url_gplus=new String(),email_gplus=new String(),url_gplus=new String(),birthday_gplus=new String(),api_key_motor=new String();
    /**
     * Not initialized, so getTrip_datas returns null until setTrip_datas is called.
     */
    private List<TripData> trip_datas;

    public List<TripData> getTrip_datas() {
        return trip_datas;
    }

    public void setTrip_datas(List<TripData> trip_datas) {
        this.trip_datas = trip_datas;
    }

    public String getPicture() {
        // The _gplus value is returned even when it is empty as well. For example, picture_fb ""
        // and photo_url_gplus "" give "".
        return (getPicture_fb()!=null && !getPicture_fb().isEmpty())?getPicture_fb():getPhoto_url_gplus();
    }

    /**
     * Same rule as getPicture: a non-empty name_fb wins, and otherwise name_gplus is returned as
     * it is.
     */
    public String getName() {
        return (getName_fb()!=null && !getName_fb().isEmpty())?getName_fb():getName_gplus();
    }

    public String getEmail_fb() {
        return email_fb;
    }

    public void setEmail_fb(String email_fb) {
        // A null argument is ignored and the old value kept, as in the other guarded setters. To
        // clear the field, pass an empty string instead.
        if(email_fb!=null)
        this.email_fb = email_fb;
    }

    public String getPicture_fb() {
        return picture_fb;
    }

    public void setPicture_fb(String picture_fb) {
        if(picture_fb!=null)
        this.picture_fb = picture_fb;
    }

    public String getName_fb() {
        return name_fb;
    }

    public void setName_fb(String name_fb) {
        if(name_fb!=null)
        this.name_fb = name_fb;
    }

    public String getId_fb() {
        return id_fb;
    }

    public void setId_fb(String id_fb) {
        if(id_fb!=null)
        this.id_fb = id_fb;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getId_gplus() {
        return id_gplus;
    }

    public void setId_gplus(String id_gplus) {
        // Same null guard as the _fb setters, so id_gplus never becomes null through this setter.
        if(id_gplus!=null)
        this.id_gplus = id_gplus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName_gplus() {
        return name_gplus;
    }

    public void setName_gplus(String name_gplus) {
        if(name_gplus!=null)
        this.name_gplus = name_gplus;
    }

    public String getNickname_gplus() {
        return nickname_gplus;
    }

    public void setNickname_gplus(String nickname_gplus) {
        if(nickname_gplus!=null)
        this.nickname_gplus = nickname_gplus;
    }

    public int getAuth_vendor() {
        return auth_vendor;
    }

    public void setAuth_vendor(int auth_vendor) {
        this.auth_vendor = auth_vendor;
    }

    public String getPhoto_url_gplus() {
        return photo_url_gplus;
    }

    public void setPhoto_url_gplus(String photo_url_gplus) {
        if(photo_url_gplus!=null)
        this.photo_url_gplus = photo_url_gplus;
    }

    public String getEmail_gplus() {
        return email_gplus;
    }

    public void setEmail_gplus(String email_gplus) {
        if(email_gplus!=null)
        this.email_gplus = email_gplus;
    }

    public String getUrl_gplus() {
        return url_gplus;
    }

    public void setUrl_gplus(String url_gplus) {
        if(url_gplus!=null)
        this.url_gplus = url_gplus;
    }

    public int getGender_gplus() {
        return gender_gplus;
    }

    public void setGender_gplus(int gender_gplus) {
        this.gender_gplus = gender_gplus;
    }

    public String getBirthday_gplus() {
        return birthday_gplus;
    }

    public void setBirthday_gplus(String birthday_gplus) {
        if(birthday_gplus!=null)
        this.birthday_gplus = birthday_gplus;
    }

    public String getApi_key_motor() {
        return api_key_motor;
    }

    public void setApi_key_motor(String api_key_motor) {
        // Unlike the other String setters, this one stores null, so getApi_key_motor can return
        // null after it.
        this.api_key_motor = api_key_motor;
    }
}
