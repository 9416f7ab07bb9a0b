/*
 * Sets up process-wide state when the app starts. onCreate stores the instance for getInstance,
 * opens a shared preferences file and reads the version name. It then configures the image loader
 * with memory and disk caching and starts Bugly with automatic upgrade checks off. Static fields
 * hold the server success code and flags that screens read and reset, and isNetworkAvailable
 * reports whether an active connection exists.
 */
package com.pelvario.meetapps.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvario.meetapps.R;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

public class BaseApplication extends Application {

    /**
     * The server's success code (BaseResult.getCode()).
     */
    public static String sucCode = "1";
    /**
     * Tab that MainTabActivity shows on restart / on resume ("0" home, "1" search), then clears.
     */
    public static String MainFlag = "";
    public static String isFlag = "";
    public static String verName = "";

    /**
     * Set only in onCreate, so getInstance returns null for any code that runs before the
     * Application is created.
     */
    private static BaseApplication instance;
    private SharedPreferences sp;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The same file WelcomeViewPagerAdapter marks the guide as seen in
        sp = getSharedPreferences("first_pref", MODE_PRIVATE);
        try {
            // If the package lookup fails, the exception is printed and verName keeps its empty
            // default.
            verName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Has to run before any ImageLoader display call, since the library refuses to load images
        // until it has a configuration.
        initImageLoader(this);
        // Updates are checked on request (SettingActivity), not at every start
        Beta.autoCheckUpgrade = false;
        // The third argument is Bugly's debug flag, here off.
        Bugly.init(getApplicationContext(), getString(R.string.bugly_app_id), false);
    }

    private void initImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(config);
    }

    public SharedPreferences getSp() {
        return sp;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network below, both give false; true means only
        // that a connection exists, not that the server answers.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
