package com.pelvario.meetapps.util;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Keeps the screens that register themselves, so that a flow can close them all at once.
 * The main tab screen is kept apart: finishAllActivity leaves it open, AppExit closes it too.
 */
public class AppManager {

    private static Stack<Activity> activityStack = new Stack<>();
    private static Activity mainActivity;
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void addMainActivity(Activity activity) {
        mainActivity = activity;
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    public void AppExit(Context context) {
        finishAllActivity();
        if (mainActivity != null && !mainActivity.isFinishing()) {
            mainActivity.finish();
        }
        mainActivity = null;
    }
}
