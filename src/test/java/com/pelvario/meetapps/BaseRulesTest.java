/*
 * Robolectric tests of app-wide behaviour: application start-up and network checks, the user and
 * restaurant record stores, CommonUtil's conversions and file helpers, and AppManager's closing of
 * screens. Before each test, setUp clears the stores' static caches so a record left by an earlier
 * test cannot hide what the database holds.
 */
package com.pelvario.meetapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.DBRestauInfo;
import com.pelvario.meetapps.bean.DBUserInfo;
import com.pelvario.meetapps.db.RestInfoManager;
import com.pelvario.meetapps.db.UserInfoManager;
import com.pelvario.meetapps.util.AppManager;
import com.pelvario.meetapps.util.CommonUtil;
import com.tencent.bugly.beta.Beta;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    private BaseApplication app;

    @Before
    public void setUp() throws Exception {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Resetting here makes each test start from getDbUserInfo and getDbRestauInfo reading
        // fresh.
        clearCaches();
    }

    /**
     * The stores cache their record in a static field, which outlives each test's database.
     */
    private static void clearCaches() throws Exception {
        for (Class<?> c : new Class<?>[]{UserInfoManager.class, RestInfoManager.class}) {
            // The field names must match the static cache fields in each manager. f.set with a
            // null target works because the fields are static.
            Field f = c.getDeclaredField(c == UserInfoManager.class ? "dbUserInfo" : "dbRestauInfo");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void appStartsItsServicesAndUpdateCheckRuns() {
        assertSame(app, BaseApplication.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals("1.0", BaseApplication.verName);
        assertEquals("1", BaseApplication.sucCode);
        // Idling the main looper runs whatever the upgrade check posted, so the test ends only
        // after that work has finished.
        Beta.checkUpgrade();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.isNetworkAvailable(app));
        // Removing the active network through the shadow makes isNetworkAvailable report false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(app.isNetworkAvailable(app));
    }

    @Test
    public void userStoreSavesReadsBackAndUpdatesOneRecord() throws Exception {
        // A fresh database holds no user record, yet getDbUserInfo still returns an empty record
        // rather than null.
        assertFalse(UserInfoManager.isExists());
        DBUserInfo cached = UserInfoManager.getDbUserInfo();
        assertNull(cached.getNickname());
        // As the screens do: fill the cached record, save it when none exists, else modify it
        cached.setNickname("Ann");
        cached.setSex("2");
        cached.setIs_restaurant("0");
        // saveOrUpdate inserts because no record exists yet.
        UserInfoManager.saveOrUpdate(cached);
        assertTrue(UserInfoManager.isExists());
        cached.setNickname("Bo");
        cached.setIs_restaurant("12");
        UserInfoManager.modifyDBUserInfo(cached);
        // The store keeps handing out the same cached object after the update.
        assertSame(cached, UserInfoManager.getDbUserInfo());

        // With the cache cleared, the next read comes from the database, which proves the
        // modification was written.
        clearCaches();
        DBUserInfo read = UserInfoManager.getDbUserInfo();
        assertEquals("Bo", read.getNickname());
        assertEquals("2", read.getSex());
        assertEquals("12", read.getIs_restaurant());
    }

    @Test
    public void restaurantStoreSavesReadsBackAndUpdates() throws Exception {
        assertFalse(RestInfoManager.isExists());
        DBRestauInfo info = RestInfoManager.getDbRestauInfo();
        info.setRid("5");
        info.setName("Green");
        RestInfoManager.saveOrUpdate(info);
        DBRestauInfo other = new DBRestauInfo();
        other.setRid("5");
        other.setName("Leaf");
        other.setCppi("60");
        // The update comes in a separate object with the same rid; the assertion below shows it is
        // applied to the record handed out earlier.
        RestInfoManager.modifyDBUserInfo(other);
        // The record handed out before sees the update
        assertEquals("Leaf", info.getName());

        clearCaches();
        DBRestauInfo read = RestInfoManager.getDbRestauInfo();
        assertEquals("5", read.getRid());
        assertEquals("Leaf", read.getName());
        assertEquals("60", read.getCppi());
    }

    @Test
    public void commonUtilConversions() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A fixed zone with an eight-hour offset keeps the expected text the same on any machine;
        // the zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertEquals("2017-07-14 10:40", CommonUtil.transformToDatas(1500000000L * 1000));
            assertEquals("2017-07-14", CommonUtil.transformToDates(1500000000L * 1000));
        } finally {
            TimeZone.setDefault(zone);
        }
        // Under 1000 the result is whole metres with the fraction dropped (999.9 gives 999m); from
        // 1000 it is kilometres with one decimal (12345 gives 12.3km).
        assertEquals("850m", CommonUtil.miToKm("850"));
        assertEquals("999m", CommonUtil.miToKm("999.9"));
        assertEquals("1.0km", CommonUtil.miToKm("1000"));
        assertEquals("12.3km", CommonUtil.miToKm("12345"));

        // Several photos prepared in one go each get their own file
        Set<String> names = new HashSet<>();
        // Twenty names generated back to back must all differ, which is what a set of size 20
        // checks.
        for (int i = 0; i < 20; i++) {
            names.add(CommonUtil.getFileName());
        }
        assertEquals(20, names.size());
        // Writing three bytes must give a file of exactly three bytes.
        File f = CommonUtil.getFileFromBytes2(new byte[]{1, 2, 3}, "meet" + CommonUtil.getFileName() + ".jpg");
        assertEquals(3, f.length());
        assertEquals(app.getPackageName(), CommonUtil.getAppPackageName());
    }

    @Test
    public void appManagerClosesRegisteredScreensButKeepsTheMainOneUntilExit() {
        Activity main = Robolectric.buildActivity(Activity.class).create().get();
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        Activity b = Robolectric.buildActivity(Activity.class).create().get();
        // This activity is never registered, so neither call may finish it.
        Activity loose = Robolectric.buildActivity(Activity.class).create().get();
        AppManager.getAppManager().addMainActivity(main);
        AppManager.getAppManager().addActivity(a);
        AppManager.getAppManager().addActivity(b);
        // finishAllActivity finishes the registered screens but leaves the one added as main.
        AppManager.getAppManager().finishAllActivity();
        assertTrue(a.isFinishing() && b.isFinishing());
        assertFalse(main.isFinishing() || loose.isFinishing());
        Activity c = Robolectric.buildActivity(Activity.class).create().get();
        AppManager.getAppManager().addActivity(c);
        // AppExit finishes the remaining registered screens and the main one as well.
        AppManager.getAppManager().AppExit(app);
        assertTrue(c.isFinishing() && main.isFinishing());
        assertFalse(loose.isFinishing());
    }
}
