/*
 * Keeps one process-wide cached restaurant record behind static synchronized methods, loading it
 * from rest_user_login on first request and refreshing it after each save or update. Refreshing
 * copies into the existing object when one is cached, so references handed out earlier see the new
 * values.
 */
package com.pelvario.meetapps.db;

import android.content.Context;

import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.DBRestauInfo;

public class RestInfoManager {

   private static DBRestauInfo dbRestauInfo;

    private RestInfoManager() {

    }


    /**
     * Uses the application instance as context; after the first successful load, the cache is
     * returned without touching the database.
     */
    public static DBRestauInfo getDbRestauInfo() {
        return getDbRestauInfo(BaseApplication.getInstance());
    }

    public static synchronized DBRestauInfo getDbRestauInfo(Context mContext) {
        if (dbRestauInfo == null) {
            RestInfoDBManager mRestInfoDBManager = new RestInfoDBManager(mContext);
            dbRestauInfo = getDBRestauInfo(mRestInfoDBManager);
            return dbRestauInfo;
        }
        return dbRestauInfo;
    }

    /**
     * Inserts through saveUser, refreshes the cache from the table, then closes the database.
     */
    public static synchronized void saveOrUpdate(DBRestauInfo mDBRestauInfo) {
        RestInfoDBManager mRestInfoDBManager = new RestInfoDBManager(BaseApplication.getInstance());
        mRestInfoDBManager.saveUser(mDBRestauInfo);
        dbRestauInfo = getDBRestauInfo(mRestInfoDBManager);
        mRestInfoDBManager.closeDB();
    }


    public static synchronized void modifyDBUserInfo(DBRestauInfo mDBRestauInfo) {
        RestInfoDBManager mRestInfoDBManager = new RestInfoDBManager(BaseApplication.getInstance());
        mRestInfoDBManager.UpdateLogin(mDBRestauInfo);
        dbRestauInfo = getDBRestauInfo(mRestInfoDBManager);
    }

    public static synchronized boolean isExists() {
        RestInfoDBManager mRestInfoDBManager = new RestInfoDBManager(BaseApplication.getInstance());
        return mRestInfoDBManager.isExists();
    }


    /**
     * Any exception while reading clears the cache to null and prints the stack trace, so the next
     * getDbRestauInfo call retries the load.
     */
    public static synchronized DBRestauInfo getDBRestauInfo(RestInfoDBManager mRestInfoDBManager) {
        try {
            if (dbRestauInfo == null)
                dbRestauInfo = mRestInfoDBManager.getDBUserInfo();
            else
                dbRestauInfo.setDBRestauInfo(mRestInfoDBManager.getDBUserInfo());
        } catch (Exception e) {
            e.printStackTrace();
            dbRestauInfo = null;
        }
        return dbRestauInfo;
    }


}
