/*
 * Reads and writes the restaurant record in rest_user_login, mapping each of the eleven
 * DBRestauInfo fields to the column of the same name. saveUser adds a row, UpdateLogin rewrites
 * rows, getDBUserInfo and isExists read, and closeDB closes the helper's database so that later
 * calls reopen it. RestInfoManager builds a fresh instance for each operation and keeps the result
 * it reads.
 */
package com.pelvario.meetapps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvario.meetapps.bean.DBRestauInfo;

public class RestInfoDBManager extends DBManager {


    public RestInfoDBManager(Context mContext) {
        super(mContext);
    }

    /**
     * Inserts a new row on every call; since the table has no key, calling it when a row already
     * exists leaves several rows, and getDBUserInfo then returns only the last one it reads. Null
     * fields are stored as SQL NULL.
     */
    public void saveUser(DBRestauInfo mRestInfo) {
        SQLiteDatabase db = mDetailDB.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("rid", mRestInfo.getRid());
        values.put("name", mRestInfo.getName());
        values.put("mpic", mRestInfo.getMpic());
        values.put("logo", mRestInfo.getLogo());
        values.put("tname", mRestInfo.getTname());
        values.put("address", mRestInfo.getAddress());
        values.put("telephone", mRestInfo.getTelephone());
        values.put("vegan_type", mRestInfo.getVegan_type());
        values.put("opening_time", mRestInfo.getOpening_time());
        values.put("cppi", mRestInfo.getCppi());
        values.put("summary", mRestInfo.getSummary());
        db.insert(DetailDB.TABLE_REST_USER_INFO, null, values);
    }

    /**
     * Always returns a bean, never null: with an empty table every field stays null. The loop
     * copies each row over the previous one, so with rows A then B the result holds B's values;
     * the query has no ordering, so which row comes last follows SQLite's scan order.
     */
    public DBRestauInfo getDBUserInfo() {
        DBRestauInfo mResultsBean = new DBRestauInfo();
        SQLiteDatabase db = mDetailDB.getReadableDatabase();
        Cursor cursor = db.query(DetailDB.TABLE_REST_USER_INFO, new String[]{
                "rid", "name", "mpic", "logo", "tname", "address", "telephone", "vegan_type", "opening_time", "cppi", "summary"}, null, null, null,
                null, null);
        while (cursor.moveToNext()) {
            mResultsBean.setRid(cursor.getString(cursor.getColumnIndex("rid")));
            mResultsBean.setName(cursor.getString(cursor.getColumnIndex("name")));
            mResultsBean.setMpic(cursor.getString(cursor.getColumnIndex("mpic")));
            mResultsBean.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
            mResultsBean.setTname(cursor.getString(cursor.getColumnIndex("tname")));
            mResultsBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            mResultsBean.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
            mResultsBean.setVegan_type(cursor.getString(cursor.getColumnIndex("vegan_type")));
            mResultsBean.setOpening_time(cursor.getString(cursor.getColumnIndex("opening_time")));
            mResultsBean.setCppi(cursor.getString(cursor.getColumnIndex("cppi")));
            mResultsBean.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
        }
        cursor.close();
        return mResultsBean;
    }

    /**
     * Only the row count matters here; the column list does not affect the result.
     */
    public boolean isExists() {
        SQLiteDatabase db = mDetailDB.getReadableDatabase();
        Cursor cursor = db.query(DetailDB.TABLE_REST_USER_INFO, new String[]{
                "rid", "name", "mpic", "logo", "tname", "address", "telephone", "vegan_type", "opening_time", "cppi", "summary"}, null, null, null,
                null, null);
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * The update has no where clause, so every row in the table gets these values; when the table
     * is empty, nothing is written and no row is added.
     */
    public void UpdateLogin(DBRestauInfo mRestInfo) {
        SQLiteDatabase db = mDetailDB.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("rid", mRestInfo.getRid());
        values.put("name", mRestInfo.getName());
        values.put("mpic", mRestInfo.getMpic());
        values.put("logo", mRestInfo.getLogo());
        values.put("tname", mRestInfo.getTname());
        values.put("address", mRestInfo.getAddress());
        values.put("telephone", mRestInfo.getTelephone());
        values.put("vegan_type", mRestInfo.getVegan_type());
        values.put("opening_time", mRestInfo.getOpening_time());
        values.put("cppi", mRestInfo.getCppi());
        values.put("summary", mRestInfo.getSummary());
        db.update(DetailDB.TABLE_REST_USER_INFO, values, null, null);
    }

    /**
     * Closes the database object shared through the helper, so it must not be called while another
     * operation is still using it.
     */
    public void closeDB() {
        SQLiteDatabase db = mDetailDB.getWritableDatabase();
        db.close();
    }


}
