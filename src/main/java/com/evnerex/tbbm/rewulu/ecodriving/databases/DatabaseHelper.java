/*
 * Opens the local SQLite file ecodriving.db and builds its schema from the statements in
 * MetaData.VERSION_1.queries. On a version change it runs VERSION_1.dropped and then the same
 * creation statements again.
 */
package com.evnerex.tbbm.rewulu.ecodriving.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Class DatabaseHelper untuk membuat dan memperbaharui database lokal dari MetaData.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ecodriving.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices that hold an older file.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String query : MetaData.VERSION_1.queries) {
            db.execSQL(query);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String query : MetaData.VERSION_1.dropped) {
            db.execSQL(query);
        }
        onCreate(db);
    }
}
