package com.pelvario.meetapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelvario.meetapps.server.Backend;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.util.HttpUtil;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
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
     * Another JVM may hold the port: waits for it (up to 3 minutes), else fails. The port is let go
     * after 30 s without a WeChat request.
     */
    public static void startWeChat() {
        String url = start();
        assertTrue("port 443 busy or no key store", Backend.startWeChat(url, 180_000, 30_000));
    }

    /** Posts form params to url at once (no looper) and returns the answer's text: to set up server data. */
    public static String post(String url, String... kv) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").hasNext() ? in.next() : "";
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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
    /** Posts through the app's HttpUtil (as the signed-in user: its uid and sid) and returns the answer's text. */
    public static String appPost(String url, String... kv) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        final String[] body = {null};
        HttpUtil.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                body[0] = "{\"code\":\"failed\"}";
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                body[0] = s;
            }
        });
        assertTrue(waitFor(() -> body[0] != null));
        return body[0];
    }

    /** The next screen that from started (intents with no component, such as a permission request, passed over). */
    public static Intent next(Activity from, Class<?> screen) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        assertNotNull("started " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
