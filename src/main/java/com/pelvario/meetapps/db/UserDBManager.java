/*
 * Stores and reads one cached user profile in the "user_login" table, through the mDetailDB helper
 * that UserDBManager inherits from DBManager. saveUser inserts a row built from ten profile
 * fields. UpdateLogin overwrites those fields. getDBUserInfo reads them back into a DBUserInfo,
 * and isExists reports whether any row is present. The same ten column names are spelled out in
 * the insert, update and both queries, so adding or renaming a column means changing all four
 * places.
 */
package com.pelvario.meetapps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvario.meetapps.bean.DBUserInfo;

/**
 * User表
 */
public class UserDBManager extends DBManager {
    /**
     * The mDetailDB helper used by every method here is not set in this class, so it must be
     * available once the DBManager constructor has run.
     */
    public UserDBManager(Context mContext) {
        super(mContext);
    }

    /**
     * 添加一个用户
     * @param dbUserInfo 用户信息
     */
    public void saveUser(DBUserInfo dbUserInfo){
        SQLiteDatabase db = mDetailDB.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nickname",dbUserInfo.getNickname());
        values.put("headimgurl",dbUserInfo.getHeadimgurl());
        values.put("sex",dbUserInfo.getSex());
        values.put("age",dbUserInfo.getAge());
        values.put("vegan_age",dbUserInfo.getVegan_age());
        values.put("vegan_level",dbUserInfo.getVegan_level());
        values.put("signature",dbUserInfo.getSignature());
        values.put("is_restaurant",dbUserInfo.getIs_restaurant());
        values.put("user_message",dbUserInfo.getUser_message());
        values.put("rest_message",dbUserInfo.getRest_message());

        // No row is replaced here, so each call adds another row and repeated saves pile up rows
        // in the table.
        db.insert("user_login", null, values);
    }

    /**
     * 获取用户信息
     * @return 用户信息
     */
    public DBUserInfo getDBUserInfo(){
        DBUserInfo dbUserInfo = new DBUserInfo();
        SQLiteDatabase db = mDetailDB.getReadableDatabase();
        // No selection, grouping or ordering is given, so every row in the table comes back in
        // whatever order the database returns it.
        Cursor cursor = db.query("user_login",new String[]{"nickname", "headimgurl","sex","age","vegan_age","vegan_level","signature","is_restaurant","user_message","rest_message"},null,null,null,null,null);
        // Every row writes into the same object, so with several rows the last one read wins, and
        // with no rows the object keeps whatever values the DBUserInfo constructor gave it.
        while (cursor.moveToNext()){
            dbUserInfo.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            dbUserInfo.setHeadimgurl(cursor.getString(cursor.getColumnIndex("headimgurl")));
            dbUserInfo.setSex(cursor.getString(cursor.getColumnIndex("sex")));
            dbUserInfo.setAge(cursor.getString(cursor.getColumnIndex("age")));
            dbUserInfo.setVegan_age(cursor.getString(cursor.getColumnIndex("vegan_age")));
            dbUserInfo.setVegan_level(cursor.getString(cursor.getColumnIndex("vegan_level")));
            dbUserInfo.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
            dbUserInfo.setIs_restaurant(cursor.getString(cursor.getColumnIndex("is_restaurant")));
            dbUserInfo.setUser_message(cursor.getString(cursor.getColumnIndex("user_message")));
            dbUserInfo.setRest_message(cursor.getString(cursor.getColumnIndex("rest_message")));
        }
        // Only the cursor is closed; the database obtained above stays open for later calls.
        cursor.close();
        if (dbUserInfo == null){
           return null;
        }
        return dbUserInfo;
    }

    /**
     * 是否有缓存信息
     * @return true or false
     */
    public boolean isExists() {
        SQLiteDatabase db = mDetailDB.getReadableDatabase();
        Cursor cursor = db.query("user_login",new String[]{"nickname", "headimgurl","sex","age","vegan_age","vegan_level","signature","is_restaurant","user_message","rest_message"},null,null,null,null,null);
        // The row count alone decides the answer: 0 rows gives false, while 1 or 2 rows both give
        // true.
        int s = cursor.getCount();
        cursor.close();
        return (s > 0) ? true : false;
    }

    /**
     * 更新用户信息
     */
    public void UpdateLogin(DBUserInfo dbUserInfo) {
        SQLiteDatabase db = mDetailDB.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("nickname",dbUserInfo.getNickname());
        values.put("headimgurl",dbUserInfo.getHeadimgurl());
        values.put("sex",dbUserInfo.getSex());
        values.put("age",dbUserInfo.getAge());
        values.put("vegan_age",dbUserInfo.getVegan_age());
        values.put("vegan_level",dbUserInfo.getVegan_level());
        values.put("signature",dbUserInfo.getSignature());
        values.put("is_restaurant",dbUserInfo.getIs_restaurant());
        values.put("user_message",dbUserInfo.getUser_message());
        values.put("rest_message",dbUserInfo.getRest_message());
        // With a null where clause every row gets these values, and on an empty table nothing is
        // written and no row is created.
        db.update("user_login",values,null,null);
    }

    /**
     * UserInfoManager.saveOrUpdate calls this after saving and re-reading, and it closes whatever
     * database mDetailDB hands back.
     */
    public void closeDB(){
        SQLiteDatabase db = mDetailDB.getWritableDatabase();
        db.close();
    }
}
