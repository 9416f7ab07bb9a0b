package com.pelvario.meetapps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvario.meetapps.activity.MainTabActivity;
import com.pelvario.meetapps.activity.WelcomeActivity;
import com.pelvario.meetapps.adapter.HomeListAdapter;
import com.pelvario.meetapps.db.RestInfoManager;
import com.pelvario.meetapps.db.UserInfoManager;
import com.pelvario.meetapps.fragment.HomeFragment;
import com.pelvario.meetapps.fragment.MyFragment;
import com.pelvario.meetapps.fragment.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command, mvn -B test -Dtest=StartAppTest: starts the backend replacement, then plays the
 * phone. It opens the app from the manifest's launcher entry, starts each activity that the app
 * starts, runs the app's delays, lets the server's answers arrive (until the app's loading dialog
 * is gone), and saves a PNG of each screen under target/start/. The guide goes on only by a person's swipe, so the first run ends there; the
 * phone then closes the app and opens it again, and that later run reaches the main tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private File dir;
    private int shots;

    @Test
    public void firstRunShowsTheGuideALaterRunTheHomeList() throws Exception {
        TestBackend.start();
        // the build dir (target/) holds test-classes/com/pelvario/meetapps/StartAppTest.class
        dir = new File(StartAppTest.class.getResource("StartAppTest.class").toURI().resolve("../../../../start"));
        dir.mkdirs();
        assertTrue(openApp() instanceof WelcomeActivity);
        for (ActivityController<? extends Activity> c : running) {
            c.pause().stop().destroy();
        }
        running.clear();
        Activity main = openApp();
        assertTrue(main instanceof MainTabActivity);
        ListView list = homeList(main.getWindow().getDecorView());
        assertTrue("the home list shows the server's restaurants", list != null && list.getCount() > 0);
    }

    /** Taps the app's icon: starts the launcher activity and, in turn, each one the app starts. */
    private Activity openApp() throws Exception {
        // a new process of the app: its static singletons start empty (an earlier test in this JVM set them)
        for (Class<?> c : new Class<?>[]{HomeFragment.class, SearchFragment.class, MyFragment.class,
                UserInfoManager.class, RestInfoManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity shown = null;
        while (next != null) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            running.add(c);
            if (shown != null && shown.isFinishing()) {
                running.remove(running.size() - 2).pause().stop().destroy();
            }
            shown = c.get();
            TestBackend.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 20_000);
            save(shown);
            next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() == null) {
                    System.out.println("StartApp: left to the phone's system: " + next);
                    next = null;
                }
            }
        }
        return shown;
    }

    private void save(Activity a) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File(dir, ++shots + "-" + a.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: " + a.getClass().getSimpleName() + " saved to " + f);
    }

    private static ListView homeList(View v) {
        if (v instanceof ListView && ((ListView) v).getAdapter() instanceof HomeListAdapter) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = homeList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
