/*
 * Creates a DetailDB helper and a Gson instance per manager and exposes both as public fields.
 */
package com.pelvario.meetapps.db;

import android.content.Context;

import com.google.gson.Gson;

public class DBManager {

    public DetailDB mDetailDB;

    public Gson mGson;

    public DBManager(Context mContext) {
        mDetailDB = new DetailDB(mContext);
        mGson = new Gson();
    }
}
