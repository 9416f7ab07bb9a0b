/*
 * Defines the app's SQLite file with two tables, user_login and rest_user_login, whose column
 * lists mirror DBUserInfo and DBRestauInfo. Android calls onCreate when the file is first opened
 * and onUpgrade when VERSION rises.
 */
package com.pelvario.meetapps.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvario.meetapps.util.CommonUtil;

public class DetailDB extends SQLiteOpenHelper {
    private static final String DB_NAME = CommonUtil.getAppPackageName();
    /**
     * Raising this number makes onUpgrade drop and recreate both tables, discarding all stored
     * rows.
     */
    private static final int VERSION = 10;

    public static final String TABLE_USER_INFO = "user_login";
    public static final String TABLE_REST_USER_INFO = "rest_user_login";

    public DetailDB(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * The name and version arguments are ignored: this always opens DB_NAME at VERSION, and only
     * the factory is passed through.
     */
    public DetailDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_NAME, factory, VERSION);
    }

    /**
     * Neither table has a key or constraint, so inserting the same data twice keeps two rows.
     */
    String user_login = "create table user_login(nickname TEXT,headimgurl TEXT,sex TEXT,age TEXT,vegan_age TEXT,vegan_level TEXT,signature TEXT,is_restaurant TEXT,user_message TEXT,rest_message TEXT)";
    String rest_user_login = "create table rest_user_login(rid TEXT,name TEXT,mpic TEXT,logo TEXT,tname TEXT,address TEXT,telephone TEXT,vegan_type TEXT,opening_time TEXT,cppi TEXT,summary TEXT)";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(user_login);
        db.execSQL(rest_user_login);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_INFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REST_USER_INFO);
        onCreate(db);
    }
}
