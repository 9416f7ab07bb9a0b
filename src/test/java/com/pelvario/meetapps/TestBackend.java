package com.pelvario.meetapps;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvario.meetapps.server.Backend;
import com.pelvario.meetapps.util.AppConfig;

import org.junit.Assume;

import java.util.function.BooleanSupplier;

/**
 * The backend replacement for tests: one server per JVM on a free port of 127.0.0.1. Call start()
 * before anything loads AppConfig (in @BeforeClass or the test's setup); it points AppConfig.HOST at
 * the server through the system property "meetapps.server".
 */
public final class TestBackend {
    private static final String STARTED = "meetapps.backend.started";

    private TestBackend() {
    }

    /** Starts the server once per JVM (a test sandbox reuses the one already running) and returns its URL. */
    public static synchronized String start() {
        String url = System.getProperty(STARTED);
        if (url == null) {
            try {
                url = Backend.start(0).url();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(STARTED, url);
        }
        System.setProperty("meetapps.server", url);
        if (!AppConfig.HOST.equals(url)) {
            throw new IllegalStateException("AppConfig was loaded before TestBackend.start(): " + AppConfig.HOST);
        }
        return url;
    }

    /**
     * Also answers WeChat (https://api.weixin.qq.com on 127.0.0.1:443) for a test that signs in.
     * Another JVM may hold the port: waits for it (up to 3 minutes), else skips the test. The port is
     * let go after 30 s without a WeChat request.
     */
    public static void startWeChat() {
        String url = start();
        Assume.assumeTrue("port 443 busy or no key store", Backend.startWeChat(url, 180_000, 30_000));
    }

    /** Runs the main looper until cond holds (the app's answers arrive there) or 10 s pass. */
    public static boolean waitFor(BooleanSupplier cond) {
        return waitFor(cond, 10_000);
    }

    public static boolean waitFor(BooleanSupplier cond, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
