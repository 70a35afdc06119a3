package com.evnerex.tbbm.rewulu.ecodriving.client;

import com.google.gson.Gson;
import com.evnerex.tbbm.rewulu.ecodriving.Me;
import com.evnerex.tbbm.rewulu.ecodriving.models.Motor;
import com.evnerex.tbbm.rewulu.ecodriving.models.TripData;
import com.evnerex.tbbm.rewulu.ecodriving.models.User;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Class Api untuk komunikasi dengan server API.
 */

public class Api {

    /**
     * <b>Interface</b> Server berisi anotasi end poin.
     */
    public interface Server {
        @POST(API_URL + "get_motors")
        Call<MotorsCallback> getMotors(@Body DataModel model);
        @POST(API_URL + "create_user")
        Call<UserCallback> login(@Body DataModel user);
        @POST(API_URL + "create_tripdata")
        Call<TripDataCallback> createTrip(@Body DataModel tripData);
        @POST(API_URL + "delete_tripdata")
        Call<TripDataCallback> deleteTrip(@Body DataModel tripData);
    }

    public static class MotorsCallback {
        public boolean error;
        public String message;
        public List<Motor> motors;
    }
    public static class UserCallback {
        public boolean error;
        public String message;
        public User user;
    }
    public static class TripDataCallback {
        public boolean error;
        public String message;
        public TripData trip_data;
    }

    /**
     * <b>Class</b> DataModel untuk mengirim data ke server.
     * <p>
     * <b>api_key</b> diambil dari user yang tersimpan.
     * <b>Data</b> Untuk menyimpan data yang dikirim ke server.
     * @param <H> Parameter untuk header.
     * @param <D> Parameter untuk data.
     */
    private static class DataModel <H, D> {
        String api_key = Me.me().getCurrentUser().getApi_key_motor();
        H header;
        D data;
    }

    public static final String API_URL = "http://api.service.example/";
    public static final String PREFIX_TRIP = "http://share.service.example/";

    /**
     * Metode untuk mendapatkan data Motor.
     *
     * @param cb Callback dari retrofit.
     */
    public static void getMotors (Callback<MotorsCallback> cb) {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .client(okHttpClient)
                .build();

        Server server = retrofit.create(Server.class);

        DataModel<String, String> model = new DataModel<>();
        model.header = new String();
        model.data = new String();
        Call<MotorsCallback> call = server.getMotors(model);
        call.enqueue(cb);
    }


    /**
     * Metode untuk login atau mendaftarkan user ke server.
     *
     * @param user User sebagai data konten untuk dikirim ke server.
     * @param cb Callback dari retrofit.
     */
    public static void login (User user, Callback<UserCallback> cb) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .client(okHttpClient)
                .build();

        Server server = retrofit.create(Server.class);

        DataModel<String, User> model = new DataModel<>();
        model.header = new String();
        model.data = user;
        Call<UserCallback> call = server.login(model);
        call.enqueue(cb);
    }


    /**
     * Metode untuk mengirim data trip ke server.
     *
     * @param tripData Trip data sebagai data konten untuk dikirim ke server.
     * @param cb Callback dari retrofit.
     */
    public static void createTrip (TripData tripData, Callback<TripDataCallback> cb) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .client(okHttpClient)
                .build();

        Server server = retrofit.create(Server.class);

        DataModel<String, TripData> model = new DataModel<>();
        model.header = new String();
        model.data = tripData;
        Call<TripDataCallback> call = server.createTrip(model);
        call.enqueue(cb);
    }


    /**
     * Metode untuk menghapus data trip ke server.
     *
     * @param tripData Trip data sebagai data konten untuk dikirim ke server.
     * @param cb Callback dari retrofit.
     */
    public static void deleteTrip (TripData tripData, Callback<TripDataCallback> cb) {

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .client(okHttpClient)
                .build();

        Server server = retrofit.create(Server.class);

        DataModel<String, TripData> model = new DataModel<>();
        model.header = new String();
        model.data = tripData;
        Call<TripDataCallback> call = server.deleteTrip(model);
        call.enqueue(cb);
    }
}
