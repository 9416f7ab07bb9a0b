package com.pelvario.meetapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvario.meetapps.activity.WxLoginActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.bean.CommonEvent;
import com.pelvario.meetapps.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Signs a new WeChat user in as a person does: opens WxLoginActivity, taps its WeChat button; the
 * WeChat stand-in answers by starting WXEntryActivity with a code, which fetches the token and the
 * WeChat profile (the backend replacement answers api.weixin.qq.com), logs in (URL_LOGIN), stores
 * userId, sid and LoginStatus and reads the user's details. Each call signs in a new user (the
 * stand-in gives every sign-in a fresh code, hence a fresh WeChat account).
 */
public final class TestLogin {

    private TestLogin() {
    }

    /** Catches the app's "successLogin" event (posted once the user's details are stored). */
    public static class LoginWatcher {
        volatile boolean done;

        public void onEvent(CommonEvent event) {
            if ("successLogin".equals(event.getMsg())) {
                done = true;
            }
        }
    }

    /** Signs a new WeChat user in and returns its uid. Starts the backend and WeChat stand-in if needed. */
    public static String signIn() {
        TestBackend.start();
        ActivityController<WxLoginActivity> login = Robolectric.buildActivity(WxLoginActivity.class).setup();
        return signInFrom(login);
    }

    /**
     * Taps the WeChat button of an open WxLoginActivity and carries the sign-in through; then resumes
     * the sign-in screen as the phone does on coming back to it, which (as the app does) closes it and
     * the activities that AppManager holds.
     */
    public static String signInFrom(ActivityController<WxLoginActivity> login) {
        TestBackend.startWeChat();
        LoginWatcher watcher = new LoginWatcher();
        EventBus.getDefault().register(watcher);
        try {
            login.get().findViewById(R.id.login_image).performClick();
            // WeChat comes to the front; what it starts is the app's WXEntryActivity with its answer
            Intent answer = shadowOf(login.get()).getNextStartedActivity();
            assertNotNull("the WeChat stand-in answered", answer);
            assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
            login.pause().stop();
            ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
            final SharedPreferences sp = BaseApplication.getInstance().getSp();
            assertTrue("signed in within the time", TestBackend.waitFor(() -> watcher.done
                    && "true".equals(sp.getString("LoginStatus", "false")), 60_000));
            assertTrue(entry.get().isFinishing());
            // back on the sign-in screen, which closes itself after a sign-in
            login.restart().resume();
            String uid = sp.getString("userId", "");
            assertTrue(!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sp.getString("sid", "")));
            return uid;
        } finally {
            EventBus.getDefault().unregister(watcher);
        }
    }
}
