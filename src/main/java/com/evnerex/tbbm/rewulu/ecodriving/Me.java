/*
 * Holds the app-wide session state: the signed-in user, the motor list, the selected motor, the
 * trip list mirrored in a local database, and a network-busy flag. onCreate restores the stored
 * user and starts a motor refresh, then loads trips from the database on a background thread and
 * posts those with server id 0. A successful login replaces the trips with the server's copies and
 * then refreshes motors, and a motor response carrying a list calls startApp on the registered
 * callback. stopTracking builds a trip, saves it locally, puts it first in the list and posts it.
 * A successful post replaces the list entry with the same row id. The OnMineCallback set through
 * setCallback receives progress, messages and refresh signals, and netWork is set true when a
 * request starts and false when its response or failure arrives.
 */
package com.evnerex.tbbm.rewulu.ecodriving;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.GsonBuilder;
import com.evnerex.tbbm.rewulu.ecodriving.client.Api;
import com.evnerex.tbbm.rewulu.ecodriving.client.Config;
import com.evnerex.tbbm.rewulu.ecodriving.databases.DatabaseAdapter;
import com.evnerex.tbbm.rewulu.ecodriving.models.DataLog;
import com.evnerex.tbbm.rewulu.ecodriving.models.Motor;
import com.evnerex.tbbm.rewulu.ecodriving.models.ResultData;
import com.evnerex.tbbm.rewulu.ecodriving.models.TripData;
import com.evnerex.tbbm.rewulu.ecodriving.models.User;
import com.evnerex.tbbm.rewulu.ecodriving.storages.UserSp;
import com.evnerex.tbbm.rewulu.ecodriving.utils.PolyUtil;
import com.evnerex.tbbm.rewulu.ecodriving.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Me extends Application {
    /**
     * Set in onCreate; getMe and me() both return it, and it is null before onCreate runs.
     */
    private static volatile Me me;
    private User user;
    /**
     * Emptied and refilled on each refreshMotor response that carries a motor list, and emptied by
     * logOff.
     */
    private final List<Motor> motors = new ArrayList<>();
    // Changed by background tasks and by network callbacks on the main thread.
    private final List<TripData> tripDatas = new CopyOnWriteArrayList<>();
    private DatabaseAdapter databaseAdapter;
    /**
     * The selected motor; stopTracking attaches it to each trip it builds.
     */
    private Motor motor;
    private ResultData tripResult;
    /**
     * Set true by stopTracking before its background task starts, so it is already true while the
     * trip is still being built.
     */
    private boolean resultATrip;

    public static Me getMe() {
        return me;
    }

    public static void setMe(Me me) {
        Me.me = me;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ResultData getTripResult() {
        return tripResult;
    }

    public void setTripResult(ResultData tripResult) {
        this.tripResult = tripResult;
    }

    public DatabaseAdapter getDatabaseAdapter() {
        return databaseAdapter;
    }

    public void setDatabaseAdapter(DatabaseAdapter databaseAdapter) {
        this.databaseAdapter = databaseAdapter;
    }

    /**
     * Unlike signOut, this also empties the trip and motor lists and the local database, so
     * databaseAdapter must already be set, which onCreate does.
     */
    public void logOff() {
        user = null;
        UserSp.clear(getApplicationContext());
        tripDatas.clear();
        motors.clear();
        databaseAdapter.truncate();
    }

    /**
     * One flag shared by every request: each start sets it true and the first response or failure
     * sets it false, even if another request is still running.
     */
    private boolean netWork;
    private OnMineCallback callback;

    public OnMineCallback getCallback() {
        return callback;
    }

    /**
     * Matches on row id, the local database key, so a trip that was never posted can be found too.
     * The database row and the list entry are both removed, and the callback gets refresh(2).
     */
    private void deleteLocal(TripData tripData) {
        for (TripData v : tripDatas) {
            if (v.getRow_id() == tripData.getRow_id()) {
                databaseAdapter.deleteTrip(v);
                // The loop stops right after the removal, at the first trip found.
                tripDatas.remove(v);
                if (callback != null) {
                    callback.refresh(2);
                }
                break;
            }
        }

    }

    public List<TripData> getTripDatas() {
        return tripDatas;
    }

    public List<Motor> getMotors() {
        return motors;
    }

    public User getCurrentUser() {
        return user;
    }


    public static Me me() {
        return me;
    }

    public void setMotor(Motor motor) {
        this.motor = motor;
    }

    public Motor getMotor() {
        return motor;
    }

    public void signOut() {
        UserSp.clear(getApplicationContext());
        user = null;
    }

    public boolean isResultATrip() {
        return resultATrip;
    }

    public void setResultATrip(boolean resultATrip) {
        this.resultATrip = resultATrip;
    }

    public boolean isNetWork() {
        return netWork;
    }

    public void setNetWork(boolean netWork) {
        this.netWork = netWork;
    }

    /**
     * A null callback is ignored and the previous one is kept. A new one is told at once whether
     * to wait (a request is in flight) or start.
     */
    public void setCallback(OnMineCallback callback) {
        if (callback != null) {
            this.callback = callback;
            if (netWork) {
                callback.waitMe();
            } else callback.startApp();
        }
    }

    /**
     * The user is stored before login runs, so it is restored at the next start even if this login
     * fails.
     */
    public void signIn(User user) {
        netWork = true;
        this.user = user;
        UserSp.put(getApplicationContext(), user);
        login();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        // refreshMotor runs here before any activity can register a callback, so it makes no UI
        // calls. A callback set later sees netWork true and gets waitMe, and then startApp when
        // the motors arrive.
        user = UserSp.get(getApplicationContext());
        me = this;
        if (user != null) {
            refreshMotor();
            Log.i("USER", new GsonBuilder().create().toJson(user));
        }

        // Created before the background task below, which reads it.
        databaseAdapter = new DatabaseAdapter(getApplicationContext());


        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                // The list is a CopyOnWriteArrayList, so this loop can iterate while network
                // callbacks replace or remove entries.
                tripDatas.clear();
                tripDatas.addAll(databaseAdapter.openTrips());

                // trips without a server id have not been posted yet
                for (TripData v : tripDatas) {
                    Log.d("TRIP", v.getTitle() + " ? " + v.getId());
                    // Each unsent trip gets its own postTrip, so several posts can be in flight at
                    // once, all sharing the netWork flag.
                    if (v.getId() == 0) {
                        postTrip(v);
                    }
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, which comes before onCreate, so classes in
        // secondary dex files can load when onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Replaces the in-memory list with the server's trips, in server order, and writes each one to
     * the database with addTrip.
     */
    private void addTripFromNetwork(List<TripData> tripDatas) {
        this.tripDatas.clear();
        for (TripData tripData : tripDatas) {
            databaseAdapter.addTrip(tripData);
            this.tripDatas.add(tripData);
        }
    }

    /**
     * locations must hold at least one fix, because get(0) is used for the start time and address.
     * For example, logs (ECO, 2 km, 0.05) and (other, 3 km, 0.10) give eco_distance 2, eco_fuelage
     * 0.05, non_eco_distance 3 and non_eco_fuelage 0.10.
     */
    protected void stopTracking(String title, List<DataLog> dataLogs, List<Location> locations, String fuels, String speeds) {
        resultATrip = true;
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                Log.w("MAP", "stopTracking with logs " + dataLogs.size());
                Log.w("MAP", "Speeds " + speeds);
                Log.w("MAP", "fuels " + fuels);

                double avg_speed = 0.0;
                double eco_distance = 0.0;
                double non_eco_distance = 0.0;
                double eco_fuelage = 0.0;
                double non_eco_fuelage = 0.0;

                for (DataLog l : dataLogs) {
                    // Any drive state other than Config.STATE_ECO counts as non-eco.
                    if (l.getDrive_state() == Config.STATE_ECO) {
                        eco_distance += l.getDistance();
                        eco_fuelage += l.getFuel();
                    } else {
                        non_eco_fuelage += l.getFuel();
                        non_eco_distance += l.getDistance();
                    }
                }

                TripData tripData = new TripData();

                // user must be non-null here, or this throws inside the background task and no
                // trip is saved.
                tripData.setId_user(user.getId());

                tripData.setSpeeds(speeds);
                tripData.setFuels(fuels);

                tripData.setEco_distance(eco_distance);
                tripData.setEco_fuelage(eco_fuelage);
                tripData.setNon_eco_fuelage(non_eco_fuelage);
                tripData.setNon_eco_distance(non_eco_distance);

                List<LatLng> latLngs = new ArrayList<LatLng>();

                // avg_speed sums each fix's speed after Utils.getKPH conversion and is divided by
                // the fix count below. For example, converted speeds of 36 and 54 give 45.
                for (Location l : locations) {
                    latLngs.add(new LatLng(l.getLatitude(), l.getLongitude()));
                    avg_speed += Utils.getKPH(l.getSpeed());
                }

                // The polyline keeps the fixes in recording order.
                String polyline = PolyUtil.encode(latLngs);

                tripData.setPolyline(polyline);

                tripData.setTitle(title);
                tripData.setMontor(motor);
                // Start and end times come from the first and last fix, not from the data logs.
                tripData.setTime_start(locations.get(0).getTime());
                tripData.setTime_end(locations.get(locations.size() - 1).getTime());
                tripData.setAverage_speed(avg_speed / locations.size());

                // The address lookups run here on the background thread, once for the first fix
                // and once for the last.
                tripData.setAddress_start(Utils.getAddress(getApplicationContext(), locations.get(0).getLatitude(), locations.get(0).getLongitude()));
                tripData.setAddress_end(Utils.getAddress(getApplicationContext(), locations.get(locations.size() - 1).getLatitude(), locations.get(locations.size() - 1).getLongitude()));

                tripData.setDataLogs(dataLogs);
                tripData.setType(Config.TYPE_MOTOR);

                // The trip is stored locally before it is posted. If the post fails and its id
                // stays 0, the next onCreate posts it again.
                databaseAdapter.addTrip(tripData);
                // Index 0 keeps the newest trip first.
                tripDatas.add(0, tripData);

                postTrip(tripData);
                printTrip(tripData);

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Logs only. Motor rates are divided by 1000 and multiplied by a distance to give an expected
     * fuel amount. For example, a non-eco rate of 25 with 4 km of eco distance gives 0.1;
     * subtracting an actual eco fuelage of 0.08 gives 0.02, and multiplying by 2.32 gives 0.0464
     * for the emission line.
     */
    public void printTrip(TripData tripData) {
        Log.d("Jarak Tempuh ", Utils.round((tripData.getEco_distance() + tripData.getNon_eco_distance()), 4) + " km");
        Log.d("Kecepatan rata2 ", Utils.round(tripData.getAverage_speed(), 4) + " kmh");
        Log.d("Konsumsi BBM ", Utils.round((tripData.getEco_fuelage() + tripData.getNon_eco_fuelage()), 4) + " km");

        Log.d("Jarak ECO ", Utils.round((tripData.getEco_distance()), 4) + " km");
        Log.d("Jarak NON-ECO ", Utils.round((tripData.getNon_eco_distance()), 4) + " km");

        Log.d("BBM ECO ", Utils.round((tripData.getEco_fuelage()), 4) + " Lt");
        Log.d("BBM NON-ECO ", Utils.round((tripData.getNon_eco_fuelage()), 4) + " Lt");

        Log.d("BBM ECO 1 ", Utils.round(((tripData.getMotor_eco_fuelage() / 1000.0) * (tripData.getEco_distance())), 4) + " Lt");
        Log.d("BBM NON-ECO 2 ", Utils.round(((tripData.getMotor_non_eco_fuelage() / 1000.0) * (tripData.getNon_eco_distance())), 4) + " Lt");

        Log.d("BBM JIKA ECO ", Utils.round((tripData.getMotor_eco_fuelage() / 1000.0) * (tripData.getEco_distance() + tripData.getNon_eco_distance()), 4) + " Lt");
        Log.d("BBM JIKA NON-ECO ", Utils.round((tripData.getMotor_non_eco_fuelage() / 1000.0) * (tripData.getEco_distance() + tripData.getNon_eco_distance()), 4) + " Lt");

        Log.d("HEMAT BBM ", Utils.round(((tripData.getMotor_non_eco_fuelage() / 1000.0) * (tripData.getEco_distance())) - tripData.getEco_fuelage(), 4) + " Lts");
        Log.d("HEMAT EMISI ", Utils.round((((tripData.getMotor_non_eco_fuelage() / 1000.0) * (tripData.getEco_distance())) - tripData.getEco_fuelage()) * 2.32, 4) + " kgCO2eq");

        Log.d("BOROS BBM ", Utils.round(tripData.getNon_eco_fuelage() - ((tripData.getMotor_eco_fuelage() / 1000.0) * (tripData.getNon_eco_distance())), 4) + " Lts");
        Log.d("BOROS EMISI ", Utils.round((tripData.getNon_eco_fuelage() - ((tripData.getMotor_eco_fuelage() / 1000.0) * (tripData.getNon_eco_distance()))) * 2.32, 4) + " kgCO2eq");
    }

    private void login() {
        // Set before the request so a callback registered while it runs gets waitMe.
        netWork = true;

        if (callback != null) {
            callback.waitMe();
            callback.showProgress("Signing ...");
        }
        // A response ends the call and its progress; refreshMotor, called when a user arrives,
        // starts the next.
        Api.login(user, new Callback<Api.UserCallback>() {
            @Override
            public void onResponse(Call<Api.UserCallback> call, Response<Api.UserCallback> response) {
                netWork = false;
                if (callback != null) {
                    callback.dismissProgress();
                }

                if (response.body() != null) {

                    if (response.body().user != null) {
                        user = response.body().user;

                        if (user.getTrip_datas() != null && !user.getTrip_datas().isEmpty()) {
                            addTripFromNetwork(user.getTrip_datas());
                        }
                        // The trip list is dropped before the user is stored, so the saved user
                        // does not carry trips; they live in the database and the trip list.
                        user.setTrip_datas(null);
                        UserSp.put(getApplicationContext(), user);
                        // Runs only when the response carries a user. A body with only an error
                        // ends the chain there.
                        refreshMotor();
                    }

                    // Checked separately from the user field, so a body with both a user and an
                    // error does both things.
                    if (response.body().error) {
                        if (callback != null) {
                            callback.notifyUser(response.body().message);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Api.UserCallback> call, Throwable t) {
                netWork = false;
                if (callback != null) {
                    callback.notifyUser(t.getLocalizedMessage());
                    callback.dismissProgress();
                }
            }
        });
    }

    public void refreshMotor() {
        netWork = true;
        if (callback != null) {
            callback.waitMe();
            // Dismissing first replaces a progress already shown, such as the sign-in one from
            // login, with this one.
            callback.dismissProgress();
            callback.showProgress("Refreshing Motors ...");
        }


        Api.getMotors(new Callback<Api.MotorsCallback>() {
            @Override
            public void onResponse(Call<Api.MotorsCallback> call, Response<Api.MotorsCallback> response) {
                netWork = false;

                if (callback != null) {
                    callback.dismissProgress();
                }

                if (response.body() != null) {

                    if (response.body().motors != null) {
                        motors.clear();
                        motors.addAll(response.body().motors);

                        if (callback != null) {
                            // startApp runs only when a motor list arrives; an error body or a
                            // failure leaves the app waiting.
                            callback.startApp();
                        }

                    }

                    if (response.body().error) {
                        if (callback != null) {
                            callback.notifyUser(response.body().message);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Api.MotorsCallback> call, Throwable t) {
                netWork = false;
                if (callback != null) {
                    callback.dismissProgress();
                    callback.notifyUser(t.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * The request is made from a pool thread. Its responses update the database and the list, and
     * the list tolerates those concurrent writes.
     */
    private void postTrip(final TripData tripData) {
        netWork = true;
        if (callback != null) {
            callback.showProgress("Posting data ...");
        }
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                Api.createTrip(tripData, new Callback<Api.TripDataCallback>() {
                    @Override
                    public void onResponse(Call<Api.TripDataCallback> call, Response<Api.TripDataCallback> response) {

                        netWork = false;

                        if (callback != null) {
                            callback.dismissProgress();
                        }

                        if (response.body() != null) {

                            // On success the returned trip replaces the stored row and the first
                            // list entry with the same row id. If no entry matches, the list is
                            // left unchanged.
                            if (!response.body().error && response.body().trip_data != null) {
                                databaseAdapter.updateTrip(response.body().trip_data);
                                for (int w = 0; w < tripDatas.size(); w++) {
                                    if (tripDatas.get(w).getRow_id() == response.body().trip_data.getRow_id()) {
                                        tripDatas.set(w, response.body().trip_data);
                                        break;
                                    }
                                }
                            }

                            if (response.body().error) {
                                if (callback != null) {
                                    callback.notifyUser(response.body().message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Api.TripDataCallback> call, Throwable t) {
                        netWork = false;
                        if (callback != null) {
                            callback.dismissProgress();
                            callback.notifyUser(t.getLocalizedMessage());
                        }
                    }
                });
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * A trip with id 0 has never reached the server, so it is removed only locally. Otherwise the
     * server delete must succeed before the local copy is removed, and a failure keeps both
     * copies.
     */
    public void deleteTrip(final TripData tripData) {
        netWork = true;
        if (callback != null) {
            callback.showProgress("Deleting data ...");
        }

        if (tripData.getId() != 0) {
            Api.deleteTrip(tripData, new Callback<Api.TripDataCallback>() {
                @Override
                public void onResponse(Call<Api.TripDataCallback> call, Response<Api.TripDataCallback> response) {

                    netWork = false;


                    if (callback != null) {
                        callback.dismissProgress();
                    }

                    if (response.body() != null) {

                        if (!response.body().error) {
                            deleteLocal(tripData);
                        }

                        if (response.body().error) {
                            if (callback != null) {
                                callback.notifyUser(response.body().message);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<Api.TripDataCallback> call, Throwable t) {
                    netWork = false;
                    if (callback != null) {
                        callback.dismissProgress();
                        callback.notifyUser(t.getLocalizedMessage());
                    }
                }
            });
        } else {
            netWork = false;
            if (callback != null) {
                callback.dismissProgress();
            }
            deleteLocal(tripData);
        }
    }

    /**
     * The main thread's UI hooks. In this class refresh is called only from deleteLocal, with
     * position 2.
     */
    public interface OnMineCallback {
        void startApp();

        void notifyUser(String s);

        void showProgress(String s);

        void dismissProgress();

        void refresh(int position);

        void waitMe();
    }
}
