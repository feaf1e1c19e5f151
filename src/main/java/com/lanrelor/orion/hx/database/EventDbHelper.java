/*
 * Creates the single SQLite table that stores event rows in event.db, and rebuilds it from scratch
 * whenever the schema version rises.
 */
package com.lanrelor.orion.hx.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDbHelper extends SQLiteOpenHelper {
    public EventDbHelper(Context context) {
        // Schema version 1; raising this number makes onUpgrade run on the next open.
        super(context, "event.db", null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL( "CREATE TABLE event_table (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "media_id INTEGER, "+
                "data_id INTEGER, " +
                "event_name TEXT, " +
                "event_data TEXT, " +
                "created_time DATETIME," +
                "status INTEGER " +
                ")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops event_table with every stored row before recreating it, so no event
        // survives a version change.
        db.execSQL("DROP TABLE IF EXISTS event_table");
        onCreate(db);
    }

}
