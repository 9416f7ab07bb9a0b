/*
 * Keeps one process-wide DBUserInfo loaded from UserDBManager. getDbUserInfo loads it lazily on
 * first use. saveOrUpdate and modifyDBUserInfo write to the table and then refresh the cached
 * value by re-reading it. Every method that touches the shared field is static synchronized, so
 * they all lock on the class.
 */
package com.pelvario.meetapps.db;

import android.content.Context;

import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.DBUserInfo;

public class UserInfoManager {

    /**
     * Shared cached profile; it is null before the first load and again after any failed read.
     */
    private static DBUserInfo dbUserInfo;
    private UserInfoManager(){}

    public static DBUserInfo getDbUserInfo(){
        // The application context lets callers that have no Context of their own reach the cache.
        return getDbUserInfo(BaseApplication.getInstance());
    }

    public static synchronized DBUserInfo getDbUserInfo(Context mContext){
        // Only the first call reads the database, and later calls return the cached object even if
        // the table has changed since.
        if (dbUserInfo == null) {
            dbUserInfo = getUserInfoDB(new UserDBManager(mContext));
        }
        return dbUserInfo;
    }
    /**
     * 添加user
     */
    public static synchronized void saveOrUpdate(DBUserInfo result) {
        UserDBManager mUserAllInfoDBManager = new UserDBManager(BaseApplication.getInstance());
        mUserAllInfoDBManager.saveUser(result);
        // The cache is refreshed after the insert, so getDbUserInfo returns the values that were
        // just saved.
        getUserInfoDB(mUserAllInfoDBManager);
        mUserAllInfoDBManager.closeDB();
    }

    public static synchronized void modifyDBUserInfo(DBUserInfo result){
        UserDBManager mUserInfoDBManager = new UserDBManager(BaseApplication.getInstance());
        mUserInfoDBManager.UpdateLogin(result);
        getUserInfoDB(mUserInfoDBManager);
    }


    /**
     * 有缓存信息吗
     */
    public static synchronized boolean isExists() {
        UserDBManager mUserInfoDBManager = new UserDBManager(BaseApplication.getInstance());
        return mUserInfoDBManager.isExists();
    }

    public static synchronized DBUserInfo getUserInfoDB(UserDBManager mUserAllInfoDBManager) {
        try {
            if (dbUserInfo == null) {
                dbUserInfo = mUserAllInfoDBManager.getDBUserInfo();
            } else {
                // Once an object is cached, the stored values are passed to setDBUserInfo on it
                // instead of replacing the reference.
                dbUserInfo.setDBUserInfo(mUserAllInfoDBManager.getDBUserInfo());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception clears the cache, so the next getDbUserInfo call tries the database
            // read again.
            dbUserInfo = null;

        }
        return dbUserInfo;
    }
}
