/*
 * Stores trips and their logs in the local SQLite tables and reads them back as TripData objects
 * with their DataLog lists attached. The constructor prepares the table definitions and opens and
 * closes the database once. After that, each data method calls open(), works through the shared
 * sqlite handle and calls close(). These methods are synchronized on the adapter, so two calls on
 * one instance do not interleave on that handle. Trips and logs are linked by the trip's local row
 * id, which addTrip copies into each log and openTrips uses to group logs back under their trips.
 */
package com.evnerex.tbbm.rewulu.ecodriving.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evnerex.tbbm.rewulu.ecodriving.models.DataLog;
import com.evnerex.tbbm.rewulu.ecodriving.models.TripData;

import java.util.ArrayList;
import java.util.List;

/**
 * Class DatabaseAdapter untuk mengatur data pada database lokal.
 */
public class DatabaseAdapter{

    /**
     * Helper untuk mengakses database.
     */
    private DatabaseHelper dbHelper;
    /**
     * Instance SQLitedatabase sebagai objek database yang digunakan.
     */
    private SQLiteDatabase sqlite;

    /**
     * Publik konstruktor.
     *
     * @param c Konteks dari aplikasi.
     */
    public DatabaseAdapter(Context c) {
        // setup() runs before the helper is built so that VERSION_1.queries already holds the two
        // CREATE TABLE statements when the database is first opened; setup() clears the list
        // first, so constructing several adapters does not duplicate them.
        MetaData.VERSION_1.setup();
        dbHelper = new DatabaseHelper(c);
        // Opening once here means an SQLException from the helper comes out of the constructor
        // instead of the first data call; close() follows so no handle stays open between calls.
        open();
        close();
    }

