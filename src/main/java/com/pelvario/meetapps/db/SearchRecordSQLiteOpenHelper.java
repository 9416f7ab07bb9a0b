/*
 * Opens the SQLite file search_record.db and, on first use, creates a single records table whose
 * name column holds saved search terms, keyed by an autoincrement id.
 */
package com.pelvario.meetapps.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The search history (SearchFragment): table records(id, name).
 */
public class SearchRecordSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "search_record.db";
    /**
     * Raising VERSION makes SQLiteOpenHelper call onUpgrade, which is empty, so a schema change
     * needs code there or the old table stays as it is.
     */
    private static final int VERSION = 1;

    public SearchRecordSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet, so editing this statement
        // has no effect on installs that already created the table.
        db.execSQL("create table records(id integer primary key autoincrement, name varchar(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
