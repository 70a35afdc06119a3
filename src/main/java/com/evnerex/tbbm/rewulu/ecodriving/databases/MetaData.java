/*
 * Defines the table and column names shared by the two local tables, plus a VERSION_1 holder with
 * the column lists used as query projections and the CREATE TABLE statements that setup() builds.
 * DatabaseAdapter calls setup() in its constructor and uses these names for every insert, update,
 * delete and query. The id and row_id names appear in both tables, while the other columns belong
 * to one table each.
 */
package com.evnerex.tbbm.rewulu.ecodriving.databases;

import java.util.ArrayList;
import java.util.List;

/**
 * Class MetaData sebagai filter database berisi versi.
 *
 * setiap ada perubahan dalam tabel. Harap release versi selanjutnya.
 */

public class MetaData {

    /**
     * These names appear both in the CREATE statements and in every adapter call, so they must
     * match the tables already stored on a device.
     */
    public static final String TABLE_TRIP = "tb_trip";
    public static final String TABLE_LOG = "tb_log";


    //Field untuk table trip dan log.
    public static final String ID = "id";

    //Field untuk table trip
    public static final String ID_USER = "id_user";
    public static final String ID_MOTOR = "id_motor";
    public static final String ADDRESS_START = "address_start";
    public static final String ADDRESS_END = "address_end";
    public static final String TIME_START = "time_start";
    public static final String TIME_END = "time_end";
    public static final String ECO_FUELAGE = "eco_fuelage";
    public static final String NON_ECO_FUELAGE = "non_eco_fuelage";
    public static final String ECO_DISTANCE = "eco_distance";
    public static final String NON_ECO_DISTANCE = "non_eco_distance";
    public static final String AVERAGE_SPEED = "average_speed";
    public static final String MOTOR = "motor";
    public static final String TITLE = "title";
    public static final String POLYLINE = "polyline";
    public static final String MOTOR_ECO_FUELAGE = "motor_eco_fuelage";
    public static final String MOTOR_NON_ECO_FUELAGE = "motor_non_eco_fuelage";
    public static final String MOTOR_MAX_SPEED_ECO = "motor_max_speed_eco";
    public static final String TYPE = "type";
    public static final String LINK_SHARE = "link_share";
    public static final String FUELS = "fuels";
    public static final String SPEEDS = "speeds";

    //Field untuk table log ;
    public static final String ROW_ID = "row_id";
    /**
     * Holds the local row id of the owning trip and is the link openTrips uses; id_tripdata holds
     * a copy of the trip's id field instead.
     */
    public static final String ROW_ID_TRIP = "row_id_tripdata";
    public static final String ID_TRIPDATA = "id_tripdata";
    public static final String DISTANCE = "distance";
    public static final String DRIVE_STATE = "drive_state";
    public static final String TIME = "time";
    public static final String PIVOT = "pivot";

    /**
     * Class VERSION_1 kelas untuk menentukan versi database yang dibuat atau dipakai.
     */
    public static class VERSION_1 {

        /**
         * Static and shared by the whole process; setup() refills queries each time it runs.
         */
        public static final List<String> queries = new ArrayList<>();
        public static final List<String> dropped = new ArrayList<>();

        /**
         * Field untuk daftar field table.
         */
        public static final String[] TABLE_TRIP = {
                ID,
                ROW_ID,
                ID_USER,
                ID_MOTOR,
                ADDRESS_START,
                ADDRESS_END,
                TIME_START,
                TIME_END,
                ECO_FUELAGE,
                NON_ECO_FUELAGE,
                ECO_DISTANCE,
                NON_ECO_DISTANCE,
                AVERAGE_SPEED,
                MOTOR,
                TITLE,
                POLYLINE,
                MOTOR_ECO_FUELAGE,
                MOTOR_NON_ECO_FUELAGE,
                MOTOR_MAX_SPEED_ECO,
                TYPE,
                LINK_SHARE,
                FUELS,
                SPEEDS
        };

        /**
         * Each entry must be a real column, because the adapter reads values with
         * getColumnIndexOrThrow. The order here does not have to match the CREATE statement, since
         * columns are looked up by name.
         */
        public static final String[] TABLE_LOG = {
                ID,
                ROW_ID,
                ROW_ID_TRIP,
                ID_TRIPDATA,
                DISTANCE,
                DRIVE_STATE,
                TIME,
                PIVOT
        };

        /**
         * Method untuk mengisi query pembuat table.
         */
        public static void setup() {
            // Clearing first keeps the list at exactly two statements, however many times setup()
            // runs.
            queries.clear();
            // Inside VERSION_1 the bare name TABLE_TRIP means the column array declared above, so
            // the table name must be written as MetaData.TABLE_TRIP. Columns declared DOUBLE get
            // SQLite's REAL affinity.
            queries.add("CREATE TABLE " + MetaData.TABLE_TRIP + " ( " +
                    ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    ID + " INTEGER, " +
                    ID_USER + " INTEGER, " +
                    ID_MOTOR + " INTEGER, " +
                    ADDRESS_START + " TEXT, " +
                    ADDRESS_END + " TEXT, " +
                    TIME_START + " INTEGER, " +
                    TIME_END + " INTEGER, " +
                    ECO_FUELAGE + " DOUBLE, " +
                    NON_ECO_FUELAGE + " DOUBLE, " +
                    ECO_DISTANCE + " DOUBLE, " +
                    NON_ECO_DISTANCE + " DOUBLE, " +
                    AVERAGE_SPEED + " DOUBLE, " +
                    MOTOR + " TEXT, " +
                    TITLE + " TEXT, " +
                    MOTOR_ECO_FUELAGE + " DOUBLE, " +
                    TYPE + " INTEGER, " +
                    LINK_SHARE + " TEXT, " +
                    MOTOR_NON_ECO_FUELAGE + " DOUBLE, " +
                    MOTOR_MAX_SPEED_ECO + " DOUBLE, " +
                    FUELS + " TEXT, " +
                    SPEEDS + " TEXT, " +
                    POLYLINE + " TEXT);");
            // Logs are not tied to trips by any constraint in SQL; the link exists only through
            // row_id_tripdata values set by the adapter.
            queries.add("CREATE TABLE " + MetaData.TABLE_LOG + " ( " +
                    ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    ID + " INTEGER, " +
                    ROW_ID_TRIP + " INTEGER, " +
                    ID_TRIPDATA + " INTEGER, " +
                    DISTANCE + " DOUBLE, " +
                    DRIVE_STATE + " INTEGER, " +
                    TIME + " INTEGER, " +
                    PIVOT + " INTEGER );");
        }
    }
}
