/*
 * Robolectric tests that drive the launch, first-run guide, home tab, banner, city choice, review
 * and splash screens against the local backend that TestBackend starts. setUp starts the backend
 * and clears the tab fragments' static self-references before each test. The helpers post form
 * requests, read bound adapter rows, search view trees, lay out and draw screens, fake pull
 * gestures and tap filter options while counting list reloads. Each test acts through performClick
 * or receiveResult, then polls with TestBackend.waitFor until the asynchronous loads settle. Most
 * expected lists are fetched from the backend with the params the screen should send, so the
 * assertions do not depend on its fixed data.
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
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelvario.meetapps.activity.AdvertisementActivity;
import com.pelvario.meetapps.activity.ChooseAddressActivity;
import com.pelvario.meetapps.activity.ChooseCityActivity;
import com.pelvario.meetapps.activity.ChooseCitySecActivity;
import com.pelvario.meetapps.activity.MainTabActivity;
import com.pelvario.meetapps.activity.NewGoodDetailActivity;
import com.pelvario.meetapps.activity.SplashActivity;
import com.pelvario.meetapps.activity.WaitReviewActivity;
import com.pelvario.meetapps.activity.WelcomeActivity;
import com.pelvario.meetapps.adapter.DiningClassAdapter;
import com.pelvario.meetapps.adapter.DistanceListAdapter;
import com.pelvario.meetapps.adapter.SortAdapter;
import com.pelvario.meetapps.fragment.HomeFragment;
import com.pelvario.meetapps.fragment.MyFragment;
import com.pelvario.meetapps.fragment.NewHomeFragment;
import com.pelvario.meetapps.fragment.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Issue 5: launch, first-run guide, home tab and choosing a city. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() throws Exception {
        // raw calls start again for each request to get the base address it prepends to a path, so
        // this first call is not the only one.
        TestBackend.start();
        // the tabs' fragments are kept in static fields: each test starts with new ones, as a new process does
        for (Class<?> c : new Class<?>[]{HomeFragment.class, SearchFragment.class, MyFragment.class}) {
            // Only a static field whose type is the class itself is cleared, such as a
            // HomeFragment field inside HomeFragment; other static state survives between tests.
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    // The fields may be private, so access is forced; set with a null target works
                    // because the field is static.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    // ---- helpers ----

    /** Posts to the backend replacement as the app does; its whole answer. */
    static JsonObject raw(String path, String... kv) {
        // The pairs in kv alternate key and value, and only values are URL-encoded:
        // raw("/rest/list", "page", "1", "num", "8") sends the body "page=1&num=8". An odd count
        // makes kv[i + 1] run past the end, and that error is wrapped below like any other.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.start() + path).openConnection();
            // Turning on output and writing a body makes HttpURLConnection send the request as a
            // POST even though no method is set.
            c.setDoOutput(true);
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.toString().getBytes("UTF-8"));
            }
            // The whole answer must be one JSON object; an array or plain value makes
            // getAsJsonObject throw, which is wrapped as well.
            return new JsonParser().parse(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            // Network and parse failures become unchecked, so tests and waitFor lambdas can call
            // these helpers without a throws clause.
            throw new IllegalStateException(e);
        }
    }

    static JsonElement server(String path, String... kv) {
        // JsonObject.get gives null when there is no "result" member, so callers that go on to
        // read an array or object fail there.
        return raw(path, kv).get("result");
    }

    /** The names of the restaurants that the server lists for these params. */
    static List<String> serverNames(String... kv) {
        List<String> out = new ArrayList<>();
        // The result must be an array of objects that each have a "name"; the order of names is
        // the server's order, which is what tests compare against.
        for (JsonElement e : server("/rest/list", kv).getAsJsonArray()) {
            out.add(e.getAsJsonObject().get("name").getAsString());
        }
        return out;
    }

    /** The row texts (view id) of a list, bound by its own adapter. */
    static List<String> rows(ListAdapter adapter, int textId) {
        List<String> out = new ArrayList<>();
        // Each row is bound fresh with a null convertView and a null parent, so the adapter must
        // cope with having no parent.
        for (int i = 0; i < adapter.getCount(); i++) {
            // A negative view type, which Android uses for headers, footers and ignored rows,
            // marks a row that is not data and is left out.
            if (adapter.getItemViewType(i) >= 0) {
                out.add(((TextView) adapter.getView(i, null, null).findViewById(textId)).getText().toString());
            }
        }
        return out;
    }

    /**
     * Depth-first, pre-order search: the root is tested first, then each child subtree in index
     * order, and the first match wins. It returns null when nothing matches. The cast is
     * unchecked, so a wrong target type fails only at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Predicate<View> p) {
        if (p.test(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), p);
                if (v != null) {
                    return (T) v;
                }
            }
        }
        return null;
    }

    static ListView listWith(View root, Class<?> adapterClass) {
        // Drop-down filter lists are told apart by their adapter's class, and the first ListView
        // in tree order whose adapter is such an instance is returned.
        return find(root, v -> v instanceof ListView && adapterClass.isInstance(((ListView) v).getAdapter()));
    }

    /** Lays the screen out at a phone's size (pagers make their pages then). */
    static void layout(Activity a) {
        // Callers lay out again after each change they assert on, such as a page switch or new
        // rows, so that getLeft, getScrollX and getChildCount are current.
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
    }

    /** A finger dragging the view down (pull-down) or up at its end (pull-up). */
    static void pull(PullToRefreshBase<?> v, boolean up) {
        // For a pull-up the inner view is scrolled far past any content first, so it sits at its
        // end when the drag starts.
        if (up) {
            v.getRefreshableView().scrollTo(0, 1_000_000);
        }
        long t = SystemClock.uptimeMillis();
        // Trace: a pull-down starts at y 100 and moves 70 px every 10 ms to 800, lifting there at
        // 120 ms; a pull-up starts at 900 and moves the same way up to 200. The x stays at 50.
        float y = up ? 900 : 100;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, y + (up ? -70 : 70) * i, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y + (up ? -700 : 700), 0));
    }

    static ActivityController<MainTabActivity> home() {
        // setup runs create, start and resume, so the first page request has been sent; the list
        // count above zero shows that page has been bound.
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        final ListView list = (ListView) main.get().findViewById(R.id.home_listview);
        // A false from waitFor means the list never filled, which fails the test here rather than
        // in a later comparison.
        assertTrue("the home list filled", TestBackend.waitFor(() -> list.getAdapter().getCount() > 0));
        return main;
    }

    static ListView homeList(Activity a) {
        return (ListView) a.findViewById(R.id.home_listview);
    }

    static List<String> homeNames(Activity a) {
        return rows(homeList(a).getAdapter(), R.id.item_theme_text);
    }

    /** Taps row i of a drop-down filter (its list's adapter class) of the home tab and waits for the reload. */
    static void filter(Activity a, Class<?> adapterClass, int i) {
        ListView l = listWith(a.getWindow().getDecorView(), adapterClass);
        final ListAdapter before = homeList(a).getAdapter();
        // The count sits in an array so the anonymous observer can change it.
        final int[] changed = {0};
        // The observer is attached to the home adapter as it is before the tap; if the screen set
        // a new adapter instead, this one would not be notified and the wait would fail.
        before.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0]++;
            }
        });
        l.getAdapter().getView(i, null, l).findViewById(R.id.textview).performClick();
        // Waiting for two change notifications instead of one keeps the wait from ending at the
        // first change, before the reloaded rows are in.
        assertTrue(TestBackend.waitFor(() -> changed[0] >= 2));
    }

    static Bitmap draw(View v) {
        // Each side is at least 1 px because createBitmap rejects a zero width or height, which is
        // what an unmeasured view reports.
        Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** The intent of the next screen started for a result. */
    static Intent forResult(Activity a) {
        // The entry is taken off the shadow's queue, so each screen started for a result can be
        // read once; with none started this throws.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    // ---- jobs ----

    @Test
    public void theGuidesLastPageGoesOnIntoTheApp() {
        // setup has run the whole start-up, so the pager already has its adapter.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager_guide);
        // The guide has four pages, so index 3 below is the last.
        assertEquals(4, pager.getAdapter().getCount());
        View dots = welcome.findViewById(R.id.indicator_guide);
        layout(welcome);
        Bitmap first = draw(dots);
        // Jumping without smooth scrolling sets the page at once, and laying out again redraws the
        // indicator for it before the second drawing.
        pager.setCurrentItem(3, false);
        layout(welcome);
        assertFalse("the dots follow the page", first.sameAs(draw(dots)));
        // isShown is required because the button may exist on other pages while hidden; only the
        // visible one counts.
        View start = find(pager, v -> v.getId() == R.id.guide_start_btn && v.isShown());
        assertNotNull("only the last page shows the start button", start);
        start.performClick();
        // next checks that the main tab screen was started, and the guide must also finish so back
        // does not return to it.
        next(welcome, MainTabActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aGuestSeesTheHomeListFromTheServer() {
        ActivityController<MainTabActivity> controller = home();
        MainTabActivity main = controller.get();
        // A guest's first page holds 8 rows, the same as the server's page 1 with num 8.
        assertEquals(serverNames("page", "1", "num", "8"), homeNames(main));
        View row = homeList(main).getAdapter().getView(0, null, null);
        assertTrue(((TextView) row.findViewById(R.id.item_score_text)).getText().toString().endsWith("分"));
        assertTrue(((TextView) row.findViewById(R.id.item_num_text)).getText().toString().startsWith("/人均"));
        // no position, so no distance is known or shown
        assertEquals("", ((TextView) row.findViewById(R.id.item_distance_text)).getText().toString());
        // Tearing the screen down must unregister it from EventBus, or events would still reach a
        // destroyed activity.
        controller.pause().stop().destroy();
        assertFalse(de.greenrobot.event.EventBus.getDefault().isRegistered(main));
    }

    @Test
    public void pullUpAddsTheNextPageAndAFilterReloads() {
        // Page 2 is only non-empty with more than 8 restaurants; a num of 100 counts them, and
        // when there are too few one more is sent in through a login with an empty wx_id and its
        // sid.
        if (serverNames("num", "100").size() <= 8) { // a ninth restaurant, sent in as a diner does
            JsonElement login = server("/user/login", "login_type", "1", "wx_id", "");
            String sid = login.getAsJsonObject().get("sid").getAsString();
            server("/rest/submit", "sid", sid, "name", "第九家素菜馆", "address", "南京市玄武区中山路1号", "chunsu", "2");
        }
        MainTabActivity main = home().get();
        layout(main);
        PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) main.findViewById(R.id.pull_refresh_scrollview);
        // Pulling up appends page 2, so the list must equal page 1 followed by page 2, in that
        // order.
        pull(scroll, true);
        assertTrue(TestBackend.waitFor(() -> homeList(main).getAdapter().getCount() > 8));
        List<String> two = serverNames("page", "1", "num", "8");
        two.addAll(serverNames("page", "2", "num", "8"));
        assertEquals(two, homeNames(main));
        // Pulling down replaces the rows with page 1 instead of adding to them, so the wait ends
        // only when the names equal page 1 alone.
        pull(scroll, false); // page 1 again
        assertTrue(TestBackend.waitFor(() -> homeNames(main).equals(serverNames("page", "1", "num", "8"))));
        // a pull without a network only tells so; the filter below still loads
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved and put back after the pull, so the filter below loads
        // normally.
        android.net.NetworkInfo on = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(scroll, false);
        shadowOf(cm).setActiveNetworkInfo(on);

        filter(main, DiningClassAdapter.class, 2); // 纯素（含五辛）: type 1, from page 1 again
        // The filter adds type 1 and restarts from page 1, so no rows from page 2 remain.
        assertEquals(serverNames("type", "1", "page", "1", "num", "8"), homeNames(main));
    }

    @Test
    public void aTypeTwoBannerOpensItsPageUnderItsTitle() {
        MainTabActivity main = home().get();
        View banner = main.findViewById(R.id.banner);
        // The banner's pages exist only once its images are in, so the test waits for an ImageView
        // in it before laying out.
        assertTrue(TestBackend.waitFor(() -> find(banner, v -> v instanceof android.widget.ImageView) != null));
        layout(main);
        ViewPager pager = find(banner, v -> v instanceof ViewPager);
        // The page on screen is the pager child whose left edge equals the pager's scroll offset;
        // other pages sit one pager width away.
        View current = find(pager, v -> v.getParent() == pager && v.getLeft() == pager.getScrollX());
        current.performClick();
        Intent ad = next(main, AdvertisementActivity.class);
        JsonElement first = server("/app/banner").getAsJsonArray().get(0);
        // The first banner must be of type 2, the type that opens a page, or the asserts below
        // test a different kind.
        assertEquals("2", first.getAsJsonObject().get("type").getAsString());
        // The advertisement screen is built from the started intent, so the title and web address
        // come only through that intent's extras.
        AdvertisementActivity page = Robolectric.buildActivity(AdvertisementActivity.class, ad).setup().get();
        assertEquals(first.getAsJsonObject().get("title").getAsString(),
                ((TextView) page.findViewById(R.id.title_center_textview)).getText().toString());
        assertEquals(first.getAsJsonObject().get("data").getAsString(),
                shadowOf((android.webkit.WebView) page.findViewById(R.id.advertisement_webview)).getLastLoadedUrl());
    }

    @Test
    public void aRowOpensTheRestaurantWithItsRid() {
        MainTabActivity main = home().get();
        ListView list = homeList(main);
        // Position 1 and id 1 are passed with a freshly bound row, which makes the click land on
        // the second restaurant.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent detail = next(main, NewGoodDetailActivity.class);
        JsonElement second = server("/rest/list", "page", "1", "num", "8").getAsJsonArray().get(1);
        // The detail screen gets the restaurant's rid under the extra key "tabId".
        assertEquals(second.getAsJsonObject().get("rid").getAsString(), detail.getStringExtra("tabId"));
    }

    @Test
    public void theLocationSetsTheCityAndPositionOfTheList() {
        MainTabActivity main = home().get();
        Context app = RuntimeEnvironment.getApplication();
        // The location permissions must be granted before the fix is read, or the screen would not
        // get it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9137);
        // The position is then sent as longitude before latitude: "116.4034,39.9137".
        here.setLongitude(116.4034);
        here.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        // The city name travels in the location's extras under "city", and that is what the city
        // label shows.
        extras.putString("city", "北京");
        here.setExtras(extras);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // the location is asked again every 2 s until there is a fix
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        TextView city = (TextView) main.findViewById(R.id.index_city_text);
        assertEquals("北京", city.getText().toString());
        final List<String> expected = serverNames("city", "北京", "position", "116.4034,39.9137", "page", "1", "num", "8");
        assertTrue(TestBackend.waitFor(() -> homeNames(main).equals(expected)));
        // with a position the rows show the distance; the 5 km filter keeps the near ones
        assertTrue(rows(homeList(main).getAdapter(), R.id.item_distance_text).get(0).length() > 0);
        // Index 1 of the distance list adds radius 5000 to the query, with the same position.
        filter(main, DistanceListAdapter.class, 1);
        assertEquals(serverNames("radius", "5000", "position", "116.4034,39.9137", "page", "1", "num", "8"), homeNames(main));

        // a city whose restaurant has no place or price: the rows shown are rebound without the old ones
        String sid = server("/user/login", "login_type", "1", "wx_id", "").getAsJsonObject().get("sid").getAsString();
        // System.nanoTime in the name gives each run a new restaurant rather than a duplicate of
        // an earlier one.
        server("/rest/submit", "sid", sid, "name", "无坐标素食" + System.nanoTime(), "address", "南京市玄武区珠江路2号", "chunsu", "2");
        layout(main);
        // This row still shows a distance before the switch, so an empty field after the switch
        // shows the row was rebound, not left as it was.
        assertTrue(((TextView) homeList(main).getChildAt(0).findViewById(R.id.item_distance_text)).getText().length() > 0);
        main.findViewById(R.id.index_city_layout).performClick();
        // The city chooser is not run here; the result it would return is fed straight back to the
        // tab.
        shadowOf(main).receiveResult(forResult(main), Activity.RESULT_OK, new Intent().putExtra("city", "南京"));
        final List<String> nanjing = serverNames("city", "南京", "position", "116.4034,39.9137", "page", "1", "num", "8");
        assertTrue(TestBackend.waitFor(() -> homeNames(main).equals(nanjing)));
        layout(main);
        View row = homeList(main).getChildAt(0);
        assertEquals("", ((TextView) row.findViewById(R.id.item_distance_text)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.item_num_text)).getText().toString());
    }

    @Test
    public void aChosenCityComesBackToTheHomeTabAndChangesItsList() {
        MainTabActivity main = home().get();
        main.findViewById(R.id.index_city_layout).performClick();
        Intent started = forResult(main);
        // Tapping the city label starts the city chooser for a result.
        assertEquals(ChooseCityActivity.class.getName(), started.getComponent().getClassName());
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, started).setup().get();
        ListView cities = (ListView) choose.findViewById(R.id.listview_all_city);
        // More than the two fixed rows means the province rows have loaded.
        assertTrue(TestBackend.waitFor(() -> cities.getAdapter().getCount() > 2));
        // rows 0 and 1 are the location and the hot cities; a province row opens its cities
        int sichuan = cities.getAdapter().getCount();
        // Counting down from getCount, the loop stops at the last row whose item equals 四川; it
        // relies on that province being in the list.
        while (!"四川".equals(cities.getAdapter().getItem(--sichuan))) {
        }
        // A null view is enough, since the item click is handled from the position.
        cities.performItemClick(null, sichuan, sichuan);
        Intent sec = forResult(choose);
        ChooseCitySecActivity second = Robolectric.buildActivity(ChooseCitySecActivity.class, sec).setup().get();
        assertEquals("四川", ((TextView) second.findViewById(R.id.title_center_textview)).getText().toString());
        ListView secList = (ListView) second.findViewById(R.id.listview_all_city);
        assertEquals("成都", secList.getAdapter().getItem(0));
        secList.performItemClick(null, 0, 0);
        // Each screen's result is passed back by hand: the second screen's result goes to the
        // chooser, which must then finish carrying 成都 on.
        shadowOf(choose).receiveResult(sec, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        assertTrue(choose.isFinishing());
        assertEquals("成都", shadowOf(choose).getResultIntent().getStringExtra("city"));

        // The chooser's result is then handed to the tab as the answer to the intent it started,
        // closing the chain.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("成都", ((TextView) main.findViewById(R.id.index_city_text)).getText().toString());
        final List<String> expected = serverNames("city", "成都", "page", "1", "num", "8");
        // Only the city goes into the query; no position was set, so none is sent.
        assertTrue(TestBackend.waitFor(() -> homeNames(main).equals(expected)));
    }

    @Test
    public void theWaitingReviewsOpenTheReviewScreen() {
        MainTabActivity main = home().get();
        main.findViewById(R.id.index_add_layout).performClick();
        // The add button opens a popup window, which is read from the application shadow as the
        // latest one.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.home_review_layout).performClick();
        // Tapping the review entry must close the popup before the next screen starts.
        assertTrue(!pop.isShowing());
        WaitReviewActivity wait = Robolectric.buildActivity(WaitReviewActivity.class, next(main, WaitReviewActivity.class)).setup().get();
        assertEquals("待点评", ((TextView) wait.findViewById(R.id.title_center_textview)).getText().toString());
        // The review list sits in a pull-to-refresh wrapper, so the inner ListView is what holds
        // the adapter.
        ListView list = ((PullToRefreshBase<ListView>) wait.findViewById(R.id.review_listview)).getRefreshableView();
        // The review button of the second row starts the review-writing screen, checked by its
        // class name.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_review_text).performClick();
        Intent review = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.pelvario.meetapps.activity.SubmitReviewActivity", review.getComponent().getClassName());
    }

    @Test
    public void theOtherHomeFormWorksWhenHosted() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views can be found as soon as it
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewHomeFragment()).commitNow();
        PullToRefreshBase<ListView> list = (PullToRefreshBase<ListView>) host.findViewById(R.id.home_listview);
        // This list has a header, so its adapter is a HeaderViewListAdapter and the rows are read
        // from the wrapped adapter; its page holds 10 rows.
        assertTrue(TestBackend.waitFor(() -> list.getRefreshableView().getAdapter().getCount() > 1));
        assertEquals(serverNames("page", "1", "num", "10"), rows(((android.widget.HeaderViewListAdapter)
                list.getRefreshableView().getAdapter()).getWrappedAdapter(), R.id.item_theme_text));
        ViewPager pager = (ViewPager) host.findViewById(R.id.home_view_pager);
        assertTrue(TestBackend.waitFor(() -> pager.getAdapter().getCount() > 0));
        layout(host);
        // As with the banner, the image on screen is the one whose page's left edge equals the
        // pager's scroll offset.
        find(pager, v -> v.getId() == R.id.img_item_imageview && ((View) v.getParent()).getLeft() == pager.getScrollX()).performClick();
        next(host, AdvertisementActivity.class);

        // an answer other than "1" (the server no longer knows the stored user) ends the pull; the filters load after it
        android.content.SharedPreferences sp = com.pelvario.meetapps.base.BaseApplication.getInstance().getSp();
        // An unknown user id is stored before the pull, and an empty one is stored after, so the
        // filter loads below run without it.
        sp.edit().putString("userId", "no-such-user").commit();
        pull(list, false);
        // The pull ends when its loading dialog is hidden.
        assertTrue(TestBackend.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        sp.edit().putString("userId", "").commit();
        // A supplier rereads the rows on each poll, since the adapter's contents change after a
        // filter tap.
        java.util.function.Supplier<List<String>> names = () -> rows(((android.widget.HeaderViewListAdapter)
                list.getRefreshableView().getAdapter()).getWrappedAdapter(), R.id.item_theme_text);
        ListView types = listWith(host.getWindow().getDecorView(), DiningClassAdapter.class);
        types.getAdapter().getView(3, null, types).findViewById(R.id.textview).performClick(); // 蛋奶素: type 0
        final List<String> eggAndMilk = serverNames("type", "0", "page", "1", "num", "10");
        assertTrue(TestBackend.waitFor(() -> eggAndMilk.equals(names.get())));
        ListView distances = listWith(host.getWindow().getDecorView(), DistanceListAdapter.class);
        distances.getAdapter().getView(2, null, distances).findViewById(R.id.textview).performClick(); // 10 km, no position: none
        // Without a position a 10 km radius matches nothing, so the list must end up empty.
        assertTrue(TestBackend.waitFor(() -> names.get().isEmpty()));
    }

    @Test
    public void theReviewTabShowsItsSampleReviews() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The sample reviews are read right after commitNow without waiting, so they are bound
        // while the fragment is being set up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.pelvario.meetapps.fragment.ReviewFragment()).commitNow();
        ListView list = ((PullToRefreshBase<ListView>) host.findViewById(R.id.listview)).getRefreshableView();
        List<String> texts = rows(((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter(), R.id.detail_pinlundetail_text);
        // Three sample reviews are shown, and the third starts with the text 绿色的菜.
        assertEquals(3, texts.size());
        assertTrue(texts.get(2).startsWith("绿色的菜"));
    }

    // ---- rules ----

    @Test
    public void aSplashBroughtToFrontClosesAndAnUnknownUserIsSentToSignIn() {
        Intent front = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, front).setup().get();
        // Two seconds pass on the main looper, the same wait used for the splash in the next test,
        // before nothing started is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        android.content.SharedPreferences sp = com.pelvario.meetapps.base.BaseApplication.getInstance().getSp();
        sp.edit().putString("userId", "no-such-user").putString("LoginStatus", "true").commit();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // A default of "x" keeps a missing key from passing as cleared; only a stored empty id
        // ends the wait.
        assertTrue(TestBackend.waitFor(() -> sp.getString("userId", "x").isEmpty()));
        assertEquals("false", sp.getString("LoginStatus", ""));
        // After clearing the user, the tab sends them to the sign-in screen.
        next(main, com.pelvario.meetapps.activity.WxLoginActivity.class);
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed and the screen destroyed before the two seconds pass, so no screen may
        // start after that wait.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void sortingByGradeOrdersTheListAndANewCityClearsTheFilters() {
        MainTabActivity main = home().get();
        // Index 1 of the sort list sends sortby 2.
        filter(main, SortAdapter.class, 1); // 评分最高
        assertEquals(serverNames("sortby", "2", "page", "1", "num", "8"), homeNames(main));
        filter(main, DistanceListAdapter.class, 2); // 10 km without a position: nothing near
        // A 10 km radius without a position gives no rows, which brings up the empty-list layout.
        assertEquals(0, homeList(main).getAdapter().getCount());
        assertTrue("the empty-list layout shows", find(main.getWindow().getDecorView(),
                v -> v instanceof TextView && "附近暂无餐厅".equals(((TextView) v).getText().toString()) && v.isShown()) != null);
        filter(main, DiningClassAdapter.class, 1); // 净素
        Intent pick = new Intent().putExtra("city", "上海");
        main.findViewById(R.id.index_city_layout).performClick();
        shadowOf(main).receiveResult(forResult(main), Activity.RESULT_OK, pick);
        final List<String> expected = serverNames("city", "上海", "page", "1", "num", "8");
        // With city 上海 the query holds only the city, so choosing a city drops the sort, distance
        // and type chosen before.
        assertTrue(TestBackend.waitFor(() -> homeNames(main).equals(expected)));
        // the chosen option tapped again stays marked
        View grade = listWith(main.getWindow().getDecorView(), SortAdapter.class).getAdapter().getView(1, null, null).findViewById(R.id.textview);
        grade.performClick();
        // Each tap reloads; the loading dialog is waited out before the next tap.
        assertTrue(TestBackend.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        grade.performClick();
        assertTrue(grade.isSelected());
        assertTrue(TestBackend.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void theCitySearchListsTheCitiesHoldingTheTextAndAHotCityGoesBack() {
        ChooseAddressActivity address = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        address.findViewById(R.id.title_center_textview_address).performClick();
        // The chooser is opened from the address screen's title, and its result goes back to that
        // screen.
        Intent started = forResult(address);
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, started).setup().get();
        ListView cities = (ListView) choose.findViewById(R.id.listview_all_city);
        assertTrue(TestBackend.waitFor(() -> cities.getAdapter().getCount() > 2));
        android.widget.EditText box = (android.widget.EditText) choose.findViewById(R.id.et_search);
        box.setText("州");
        // The search runs on the Enter key, not as the text changes.
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        ListView found = (ListView) choose.findViewById(R.id.listview_search_result);
        // raw is used because the city list is not under "result": it has a "provinces" array and
        // a "city" object that maps each province to its cities.
        JsonObject all = raw("/app/citylist");
        List<String> expected = new ArrayList<>();
        for (JsonElement p : all.getAsJsonArray("provinces")) {
            for (JsonElement c : all.getAsJsonObject("city").getAsJsonArray(p.getAsString())) {
                // Expected names keep the server's order, province by province, and include every
                // city whose name contains the text.
                if (c.getAsString().contains("州")) {
                    expected.add(c.getAsString());
                }
            }
        }
        assertEquals(expected, rows(found.getAdapter(), R.id.tv_item_city_name));
        layout(choose);
        // After layout, every match has a row on screen.
        assertEquals(expected.size(), found.getChildCount());
        // 拉萨 matches no city, so the result list is empty and the empty view shows in its place.
        box.setText("拉萨"); // no such city: only the message shows
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        layout(choose);
        assertEquals(View.VISIBLE, choose.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, found.getChildCount());
        box.setText("");
        // Clearing the box shows the full city list again.
        assertEquals(View.VISIBLE, cities.getVisibility());

        // Row 1 of the city list is the hot-city grid, bound here to reach its items.
        View hot = cities.getAdapter().getView(1, null, cities);
        GridView grid = (GridView) hot.findViewById(R.id.gridview_hot_city);
        assertEquals("上海", grid.getAdapter().getItem(1));
        grid.performItemClick(null, 1, 1);
        assertTrue(choose.isFinishing());
        // Choosing a hot city finishes the chooser, and its result sets the address screen's title
        // to that city.
        shadowOf(address).receiveResult(started, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("上海", ((TextView) address.findViewById(R.id.title_center_textview_address)).getText().toString());
    }
}
