/*
 * Drives the account screens of the app end to end under Robolectric: signing in, the my tab, the
 * profile with its pickers and avatar, notices, reviews and praises, settings, feedback, about and
 * signing out. Each test first signs in through TestLogin or the WeChat screens, then builds
 * screens with Robolectric. It clicks views and follows each intent a screen starts, read with
 * next, into the next screen. It checks the result in three places: what the views show, what the
 * app stored in its shared preferences and UserInfoManager, and what the server returns through
 * serverUser or post. The helpers at the end find views by id, text or type, read list rows by
 * adapter position and drive the picker dialogs and the tag screen.
 */
package com.pelvario.meetapps;

import static com.pelvario.meetapps.TestBackend.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelvario.meetapps.activity.AboutActivity;
import com.pelvario.meetapps.activity.ImagePagerActivity;
import com.pelvario.meetapps.activity.MyFansActivity;
import com.pelvario.meetapps.activity.MyFollowActivity;
import com.pelvario.meetapps.activity.MyPraiseActivity;
import com.pelvario.meetapps.activity.MyReviewActivity;
import com.pelvario.meetapps.activity.NoticeActivity;
import com.pelvario.meetapps.activity.PersonActivity;
import com.pelvario.meetapps.activity.PersonalTagActivity;
import com.pelvario.meetapps.activity.PraiseMessageActivity;
import com.pelvario.meetapps.activity.SettingActivity;
import com.pelvario.meetapps.activity.SuggestActivity;
import com.pelvario.meetapps.activity.UserRuleActivity;
import com.pelvario.meetapps.activity.WxLoginActivity;
import com.pelvario.meetapps.base.BaseApplication;
import com.pelvario.meetapps.db.RestInfoManager;
import com.pelvario.meetapps.db.UserInfoManager;
import com.pelvario.meetapps.fragment.MyFragment;
import com.pelvario.meetapps.util.AppConfig;
import com.pelvario.meetapps.widget.MultiImageView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * Issue 7, each job from its start, signed in through the WeChat stand-in (TestLogin): signing
 * in, the my tab, the profile, notices, my reviews and praises, settings; then rules of those
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {

    /**
     * The app's own shared preferences, taken from BaseApplication in setUp. Tests read
     * LoginStatus, userId and sid from it to see what signing in or out stored.
     */
    private SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        // The backend is started before any screen is built, because the screens below call it as
        // soon as they are set up.
        TestBackend.start();
        // a fresh app process: no user or restaurant cached from an earlier test
        for (Class<?> c : new Class<?>[]{UserInfoManager.class, RestInfoManager.class}) {
            // Only static reference fields are cleared. Field.set cannot store null in a primitive
            // field and would throw, so primitives are skipped; every other static field of the
            // two managers is set to null.
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // With external storage reported as mounted, the avatar tests can write their pictures to
        // the public Pictures directory and pass them to the profile screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Kept once per test so that every assert on LoginStatus, userId or sid reads the same
        // preferences the app writes.
        sp = BaseApplication.getInstance().getSp();
    }

    // ---- 1. signing in ----

    @Test
    public void aGuestSignsInWithWeChatFromTheMyTab() throws Exception {
        // The my tab is hosted on its own in a plain FragmentActivity, so that its clicks start
        // intents on host.get(), where next can read them.
        ActivityController<FragmentActivity> host = hostMyTab();
        View my = myTab(host);
        // shown is true only when the view and each ancestor up to the window are VISIBLE. A guest
        // therefore sees the sign-in prompt and not the signed-in layout.
        assertTrue("a guest is asked to sign in", shown(my, R.id.no_login_text));
        assertFalse(shown(my, R.id.logining_layout));

        // For a guest this row opens the sign-in screen instead of the profile, which the next
        // line checks by the class of the started intent.
        my.findViewById(R.id.mine_personal_layout).performClick();
        Intent toLogin = next(host.get(), WxLoginActivity.class);
        ActivityController<WxLoginActivity> login = Robolectric.buildActivity(WxLoginActivity.class, toLogin).setup();

        // the rules link
        login.get().findViewById(R.id.rule_text).performClick();
        // The rules link must start UserRuleActivity. That screen is then built with the very
        // intent it was given, so any extras it reads are the real ones.
        Intent rules = next(login.get(), UserRuleActivity.class);
        Activity rulesScreen = Robolectric.buildActivity(UserRuleActivity.class, rules).setup().get();
        assertTrue(shows(rulesScreen.getWindow().getDecorView(), "使用条款"));
        assertTrue(text(rulesScreen, R.id.user_rule_text).contains("用户使用条款"));
        rulesScreen.finish();

        // signInFrom completes the sign-in that began on this screen and returns the user id the
        // server gave.
        String uid = TestLogin.signInFrom(login);
        assertTrue("the sign-in screen closes itself", login.get().isFinishing());
        // LoginStatus is stored as the string "true", not a boolean, so it is compared as text.
        assertEquals("true", sp.getString("LoginStatus", ""));
        // The server's record is the reference point: the nickname it made for a new WeChat user
        // must match the copy stored in UserInfoManager.
        JsonObject server = serverUser(uid);
        assertTrue(server.get("nickname").getAsString().startsWith("微信用户"));
        assertEquals("the user is kept on the phone", server.get("nickname").getAsString(),
                UserInfoManager.getDbUserInfo().getNickname());
        assertEquals(server.get("sex").getAsString(), UserInfoManager.getDbUserInfo().getSex());

        // back on the my tab: the user's head, name and sign
        host.pause().resume();
        assertTrue(shown(my, R.id.logining_layout));
        assertFalse(shown(my, R.id.no_login_text));
        assertEquals(server.get("nickname").getAsString(), text(my, R.id.nickname_text));
        // A new user has no signature, and the tab then shows "未知" in its place.
        assertEquals("未知", text(my, R.id.sign_text));
        assertTrue("a welcome message waits", shown(my, R.id.notice_texts));
    }

    @Test
    public void theMainTabsOwnWeChatPathSignsInToo() throws Exception {
        // a fresh app process: the tabs' fragments are made anew
        for (Class<?> c : new Class<?>[]{com.pelvario.meetapps.fragment.HomeFragment.class,
                com.pelvario.meetapps.fragment.SearchFragment.class, MyFragment.class}) {
            // Only static fields whose type is the class itself are cleared here, so each tab
            // fragment's getInstance builds a new fragment rather than reusing one from an earlier
            // test.
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        ActivityController<com.pelvario.meetapps.activity.MainTabActivity> main =
                Robolectric.buildActivity(com.pelvario.meetapps.activity.MainTabActivity.class).setup();
        // a guest's tap on the my tab asks to sign in
        main.get().findViewById(R.id.my_layout).performClick();
        // The main screen's my tab does not open for a guest; it starts WxLoginActivity instead.
        next(main.get(), WxLoginActivity.class);

        // the main screen's own sign-in popup: WeChat answers to WXEntryActivity, as from WxLoginActivity
        TestBackend.startWeChat();
        // The main screen's own sign-in popup is opened directly, so this path is tested apart
        // from WxLoginActivity.
        main.get().showLoginDialog();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.login_image).performClick();
        // The WeChat answer comes back as an intent to WXEntryActivity. Building that activity
        // with the intent runs the code that stores the user.
        Intent answer = next(main.get(), com.pelvario.meetapps.wxapi.WXEntryActivity.class);
        Robolectric.buildActivity(com.pelvario.meetapps.wxapi.WXEntryActivity.class, answer).setup();
        // Waits, up to 60_000, until both the status flag and the user's message field are stored.
        // The sign-in finishes only once the user details have arrived as well.
        assertTrue(TestBackend.waitFor(() -> "true".equals(sp.getString("LoginStatus", ""))
                && UserInfoManager.getDbUserInfo().getUser_message() != null, 60_000));
        // The popup must close itself after a successful sign-in; the test never dismisses it.
        assertTrue(TestBackend.waitFor(() -> !popup.isShowing()));
        String uid = sp.getString("userId", "");
        assertEquals(serverUser(uid).get("nickname").getAsString(), UserInfoManager.getDbUserInfo().getNickname());

        // now the my tab opens, with the user
        main.get().findViewById(R.id.my_layout).performClick();
        // The condition already holds, so the call is made only for any waiting it does before the
        // fragment's view is read.
        TestBackend.waitFor(() -> true);
        // The tab is the singleton from getInstance. Its earlier copy was cleared at the start of
        // this test, so this is the one the main screen made.
        View my = MyFragment.getInstance().getView();
        assertTrue(shown(my, R.id.logining_layout));
        assertEquals(UserInfoManager.getDbUserInfo().getNickname(), text(my, R.id.nickname_text));
    }

    // ---- 2. the my tab ----

    @Test
    public void theMyTabRowsOpenTheirScreens() {
        // Signed in first: only a signed-in user reaches these screens from the rows, and not the
        // sign-in screen.
        TestLogin.signIn();
        ActivityController<FragmentActivity> host = hostMyTab();
        View my = myTab(host);
        assertTrue(shown(my, R.id.common_layout));
        // A plain user's is_restaurant names no restaurant, so the owner's part stays hidden and
        // the common rows show.
        assertFalse("not a restaurant's account", shown(my, R.id.dining_layout));

        // Each pair is a row's view id and the activity its click must start. The sign row and the
        // review row both open MyReviewActivity.
        Object[][] rows = {
                {R.id.mine_review_layout, MyReviewActivity.class},
                {R.id.mine_sign_layout, MyReviewActivity.class},
                {R.id.mine_praise_layout, MyPraiseActivity.class},
                {R.id.mine_notice_layout, NoticeActivity.class},
                {R.id.mine_follow_layout, MyFollowActivity.class},
                {R.id.mine_fans_layout, MyFansActivity.class},
                {R.id.mine_personal_layout, PersonActivity.class},
                {R.id.mine_dis_layout, com.pelvario.meetapps.activity.DiscoverRestaurantActivity.class},
                {R.id.mine_business_layout, com.pelvario.meetapps.activity.BusinessActivity.class},
                {R.id.mine_setting_layout, SettingActivity.class},
                {R.id.mine_about_layout, AboutActivity.class},
        };
        // The rows are clicked in order on the same tab. Each click's intent is taken by next
        // before the following click, so every intent is checked against its own row.
        for (Object[] row : rows) {
            my.findViewById((Integer) row[0]).performClick();
            Intent intent = next(host.get(), (Class<?>) row[1]);
            // The sign row differs from the review row only by a tabId extra of 1; the review
            // row's intent is not checked for it.
            if ((Integer) row[0] == R.id.mine_sign_layout) {
                assertEquals(1, intent.getIntExtra("tabId", -1));
            }
        }
        // follows and fans: their lists stay empty (no endpoint serves them)
        Activity fans = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        assertTrue(shows(fans.getWindow().getDecorView(), "我的粉丝"));
        Activity follows = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
        assertTrue(shows(follows.getWindow().getDecorView(), "我的关注"));
    }

    @Test
    public void anOwnersAccountShowsTheRestaurantPart() throws Exception {
        TestLogin.signIn();
        // the user claims restaurant 3 on the server (the owner's claim form sends this)
        JsonObject claim = post(AppConfig.HOST + "/owner/claim", "rid", "3", "realname", "张三", "telephone", "13800000000");
        assertEquals("1", claim.get("code").getAsString());
        // the profile reads the user's details again, which now name the restaurant
        ActivityController<PersonActivity> person = Robolectric.buildActivity(PersonActivity.class).setup();
        // The profile screen fetches the user again and stores the result. Once is_restaurant
        // reads "3", the rid just claimed, the cache holds the owner's details the tab will read.
        assertTrue(TestBackend.waitFor(() -> "3".equals(UserInfoManager.getDbUserInfo().getIs_restaurant())));
        // The profile is torn down fully, so it leaves no resumed screen behind before the tab is
        // built.
        person.pause().stop().destroy();

        // The tab is built only after the cache holds the owner's details. It reads them when it
        // first shows, so it shows the dining part.
        ActivityController<FragmentActivity> host = hostMyTab();
        View my = myTab(host);
        assertTrue(shown(my, R.id.dining_layout));
        assertFalse(shown(my, R.id.common_layout));
        // The owner's rows: each view id and the activity its click must start.
        Object[][] rows = {
                {R.id.dining_setting_layout, SettingActivity.class},
                {R.id.dining_about_layout, AboutActivity.class},
                {R.id.dining_info_layout, com.pelvario.meetapps.activity.DiningInfoManagerActivity.class},
                {R.id.dining_message_layout, com.pelvario.meetapps.activity.DiningMessageActivity.class},
                {R.id.dining_myinfo_layout, com.pelvario.meetapps.activity.DiningUserInfoActivity.class},
                {R.id.dining_pic_layout, com.pelvario.meetapps.activity.DiningPicManagerActivity.class},
        };
        for (Object[] row : rows) {
            my.findViewById((Integer) row[0]).performClick();
            next(host.get(), (Class<?>) row[1]);
        }
        // signed out, the owner's part stays: photo management asks to sign in, and the sign-in tap undims the screen
        my.findViewById(R.id.dining_setting_layout).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next(host.get(), SettingActivity.class)).setup().get();
        settings.findViewById(R.id.exit_text).performClick();
        // The exit asks for confirmation in a popup; tip_yes_btn confirms it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tip_yes_btn).performClick();
        assertTrue(TestBackend.waitFor(settings::isFinishing));
        host.pause().resume();
        // After sign-out the dining part stays on the tab, so its photo row can still be clicked
        // by a signed-out user.
        assertTrue(shown(my, R.id.dining_pic_layout));
        my.findViewById(R.id.dining_pic_layout).performClick();
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The sign-in popup dims the host window to alpha 0.5. With a tolerance of 0, the value
        // must be exactly 0.5.
        assertEquals(0.5f, host.get().getWindow().getAttributes().alpha, 0f);
        ask.getContentView().findViewById(R.id.login_image).performClick();
        assertFalse(ask.isShowing());
        // Tapping the popup's sign-in image both closes the popup and brings the alpha back to
        // exactly 1.
        assertEquals(1f, host.get().getWindow().getAttributes().alpha, 0f);
    }

    // ---- 3. the profile ----

    @Test
    public void aProfileEditReachesTheServerAndTheMyTab() throws Exception {
        // The uid is kept to read the server's copy of the user after the save.
        String uid = TestLogin.signIn();
        ActivityController<FragmentActivity> host = hostMyTab();
        View my = myTab(host);
        my.findViewById(R.id.mine_personal_layout).performClick();
        // The profile is built from the intent the tab started, so it runs with whatever extras
        // the tab passed.
        ActivityController<PersonActivity> pc = Robolectric.buildActivity(PersonActivity.class,
                next(host.get(), PersonActivity.class)).setup();
        PersonActivity person = pc.get();
        final String wechatName = serverUser(uid).get("nickname").getAsString();
        // The profile fills in its fields asynchronously, so the test waits until the name field
        // holds the WeChat nickname.
        assertTrue("the user's details are shown", TestBackend.waitFor(() -> wechatName.equals(text(person, R.id.person_name_text))));

        ((EditText) person.findViewById(R.id.person_name_text)).setText("青菜豆腐");
        // fillForm picks sex index 1, age 2, preference 0 and years 1, then picks the tag. These
        // choices become sex "2", age "80", vegan_level "3" and vegan_age "2" on the server, as
        // checked below.
        fillForm(person, "吃素也很快乐");
        // The title's right text is the save action. The screen closes itself only once the server
        // has accepted the save.
        person.findViewById(R.id.title_right_text).performClick();
        assertTrue("saved and closed", TestBackend.waitFor(person::isFinishing));

        JsonObject server = serverUser(uid);
        assertEquals("青菜豆腐", server.get("nickname").getAsString());
        assertEquals("2", server.get("sex").getAsString());
        assertEquals("80", server.get("age").getAsString());
        assertEquals("3", server.get("vegan_level").getAsString());
        assertEquals("2", server.get("vegan_age").getAsString());
        assertEquals("吃素也很快乐", server.get("signature").getAsString());

        // back on the my tab
        host.pause().resume();
        assertEquals("青菜豆腐", text(my, R.id.nickname_text));
        assertEquals("吃素也很快乐", text(my, R.id.sign_text));

        // the profile shows the saved values again, as its pickers name them
        PersonActivity again = Robolectric.buildActivity(PersonActivity.class).setup().get();
        assertTrue(TestBackend.waitFor(() -> "青菜豆腐".equals(text(again, R.id.person_name_text))));
        assertEquals("女", text(again, R.id.personal_sex_text));
        assertEquals("80后", text(again, R.id.personal_age_text));
        assertEquals("净素(不含五辛)", text(again, R.id.personal_good_text));
        assertEquals("1-3年", text(again, R.id.person_year_text));
        assertEquals("吃素也很快乐", text(again, R.id.person_flag_text));
        // saving it unchanged keeps every value
        again.findViewById(R.id.title_right_text).performClick();
        assertTrue(TestBackend.waitFor(again::isFinishing));
        assertEquals("3", serverUser(uid).get("vegan_level").getAsString());
        assertEquals("80", serverUser(uid).get("age").getAsString());
    }

    @Test
    public void aNewAvatarFromTheAlbumIsUploaded() throws Exception {
        // The profile must have loaded before the head is changed, hence the wait on a non-empty
        // name below.
        String uid = TestLogin.signIn();
        ActivityController<PersonActivity> pc = Robolectric.buildActivity(PersonActivity.class).setup();
        PersonActivity person = pc.get();
        assertTrue(TestBackend.waitFor(() -> !text(person, R.id.person_name_text).isEmpty()));
        // Both storage and camera permissions are granted up front, so the popup's choices start
        // their intents without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);

        person.findViewById(R.id.personal_head_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Choosing the album closes the popup and starts a pick for a result, which the shadow
        // holds until a result is given.
        popup.getContentView().findViewById(R.id.btn_pick_photos).performClick();
        assertFalse(popup.isShowing());

        // the album hands back a picture on the phone
        ShadowActivity.IntentForResult pick = shadowOf(person).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 300 by 300 JPEG is written to external storage, so the file the crop step
        // receives actually exists.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.jpg");
        picture.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 160, 60));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The album's answer carries the file's Uri as its data. The screen must then start a crop
        // on that same Uri, as the next asserts check.
        shadowOf(person).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // then the crop screen, which returns the cropped square
        ShadowActivity.IntentForResult crop = shadowOf(person).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        // The crop result is a 150 by 150 bitmap in the "data" extra. The screen takes the new
        // head from that bitmap.
        Bitmap cropped = Bitmap.createScaledBitmap(photo, 150, 150, true);
        shadowOf(person).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The form is filled after the head is chosen, because the save is refused while age,
        // preference or tag are unset.
        fillForm(person, "一日一素，温柔生活");
        person.findViewById(R.id.title_right_text).performClick();
        assertTrue(TestBackend.waitFor(person::isFinishing));

        String head = serverUser(uid).get("headimgurl").getAsString();
        // The uploaded head must be served from the backend's files path as a .jpg. The URL is
        // then fetched to check that it answers 200 with image/jpeg.
        assertTrue(head, head.startsWith(AppConfig.HOST + "/files/") && head.endsWith(".jpg"));
        HttpURLConnection c = (HttpURLConnection) new URL(head).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("image/jpeg", c.getContentType());
        // After the save, the app's cached user holds the same head URL as the server.
        assertEquals(head, UserInfoManager.getDbUserInfo().getHeadimgurl());
    }

    @Test
    public void aNewAvatarFromTheCameraIsUploaded() throws Exception {
        String uid = TestLogin.signIn();
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        assertTrue(TestBackend.waitFor(() -> !text(person, R.id.person_name_text).isEmpty()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // the camera closed without a photo: nothing to crop
        person.findViewById(R.id.personal_head_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo).performClick();
        // A cancelled camera passes no data. The next started activity must then not be a crop,
        // because there is no photo to crop.
        shadowOf(person).receiveResult(shadowOf(person).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentForResult after = shadowOf(person).getNextStartedActivityForResult();
        assertFalse("no crop", after != null && "com.android.camera.action.CROP".equals(after.intent.getAction()));
        person.findViewById(R.id.personal_head_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo).performClick();

        // the camera writes its photo where it is told to
        ShadowActivity.IntentForResult camera = shadowOf(person).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // The camera is told where to write through EXTRA_OUTPUT. The test writes a 200 by 200
        // JPEG to that Uri as a camera would.
        Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        try (java.io.OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera's OK result carries no data, so the screen must find the photo at the Uri it
        // passed, not in the result intent.
        shadowOf(person).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // the crop screen reads that photo and returns the cropped square
        ShadowActivity.IntentForResult crop = shadowOf(person).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop must be started on that same output Uri. Decoding it below proves the photo
        // written there can be read back.
        assertEquals(output, crop.intent.getData());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(crop.intent.getData())) {
            assertNotNull(android.graphics.BitmapFactory.decodeStream(in));
        }
        // As with the album, the cropped 150 by 150 bitmap returns in the "data" extra.
        shadowOf(person).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createScaledBitmap(photo, 150, 150, true)));

        fillForm(person, "吃素也很快乐");
        person.findViewById(R.id.title_right_text).performClick();
        assertTrue(TestBackend.waitFor(person::isFinishing));
        String head = serverUser(uid).get("headimgurl").getAsString();
        // The same check as the album test: the uploaded head lives under /files/ as a .jpg.
        assertTrue(head, head.startsWith(AppConfig.HOST + "/files/") && head.endsWith(".jpg"));
    }

    // ---- 4. notices ----

    @Test
    public void noticesListTheKindsAndEachKindItsMessages() {
        TestLogin.signIn();
        ActivityController<FragmentActivity> host = hostMyTab();
        View my = myTab(host);
        // A new user has one unread welcome message, so the tab's notice marker shows.
        assertTrue("the welcome message is unread", shown(my, R.id.notice_texts));
        my.findViewById(R.id.mine_notice_layout).performClick();
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, next(host.get(), NoticeActivity.class)).setup().get();
        ListView kinds = list(notices, R.id.listview);
        // The count 1 + 2 is one view before the rows plus two kinds. That is why rows are read
        // from position 1: system notices at 1, praises at 2.
        assertTrue(TestBackend.waitFor(() -> kinds.getAdapter().getCount() == 1 + 2));
        assertEquals("系统通知", text(row(kinds, 1), R.id.item_notice_type_text));
        assertEquals("欢迎加入，快去发现身边的素食餐厅吧", text(row(kinds, 1), R.id.item_notice_operation_text));
        assertEquals("赞", text(row(kinds, 2), R.id.item_notice_type_text));
        // the list rebinds a row scrolled away: the praises, with none yet, keep no text of the notices
        View rebound = row(kinds, 1);
        // The praise kind has no messages yet, so binding it over the system row must clear the
        // operation and time texts, not leave the welcome text in place.
        kinds.getAdapter().getView(2, rebound, kinds);
        assertEquals("", text(rebound, R.id.item_notice_operation_text));
        assertEquals("", text(rebound, R.id.item_notice_time_text));

        // Position 1 is the system kind. Its intent carries type "1", which the message screen
        // uses to pick system messages.
        clickRow(kinds, 1);
        Intent open = next(notices, PraiseMessageActivity.class);
        assertEquals("1", open.getStringExtra("type"));
        PraiseMessageActivity messages = Robolectric.buildActivity(PraiseMessageActivity.class, open).setup().get();
        assertTrue(shows(messages.getWindow().getDecorView(), "系统消息"));
        ListView rows = list(messages, R.id.listview);
        // 1 + 1: the view before the rows plus the single welcome message.
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getCount() == 1 + 1));
        assertEquals("欢迎加入，快去发现身边的素食餐厅吧", text(row(rows, 1), R.id.item_system_notice_text));

        // read: the my tab's marker goes
        host.pause().resume();
        assertFalse(shown(my, R.id.notice_texts));
    }

    // ---- 5. my reviews and praises ----

    @Test
    public void myReviewsShowTheirPhotosAndTakeAPraise() throws Exception {
        String uid = TestLogin.signIn();
        // a review of restaurant 2 with two photos (the review screen sends this)
        String p1 = AppConfig.HOST + "/files/a1.png", p2 = AppConfig.HOST + "/files/a2.png";
        assertEquals("1", post(AppConfig.URL_SAVEUSERREVIEW, "rid", "2", "env", "5", "taste", "4", "serv", "3",
                "content", "环境清幽，素菜可口", "pics", p1 + "," + p2).get("code").getAsString());

        ActivityController<FragmentActivity> host = hostMyTab();
        myTab(host).findViewById(R.id.mine_review_layout).performClick();
        MyReviewActivity reviews = Robolectric.buildActivity(MyReviewActivity.class, next(host.get(), MyReviewActivity.class))
                .setup().get();
        ListView list = (ListView) reviews.findViewById(R.id.listview);
        // A count of 1 here is the one review, with no extra view before it, so the review is read
        // at position 0.
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 1));
        View review = row(list, 0);
        assertEquals("禅意素食", text(review, R.id.item_detail_username));
        assertEquals("环境清幽，素菜可口", text(review, R.id.detail_pinlundetail_text));
        // The rating bar reads 4. That matches both the taste score and the mean of 5, 4 and 3, so
        // either rule passes this check.
        assertEquals(4f, ((android.widget.RatingBar) review.findViewById(R.id.layout_pinlun_ratingbar)).getRating(), 0.01f);
        assertEquals("(0)", text(review, R.id.praise_num_text));
        assertEquals(serverUser(uid).get("nickname").getAsString(), text(reviews, R.id.nickname_text));

        // the photos: the second one tapped opens the pager there
        MultiImageView photos = (MultiImageView) review.findViewById(R.id.muitiimageview);
        ((LinearLayout) photos.getChildAt(0)).getChildAt(1).performClick();
        Intent pager = next(reviews, ImagePagerActivity.class);
        assertEquals(Arrays.asList(p1, p2), pager.getStringArrayListExtra("imgurls"));
        ImagePagerActivity pages = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
        // The pager opens on the tapped photo, index 1 of two, and its indicator reads "2/2".
        assertEquals(1, ((ViewPager) pages.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("2/2", text(pages, R.id.indicator));

        // a praise of the review (URL_REPLYUSERREVIEW), then taken back
        review.findViewById(R.id.praise_layout).performClick();
        assertTrue(TestBackend.waitFor(() -> "(1)".equals(text(review, R.id.praise_num_text))));
        review.findViewById(R.id.praise_layout).performClick();
        assertTrue(TestBackend.waitFor(() -> "(0)".equals(text(review, R.id.praise_num_text))));
    }

    @Test
    public void myPraisesListThePraisedRestaurants() throws Exception {
        TestLogin.signIn();
        // Restaurants 1 and 4 are praised through the app's own session; flag "1" means a praise.
        assertEquals("1", post(AppConfig.URL_DETAILPRAISE, "rid", "1", "flag", "1").get("code").getAsString());
        assertEquals("1", post(AppConfig.URL_DETAILPRAISE, "rid", "4", "flag", "1").get("code").getAsString());

        ActivityController<FragmentActivity> host = hostMyTab();
        myTab(host).findViewById(R.id.mine_praise_layout).performClick();
        MyPraiseActivity praises = Robolectric.buildActivity(MyPraiseActivity.class, next(host.get(), MyPraiseActivity.class))
                .setup().get();
        ListView list = list(praises, R.id.praise_listview);
        // 1 + 2: the view before the rows plus the two praised restaurants.
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 1 + 2));
        String first = text(row(list, 1), R.id.item_praise_text), second = text(row(list, 2), R.id.item_praise_text);
        // The order the server lists praises in is not fixed by this test, so the two names are
        // compared as a set.
        assertEquals(new java.util.HashSet<>(Arrays.asList("素心小馆", "绿野素食餐厅")),
                new java.util.HashSet<>(Arrays.asList(first, second)));
        // a row opens its restaurant
        clickRow(list, 2);
        Intent detail = next(praises, com.pelvario.meetapps.activity.NewGoodDetailActivity.class);
        // The detail intent must carry the id of whichever restaurant sits at position 2. If that
        // row reads 绿野素食餐厅 the id is "4", otherwise "1".
        assertEquals("绿野素食餐厅".equals(second) ? "4" : "1", detail.getStringExtra("tabId"));
    }

    @Test
    public void aPullUpMadeOfflineAsksForTheSamePageOnline() throws Exception {
        TestLogin.signIn();
        // eleven praised restaurants, one more than a page: the server's eight and three sent in
        for (int i = 1; i <= 11; i++) {
            // Restaurants 1 to 8 exist on the server. For i of 9 to 11 a new one is submitted, and
            // its returned fid is praised. That makes eleven praises, one more than a page of ten.
            String rid = i <= 8 ? "" + i : post(AppConfig.URL_SUBMITREST, "name", "素食小馆" + i, "address", "北京市东城区" + i + "号")
                    .getAsJsonObject("result").get("fid").getAsString();
            assertEquals("1", post(AppConfig.URL_DETAILPRAISE, "rid", rid, "flag", "1").get("code").getAsString());
        }
        MyPraiseActivity praises = Robolectric.buildActivity(MyPraiseActivity.class).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) praises.findViewById(R.id.praise_listview);
        ListView rows = pull.getRefreshableView();
        // The first page holds ten rows, so the adapter counts 1 + 10.
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getCount() == 1 + 10));
        // Selecting the last row scrolls to the end, where a pull-up is what asks for the next
        // page.
        rows.setSelection(10); // scrolled to the end
        assertTrue(TestBackend.waitFor(() -> !rows.canScrollVertically(1)));
        // The current network info is kept so that it can be put back after the offline pull.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) praises.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the pull-up must fail with the no-network toast and ask the
        // server for nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The second argument true makes this the pull-up, as the test's name says.
        HomeJobsTest.pull(pull, true);
        assertEquals(praises.getString(R.string.common_no_network_tip), ShadowToast.getTextOfLatestToast());
        // Back online, the same pull-up must fetch page two and reach 1 + 11 rows. If the failed
        // pull had moved the page counter on anyway, page three would be asked for, nothing added,
        // and the count would stay at 11.
        shadowOf(cm).setActiveNetworkInfo(online);
        HomeJobsTest.pull(pull, true);
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getCount() == 1 + 11));
    }

    // ---- 6. settings ----

    @Test
    public void settingsClearTheCacheAndCheckForAnUpdate() throws Exception {
        TestLogin.signIn();
        // A 3 KB file (3 * 1024 bytes) under the app's cache img folder, so the shown cache size
        // cannot be under 3 KB.
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "a.bin"))) {
            out.write(new byte[3 * 1024]);
        }
        ActivityController<FragmentActivity> host = hostMyTab();
        myTab(host).findViewById(R.id.mine_setting_layout).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next(host.get(), SettingActivity.class))
                .setup().get();
        // the size of the cache, with the 3 KB file in it (the images shown so far may add theirs)
        String size = text(settings, R.id.memory_text);
        // && binds tighter than ||, so this passes for any size in MB, or a size in KB of at least
        // 3.0. For example "3.00KB" passes and "2.50KB" fails.
        assertTrue(size, size.endsWith("MB") || size.endsWith("KB") && Double.parseDouble(size.replace("KB", "")) >= 3.0);
        // The settings screen shows the app's version name with a V in front.
        assertEquals("V" + BaseApplication.verName, text(settings, R.id.verson_text));

        settings.findViewById(R.id.setting_clear_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("确定要清除缓存吗？", ((TextView) popup.getContentView().findViewById(R.id.tip_content_textviews)).getText().toString());
        popup.getContentView().findViewById(R.id.tip_yes_btn).performClick();
        // Clearing runs in the background. The size text must reach exactly "0.00KB", and the file
        // must be gone.
        assertTrue(TestBackend.waitFor(() -> "0.00KB".equals(text(settings, R.id.memory_text))));
        assertFalse(new File(cache, "a.bin").exists());

        // check for an update: Bugly's Beta answers here (no update service) and the screen stays
        settings.findViewById(R.id.setting_check_version_layout).performClick();
        // The condition never holds, so this only gives the update check time, up to 500, before
        // the screen is checked to be still open.
        TestBackend.waitFor(() -> false, 500);
        assertFalse(settings.isFinishing());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        String uid = TestLogin.signIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_suggest_layout).performClick();
        ActivityController<SuggestActivity> sc = Robolectric.buildActivity(SuggestActivity.class, next(settings, SuggestActivity.class)).setup();
        SuggestActivity suggest = sc.get();
        EditText field = (EditText) suggest.findViewById(R.id.suggest_text);

        // only spaces: refused before anything is sent
        field.setText("   ");
        // The counter counts the text without its outer spaces. Three spaces leave all 150
        // characters.
        assertEquals("剩余150字", text(suggest, R.id.num_text));
        suggest.findViewById(R.id.title_right_text).performClick();
        // Blank text is refused with a toast before any request is made, so the screen stays open.
        assertEquals("请留下您的意见", ShadowToast.getTextOfLatestToast());
        TestBackend.waitFor(() -> false, 300);
        assertFalse(suggest.isFinishing());

        field.setText(" 希望多收录一些上海的素食餐厅 ");
        // The text has 14 characters between its outer spaces, so the counter reads 150 - 14 =
        // 136.
        assertEquals("剩余136字", text(suggest, R.id.num_text));
        suggest.findViewById(R.id.title_right_text).performClick();
        assertTrue(TestBackend.waitFor(suggest::isFinishing));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // the server thanks the user with a system message
        JsonObject msgs = post(AppConfig.URL_MESSAGELISTINFO, "type", "1", "page", "1");
        assertTrue(msgs.toString(), msgs.toString().contains("感谢您的反馈"));
        assertEquals(uid, sp.getString("userId", ""));
        sc.pause().stop().destroy();
        // Destroying the screen must unregister it from the default EventBus, or the bus would
        // keep the finished activity.
        assertFalse(de.greenrobot.event.EventBus.getDefault().isRegistered(suggest));
    }

    @Test
    public void aboutShowsTheAppVersionAndTheServersContacts() throws Exception {
        TestLogin.signIn();
        ActivityController<FragmentActivity> host = hostMyTab();
        myTab(host).findViewById(R.id.mine_about_layout).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next(host.get(), AboutActivity.class)).setup().get();
        // The expected contacts come from the same version-info endpoint the about screen calls,
        // so the test does not fix any phone number or address.
        JsonObject server = post(AppConfig.URL_VERSIONINFO, "app_code", "1", "version_type", "1").getAsJsonObject("result");
        // The telephone row may have a label in front, so only its end is compared.
        assertTrue(TestBackend.waitFor(() -> text(about, R.id.tele_text).endsWith(server.get("telephone").getAsString())));
        assertEquals("版本号：V" + BaseApplication.verName, text(about, R.id.verson_text));
        assertEquals("电子邮箱：" + server.get("email").getAsString(), text(about, R.id.email_text));
    }

    @Test
    public void afterSignOutTheMyTabAsksToSignInAgain() throws Exception {
        TestLogin.signIn();
        // The session id is kept to show afterwards that the server no longer accepts it.
        String oldSid = sp.getString("sid", "");
        ActivityController<FragmentActivity> host = hostMyTab();
        View my = myTab(host);
        assertTrue(shown(my, R.id.logining_layout));
        my.findViewById(R.id.mine_setting_layout).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next(host.get(), SettingActivity.class))
                .setup().get();

        settings.findViewById(R.id.exit_text).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tip_yes_btn).performClick();
        assertTrue(TestBackend.waitFor(settings::isFinishing));
        // Sign-out writes LoginStatus "false" and empty userId and sid. The default "x" makes sure
        // the keys are stored as empty, not missing.
        assertEquals("false", sp.getString("LoginStatus", ""));
        assertEquals("", sp.getString("userId", "x"));
        assertEquals("", sp.getString("sid", "x"));
        // the old session is gone on the server too
        JsonObject answer = new JsonParser().parse(TestBackend.post(AppConfig.URL_MYREVIEWURL, "sid", oldSid)).getAsJsonObject();
        assertEquals("404", answer.get("code").getAsString());

        // The tab's resume path must notice the sign-out and go back to the guest layout. Its
        // profile row then leads to the sign-in screen again.
        host.pause().resume();
        assertTrue(shown(my, R.id.no_login_text));
        assertFalse(shown(my, R.id.logining_layout));
        my.findViewById(R.id.mine_personal_layout).performClick();
        next(host.get(), WxLoginActivity.class);
    }

    @Test
    public void aSignOutTheServerRefusesIsToldAndLeavesTheScreenBright() throws Exception {
        TestLogin.signIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // back closes the clear-cache question
        settings.findViewById(R.id.setting_clear_layout).performClick();
        PopupWindow clear = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The clear-cache popup dims the screen to about 0.5.
        assertEquals(0.5f, settings.getWindow().getAttributes().alpha, 0.01f);
        View popupRoot = clear.getContentView().getRootView();
        // Key events reach the popup only once its root view is attached to a window, so the test
        // waits for that first.
        assertTrue(TestBackend.waitFor(popupRoot::isAttachedToWindow));
        // A full back press is sent, down then up, to the popup's root. It must close the popup
        // and bring the alpha back to 1.
        popupRoot.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        popupRoot.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(clear.isShowing());
        assertEquals(1f, settings.getWindow().getAttributes().alpha, 0.01f);

        // The session is ended on the server first, so the app's own logout request below is
        // refused.
        post(AppConfig.URL_LOGOUT); // the session ended on another phone
        settings.findViewById(R.id.exit_text).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tip_yes_btn).performClick();
        assertTrue(TestBackend.waitFor(() -> !popup.isShowing()));
        // A refused sign-out only shows the sign-in prompt. The popup closes, the dimming is
        // undone and the settings screen stays open.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1f, settings.getWindow().getAttributes().alpha, 0.01f);
        assertFalse(settings.isFinishing());
    }

    // ---- rules of these screens ----

    @Test
    public void theProfileIsNotSavedWithoutAgeOrTag() throws Exception {
        String uid = TestLogin.signIn();
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        assertTrue(TestBackend.waitFor(() -> !text(person, R.id.person_name_text).isEmpty()));
        // A new user has no age, shown as "未设置".
        assertEquals("未设置", text(person, R.id.personal_age_text));
        person.findViewById(R.id.title_right_text).performClick();
        // With age unset, the save is refused with the age toast before anything else is checked.
        assertEquals("请选择年龄", ShadowToast.getTextOfLatestToast());
        // Age index 3 and years index 0 are picked. The next refusal then names the preference,
        // the check that comes after age.
        pick(person, R.id.personal_age_layout, 3);
        pick(person, R.id.personal_year_layout, 0);
        person.findViewById(R.id.title_right_text).performClick();
        assertEquals("请选择素食偏好", ShadowToast.getTextOfLatestToast());
        pick(person, R.id.personal_good_layout, 2);
        // With age and preference set, the save is still refused while the tag is empty.
        person.findViewById(R.id.title_right_text).performClick();
        assertEquals("请选择个人标签", ShadowToast.getTextOfLatestToast());
        TestBackend.waitFor(() -> false, 300);
        assertFalse(person.isFinishing());
        // None of the refused saves reached the server: the user's age is still empty there.
        assertEquals("", serverUser(uid).get("age").getAsString());
    }

    @Test
    public void tagSearchShowsMatchesOrTheEmptyView() {
        TestLogin.signIn();
        // The tag screen is opened with the user's current tag as the currentFlag extra, and its
        // header shows it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalTagActivity.class).putExtra("currentFlag", "吃素也很快乐");
        PersonalTagActivity tags = Robolectric.buildActivity(PersonalTagActivity.class, intent).setup().get();
        assertEquals("当前标签：吃素也很快乐", text(tags, R.id.current_tag));
        ListView all = (ListView) tags.findViewById(R.id.listview_all);
        // The full list holds 6 entries once loaded.
        assertTrue(TestBackend.waitFor(() -> all.getAdapter().getCount() == 6));
        EditText search = (EditText) tags.findViewById(R.id.et_search);

        // Typing into the search field filters at once, with no button press. While there are
        // matches, the result list replaces the full list.
        search.setText("饮食");
        ListView result = (ListView) tags.findViewById(R.id.listview_search_result);
        assertTrue(result.isShown());
        assertFalse(all.isShown());
        // The result list counts 2, and the one match checked here is read at position 1.
        assertEquals(2, result.getAdapter().getCount());
        assertEquals("清淡饮食，心境平和", text(row(result, 1), R.id.item_name_text));

        // No tag matches this text, so the empty view shows in place of both lists.
        search.setText("火锅");
        assertTrue(tags.findViewById(R.id.empty_view).isShown());
        assertFalse(result.isShown());

        // The clear button empties the search, brings back the full list and hides itself.
        tags.findViewById(R.id.iv_search_clear).performClick();
        assertTrue(all.isShown());
        assertFalse(tags.findViewById(R.id.empty_view).isShown());
        assertFalse(tags.findViewById(R.id.iv_search_clear).isShown());

        // Choosing position 1 of the full list finishes the screen with RESULT_OK and that tag in
        // the "data" extra.
        clickRow(all, 1);
        assertTrue(tags.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tags).getResultCode());
        assertEquals("吃素也很快乐", shadowOf(tags).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void aWeChatSignInWithoutASuccessfulAnswerStoresNothing() {
        // WeChat answers the sign-in with a refusal (errCode -4): nothing is fetched or stored
        ActivityController<WxLoginActivity> login = Robolectric.buildActivity(WxLoginActivity.class).setup();
        // The WeChat screen starts an intent for the answer. The test changes that intent instead
        // of answering through the backend.
        login.get().findViewById(R.id.login_image).performClick();
        Intent answer = shadowOf(login.get()).getNextStartedActivity();
        // _wxapi_baseresp_errcode is the key the WeChat SDK reads the answer's error code from. -4
        // is a refusal, not a success.
        answer.putExtra("_wxapi_baseresp_errcode", -4);
        com.pelvario.meetapps.wxapi.WXEntryActivity entry = Robolectric.buildActivity(
                com.pelvario.meetapps.wxapi.WXEntryActivity.class, answer).setup().get();
        // The answer screen closes itself at once and shows the failure toast.
        assertTrue(entry.isFinishing());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        TestBackend.waitFor(() -> false, 500);
        // Given time, still nothing is stored. The default "false" passes whether the key is
        // missing or stored as "false".
        assertEquals("false", sp.getString("LoginStatus", "false"));
        assertEquals("", sp.getString("userId", ""));
    }

    // ---- helpers ----

    /** The my tab (MyFragment) in a plain FragmentActivity, shown and resumed. */
    private static ActivityController<FragmentActivity> hostMyTab() {
        // setup brings the activity to the resumed state. commitNow adds the tab at once under the
        // tag "my", which myTab looks it up by.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment(), "my").commitNow();
        // The condition already holds, so this is called only for any waiting it does before the
        // tab is used.
        TestBackend.waitFor(() -> true);
        return host;
    }

    private static View myTab(ActivityController<FragmentActivity> host) {
        // The view of the fragment added under "my"; it is null if hostMyTab was not used on this
        // host.
        return host.get().getSupportFragmentManager().findFragmentByTag("my").getView();
    }

    /** The activity that a screen started last, which must be of the given class. */
    private static boolean shown(View root, int id) {
        // A view counts as shown only when it and every View ancestor are VISIBLE. The walk stops
        // at the first parent that is not a View. A missing id leaves v null, skips the loop and
        // returns false.
        View v = root.findViewById(id);
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return v != null;
    }

    private static String text(Activity a, int id) {
        // Reads from the window's decor view, so ids anywhere in the activity's window are found.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // The id must name a TextView under root. A missing id or another view type fails the cast
        // or the call with an exception, not with false.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** True when a shown TextView under root reads text. */
    static boolean shows(View root, String text) {
        // A hidden view hides its whole subtree, so the search stops at the first view that is not
        // VISIBLE.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The text must match in full; a text that only contains it does not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ListView list(Activity a, int pullToRefreshId) {
        // The id must name a PullToRefreshListView; the returned ListView is the one inside it
        // that holds the adapter.
        return ((PullToRefreshListView) a.findViewById(pullToRefreshId)).getRefreshableView();
    }

    /** The row view at an adapter position, as the list draws it. */
    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // A new view is made for each call, with no convertView. It is not the view on screen, so
        // clicks on it go to whatever listeners the adapter set when making it.
        return adapter.getView(position, null, list);
    }

    private static void clickRow(ListView list, int position) {
        // The position passed is the adapter position, counting any view before the rows, and the
        // id comes from the adapter at that position.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** Opens a row's picker and confirms the option at index. */
    private static void pick(Activity screen, int rowId, int index) {
        screen.findViewById(rowId).performClick();
        // The row's click must open a dialog right away, and the newest dialog is taken to be its
        // picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        // The first NumberPicker found depth first is set to the index, and the button reading
        // "确定" confirms it. If no such button exists, findText returns null and the click throws.
        find(root, NumberPicker.class).setValue(index);
        findText(root, "确定").performClick();
        assertFalse(dialog.isShowing());
    }

    /** Sets sex 女, age 80后, preference 净素(不含五辛), years 1-3年 and the tag through PersonalTagActivity. */
    private static void fillForm(PersonActivity person, String tag) {
        // The indexes give 女, 80后, 净素(不含五辛) and 1-3年, which reach the server as sex "2", age "80",
        // vegan_level "3" and vegan_age "2".
        pick(person, R.id.personal_sex_layout, 1);
        pick(person, R.id.personal_age_layout, 2);
        pick(person, R.id.personal_good_layout, 0);
        pick(person, R.id.personal_year_layout, 1);
        assertEquals("女", text(person, R.id.personal_sex_text));
        assertEquals("80后", text(person, R.id.personal_age_text));

        person.findViewById(R.id.personal_flag_layout).performClick();
        // The tag row starts the tag screen for a result. Its intent is built into a real screen
        // so the result can be handed back.
        ShadowActivity.IntentForResult open = shadowOf(person).getNextStartedActivityForResult();
        assertEquals(PersonalTagActivity.class.getName(), open.intent.getComponent().getClassName());
        PersonalTagActivity tags = Robolectric.buildActivity(PersonalTagActivity.class, open.intent).setup().get();
        ListView all = (ListView) tags.findViewById(R.id.listview_all);
        assertTrue(TestBackend.waitFor(() -> all.getAdapter().getCount() > 0));
        ((EditText) tags.findViewById(R.id.et_search)).setText(tag.substring(0, 2));
        ListView result = (ListView) tags.findViewById(R.id.listview_search_result);
        int at = -1;
        // Every row is compared, so if the tag were listed twice the last match would be picked.
        for (int i = 0; i < result.getAdapter().getCount(); i++) {
            if (tag.equals(text(row(result, i), R.id.item_name_text))) {
                at = i;
            }
        }
        assertTrue("the tag is found", at >= 0);
        clickRow(result, at);
        assertTrue(tags.isFinishing());
        // The tag screen's own result code and intent are handed back to the profile, as the
        // framework would on return. The profile then shows the chosen tag.
        shadowOf(person).receiveResult(open.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals(tag, text(person, R.id.person_flag_text));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth first, the root itself first. The first view of the type is returned, or null if
        // there is none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View root, String text) {
        // Depth first, like find; the first TextView whose whole text matches is returned, or
        // null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user as the server has it (URL_GETUSERINFO). */
    private static JsonObject serverUser(String uid) throws Exception {
        // This read goes through TestBackend.post, not appPost. The server must answer code "1",
        // and its result object is returned.
        JsonObject answer = new JsonParser().parse(TestBackend.post(AppConfig.URL_GETUSERINFO, "uid", uid)).getAsJsonObject();
        assertEquals("1", answer.get("code").getAsString());
        return answer.getAsJsonObject("result");
    }

    private static JsonObject post(String url, String... kv) {
        // The key-value pairs go through TestBackend.appPost, and the answer is parsed as a JSON
        // object; an answer that is not an object throws.
        return new JsonParser().parse(TestBackend.appPost(url, kv)).getAsJsonObject();
    }
}