    /**
     * Fungsi untuk membuat database jika tidak ada.
     */
    public DatabaseAdapter createDatabase() throws SQLException {
        // Returns this so calls can be chained; an SQLException is passed on to the caller
        // unchanged.
        try {
            dbHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        return this;
    }

    /**
     * Metode untuk membuka database.
     */
    public DatabaseAdapter open() throws SQLException {
        try {
            // Every data method calls this first and then reads and writes through the handle
            // stored in sqlite, including inserts, updates and deletes.
            sqlite = dbHelper.getReadableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        return this;
    }

    /**
     * Metode untuk menutup database.
     */
    public void close() {
        // Closing the helper leaves the old reference in sqlite, so each data method reopens
        // before touching it.
        if(dbHelper != null){
            dbHelper.close();
        }
    }

    /**
     * Metode untuk menambahkan data baru.
     */
    public synchronized void addTrip(TripData tripData){
        open();
        // createCvTrip is called with false, so row_id is left out and AUTOINCREMENT assigns it.
        // insert returns the new row id as a long (-1 on failure), and it is cast to int and kept
        // on the trip. The logs below need this value, so the trip must be inserted first.
        tripData.setRow_id((int) sqlite.insert(MetaData.TABLE_TRIP, null, createCvTrip(tripData, false)));
        for (DataLog dataLog : tripData.getDataLogs()){
            // Each log receives the trip's new row id before its own insert; openTrips later uses
            // this column to regroup the logs. For example, a trip stored with row id 7 gives all
            // its logs row_id_trip 7.
            dataLog.setRow_id_trip(tripData.getRow_id());
            dataLog.setRow_id((int) sqlite.insert(MetaData.TABLE_LOG, null, createCvLog(dataLog, false)));
        }
        close();
    }

    /**
     * Metode untuk mengupdate data pada database.
     *
     * @param tripData TRip data sebagai konten untuk diperbaharui.
     */
    public synchronized void updateTrip(TripData tripData){
        open();
        // Rows are matched by local row id, not by the id field. Because row_id is left out of the
        // values, the key itself never changes.
        sqlite.update(MetaData.TABLE_TRIP, createCvTrip(tripData, false), MetaData.ROW_ID + " = " + tripData.getRow_id(), null);
        for (DataLog dataLog: tripData.getDataLogs()){
            // Each log is given the trip's current id before it is written back, so a trip id set
            // after addTrip reaches its logs here. Only logs already held in the trip's list are
            // updated.
            dataLog.setId_tripdata(tripData.getId());
            sqlite.update(MetaData.TABLE_LOG, createCvLog(dataLog, false), MetaData.ROW_ID + " = " + dataLog.getRow_id(), null);
        }
        close();
    }

    /**
     * Metode untuk menghapus data database.
     *
     * @param tripData TripData sebagai konten untuk dihapus.
     */
    public synchronized void deleteTrip(TripData tripData){
        open();
        // Only the trip row and the logs in its current list are removed; log rows linked to this
        // trip but missing from the list stay in the table.
        sqlite.delete(MetaData.TABLE_TRIP, MetaData.ROW_ID + " = " + tripData.getRow_id(), null);
        for (DataLog dataLog: tripData.getDataLogs()){
            sqlite.delete(MetaData.TABLE_LOG, MetaData.ROW_ID + " = " + dataLog.getRow_id(), null);
        }
        close();
    }

    /**
     * Metode untuk menghapus semua data dari dalam database.
     * <p>
     * <b>Caution!</b>Perhatian! anda akan menghapus semua data di dalam database aplikasi.
     */
    public synchronized void truncate(){
        open();
        // Row ids from AUTOINCREMENT start at 1, so this condition matches every row the adapter
        // inserted, in both tables.
        sqlite.delete(MetaData.TABLE_TRIP, MetaData.ROW_ID + " > 0", null);
        sqlite.delete(MetaData.TABLE_LOG, MetaData.ROW_ID + " > 0", null);
        close();
    }

    /**
     * Metode untuk membuat dan mendapatkan data ContentValues dari trip data.
     *
     * @param trip Trip data sebagai konten yang akan menjadi referensi.
     * @param id   Jika menggunakan row id atau tidak, true jika menggunakan.
     * @return ContentValues dari trip data.
     */
    private ContentValues createCvTrip(TripData trip, boolean id) {

        ContentValues cv = new ContentValues();
        // Every caller in this class passes false, so inserts get a fresh key and updates keep the
        // existing one.
        if (id) {
            cv.put(MetaData.ROW_ID, trip.getRow_id());
        }
        cv.put(MetaData.ID, trip.getId());
        cv.put(MetaData.ID_USER, trip.getId_user());
        cv.put(MetaData.ID_MOTOR, trip.getId_motor());
        cv.put(MetaData.ADDRESS_START, trip.getAddress_start());
        cv.put(MetaData.ADDRESS_END, trip.getAddress_end());
        cv.put(MetaData.TIME_START, trip.getTime_start());
        cv.put(MetaData.TIME_END, trip.getTime_end());
        cv.put(MetaData.ECO_FUELAGE, trip.getEco_fuelage());
        cv.put(MetaData.NON_ECO_FUELAGE, trip.getNon_eco_fuelage());
        cv.put(MetaData.ECO_DISTANCE, trip.getEco_distance());
        cv.put(MetaData.NON_ECO_DISTANCE, trip.getNon_eco_distance());
        cv.put(MetaData.AVERAGE_SPEED, trip.getAverage_speed());
        cv.put(MetaData.MOTOR, trip.getMotor());
        cv.put(MetaData.TITLE, trip.getTitle());
        cv.put(MetaData.POLYLINE, trip.getPolyline());
        cv.put(MetaData.MOTOR_ECO_FUELAGE, trip.getMotor_eco_fuelage());
        cv.put(MetaData.MOTOR_NON_ECO_FUELAGE, trip.getMotor_non_eco_fuelage());
        cv.put(MetaData.MOTOR_MAX_SPEED_ECO, trip.getMotor_max_speed_eco());
        cv.put(MetaData.TYPE, trip.getType());
        cv.put(MetaData.LINK_SHARE, trip.getLink_share());
        cv.put(MetaData.SPEEDS, trip.getSpeeds());
        cv.put(MetaData.FUELS, trip.getFuels());

        return cv;
    }

    /**
     * Metode untuk membuat dan mendapatkan data ContentValues dari log data.
     *
     * @param log Log data.
     * @param id  Jika menggunakan row id atau tidak true jika menggunakan.
     * @return ContentValues dari log data.
     */
    private ContentValues createCvLog(DataLog log, boolean id) {

        // Same pattern as createCvTrip. row_id_trip and id_tripdata are written from whatever the
        // log holds at the time, so callers set them before calling.
        ContentValues cv = new ContentValues();
        if (id) {
            cv.put(MetaData.ROW_ID, log.getRow_id());
        }
        cv.put(MetaData.ID, log.getId());
        cv.put(MetaData.ROW_ID_TRIP, log.getRow_id_trip());
        cv.put(MetaData.ID_TRIPDATA, log.getId_tripdata());
        cv.put(MetaData.DISTANCE, log.getDistance());
        cv.put(MetaData.DRIVE_STATE, log.getDrive_state());
        cv.put(MetaData.TIME, log.getTime());
        cv.put(MetaData.PIVOT, log.getPivot());

        return cv;
    }

    /**
     * Metode untuk mendapatkan data dalam bentuk daftar dari database.
     *
     * @return List data dari tabel trip.
     */
    public synchronized List<TripData> openTrips(){
        List<TripData> tripDatas = new ArrayList<>();
        open();
        // Trips are sorted by time_end, newest first. For example, trips ending at 200 and 100
        // come back in that order.
        Cursor cursor = sqlite.query(MetaData.TABLE_TRIP, MetaData.VERSION_1.TABLE_TRIP, null, null, null, null, MetaData.TIME_END + " DESC");
        Log.d("CURSOR", "1 " + cursor.moveToFirst());
        // If there are no trips, the code skips to the shared cleanup at the end and returns an
        // empty list without reading the log table.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                TripData r = new TripData();
                r.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MetaData.ID)));
                r.setRow_id(cursor.getInt(cursor.getColumnIndexOrThrow(MetaData.ROW_ID)));
                r.setId_user(cursor.getInt(cursor.getColumnIndexOrThrow(MetaData.ID_USER)));
                r.setId_motor(cursor.getInt(cursor.getColumnIndexOrThrow(MetaData.ID_MOTOR)));
                r.setMotor(cursor.getString(cursor.getColumnIndexOrThrow(MetaData.MOTOR)));
                r.setAddress_start(cursor.getString(cursor.getColumnIndexOrThrow(MetaData.ADDRESS_START)));
                r.setAddress_end(cursor.getString(cursor.getColumnIndexOrThrow(MetaData.ADDRESS_END)));
                r.setTime_start(cursor.getLong(cursor.getColumnIndexOrThrow(MetaData.TIME_START)));
                r.setTime_end(cursor.getLong(cursor.getColumnIndexOrThrow(MetaData.TIME_END)));
                r.setEco_fuelage(cursor.getDouble(cursor.getColumnIndexOrThrow(MetaData.ECO_FUELAGE)));
                r.setNon_eco_fuelage(cursor.getDouble(cursor.getColumnIndexOrThrow(MetaData.NON_ECO_FUELAGE)));
                r.setEco_distance(cursor.getDouble(cursor.getColumnIndexOrThrow(MetaData.ECO_DISTANCE)));
                r.setNon_eco_distance(cursor.getDouble(cursor.getColumnIndexOrThrow(MetaData.NON_ECO_DISTANCE)));
                r.setAverage_speed(cursor.getDouble(cursor.getColumnIndexOrThrow(MetaData.AVERAGE_SPEED)));
                r.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MetaData.TITLE)));
                r.setPolyline(cursor.getString(cursor.getColumnIndexOrThrow(MetaData.POLYLINE)));
                r.setMotor_eco_fuelage(cursor.getDouble(cursor.getColumnIndexOrThrow(MetaData.MOTOR_ECO_FUELAGE)));
                r.setMotor_non_eco_fuelage(cursor.getDouble(cursor.getColumnIndexOrThrow(MetaData.MOTOR_NON_ECO_FUELAGE)));
                r.setMotor_max_speed_eco(cursor.getDouble(cursor.getColumnIndexOrThrow(MetaData.MOTOR_MAX_SPEED_ECO)));
                r.setType(cursor.getInt(cursor.getColumnIndexOrThrow(MetaData.TYPE)));
                r.setLink_share(cursor.getString(cursor.getColumnIndexOrThrow(MetaData.LINK_SHARE)));
                r.setFuels(cursor.getString(cursor.getColumnIndexOrThrow(MetaData.FUELS)));
                r.setSpeeds(cursor.getString(cursor.getColumnIndexOrThrow(MetaData.SPEEDS)));

                tripDatas.add(r);
            } while (cursor.moveToNext());

            cursor.close();

            // All log rows are read with no filter and no ORDER BY, so the order of logs within
            // each trip is whatever SQLite returns.
            cursor = sqlite.query(MetaData.TABLE_LOG, MetaData.VERSION_1.TABLE_LOG, null, null, null, null, null);
            Log.d("CURSOR", "2 " + cursor.moveToFirst());
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    DataLog l = new DataLog();

                    l.setRow_id(cursor.getInt(cursor.getColumnIndexOrThrow(MetaData.ROW_ID)));
                    l.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MetaData.ID)));
                    l.setRow_id_trip(cursor.getInt(cursor.getColumnIndexOrThrow(MetaData.ROW_ID_TRIP)));
                    l.setId_tripdata(cursor.getInt(cursor.getColumnIndexOrThrow(MetaData.ID_TRIPDATA)));
                    l.setDistance(cursor.getDouble(cursor.getColumnIndexOrThrow(MetaData.DISTANCE)));
                    l.setDrive_state(cursor.getInt(cursor.getColumnIndexOrThrow(MetaData.DRIVE_STATE)));
                    l.setTime(cursor.getLong(cursor.getColumnIndexOrThrow(MetaData.TIME)));
                    l.setPivot(cursor.getInt(cursor.getColumnIndexOrThrow(MetaData.PIVOT)));
                    Log.d("CURSOR", "log " + l.getRow_id());
                    // Pasangkan log ke trip berdasarkan row id trip.
                    for (int w = 0; w < tripDatas.size(); w++) {
                        // A log goes to the first trip with a matching row id. A log whose trip is
                        // gone is dropped from the result. This costs one pass over the trips per
                        // log.
                        if (tripDatas.get(w).getRow_id() == l.getRow_id_trip()) {
                            tripDatas.get(w).addDataLog(l);
                            break;
                        }
                    }
                } while (cursor.moveToNext());
                cursor.close();
                close();
                return tripDatas;
            }
        }
        // This path closes whichever cursor is current: the trip cursor when no trips exist, or
        // the log cursor when the log table is empty.
        cursor.close();
        close();
        return tripDatas;
    }
}
