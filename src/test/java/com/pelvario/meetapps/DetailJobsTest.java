/*
 * Drives the restaurant screens end to end under Robolectric against the test backend. Each test
 * builds activities from the intents the previous screen started, then clicks or drags real views.
 * It waits for the asynchronous replies before asserting on texts, intent extras, toasts and the
 * server's own JSON. Setup starts the backend and clears the static state of the two info
 * managers, so a sign-in made through TestLogin in one test does not carry over. Helpers at the
 * end fake touches, lay views out at 1080×1920 and search view trees by class or text. They also
 * post straight to the backend to seed restaurants, reviews and photos before a screen is opened.
 */
package com.pelvario.meetapps;

import static com.pelvario.meetapps.TestBackend.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hedgehog.ratingbar.RatingBar;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.pelvario.meetapps.activity.AllReviewActivity;
import com.pelvario.meetapps.activity.CorrectErrorActivity;
import com.pelvario.meetapps.activity.DiningDetailActivity;
import com.pelvario.meetapps.activity.DiningEnvironmentActivity;
import com.pelvario.meetapps.activity.DiningRecommonDishDetailActivity;
import com.pelvario.meetapps.activity.DiscoverRestaurantActivity;
import com.pelvario.meetapps.activity.GoToAuthActivity;
import com.pelvario.meetapps.activity.GoodDetailActivity;
import com.pelvario.meetapps.activity.ImagePagerActivity;
import com.pelvario.meetapps.activity.NewGoodDetailActivity;
import com.pelvario.meetapps.activity.NewsGoodDetailActivity;
import com.pelvario.meetapps.activity.PersonRecommonDishActivity;
import com.pelvario.meetapps.activity.RoutesActivity;
import com.pelvario.meetapps.activity.SubmitReviewActivity;
import com.pelvario.meetapps.activity.WxLoginActivity;
import com.pelvario.meetapps.db.RestInfoManager;
import com.pelvario.meetapps.db.UserInfoManager;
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
import java.lang.reflect.Modifier;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * Issue 8, each job from its start against the backend replacement: the restaurant detail, all
 * reviews, the summary and photos, writing a review, reporting an error, sending in a restaurant;
 * then rules of those screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

    @Before
    public void setUp() throws Exception {
        // The backend runs before any activity is built, because several screens fetch their data
        // as soon as they are set up and the tests then poll for the result.
        TestBackend.start();
        // Nulls every static reference field of the two managers, so state left in them by an
        // earlier test is gone. Primitive statics are skipped because Field.set with null on a
        // primitive type throws IllegalArgumentException.
        for (Class<?> c : new Class<?>[]{UserInfoManager.class, RestInfoManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Reports external storage as mounted, so picture() can write into the public pictures
        // folder and the image picker can list what is there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // ---- 1. the restaurant detail ----

    @Test
    public void theDetailShowsARestaurantAndLeadsOn() {
        // A bare activity acts as the caller: open(...) starts the detail from it, and next hands
        // back that intent so the real screen is built with exactly the extras open put in.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NewGoodDetailActivity.open(from, "1");
        ActivityController<NewGoodDetailActivity> opened = Robolectric.buildActivity(NewGoodDetailActivity.class, next(from, NewGoodDetailActivity.class)).setup();
        NewGoodDetailActivity detail = opened.get();
        // The title only changes once the backend's reply for rid 1 is bound, so the test waits on
        // it. The address and price are read afterwards, on the same loaded data.
        assertTrue(TestBackend.waitFor(() -> "素心小馆".equals(text(detail, R.id.title_theme_text))));
        assertEquals("北京市东城区东长安街18号", text(detail, R.id.detail_address_text));
        assertEquals("人均￥68", text(detail, R.id.title_money_text));

        // The address row passes coordinates and name to RoutesActivity. That screen fires a geo:
        // VIEW intent with the latitude first and finishes itself during setup.
        detail.findViewById(R.id.layout_address_detail).performClick();
        Intent route = next(detail, RoutesActivity.class);
        assertEquals("39.9137", route.getStringExtra("latitude"));
        assertEquals("素心小馆", route.getStringExtra("name"));
        Activity routes = Robolectric.buildActivity(RoutesActivity.class, route).setup().get();
        Intent map = shadowOf(routes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString().startsWith("geo:39.9137,116.4034"));
        assertTrue(routes.isFinishing());

        // The phone row starts ACTION_DIAL with a tel: URI rather than calling directly.
        detail.findViewById(R.id.layout_phone_detail).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-65120018", dial.getDataString());

        // Each of these three rows opens its own screen with the same rid extra, "1", the id the
        // detail was opened with.
        detail.findViewById(R.id.layout_dining_detail).performClick();
        assertEquals("1", next(detail, DiningDetailActivity.class).getStringExtra("rid"));
        detail.findViewById(R.id.pic_layout).performClick();
        assertEquals("1", next(detail, DiningEnvironmentActivity.class).getStringExtra("rid"));
        detail.findViewById(R.id.check_pinlun_layout).performClick();
        assertEquals("1", next(detail, AllReviewActivity.class).getStringExtra("rid"));

        // a guest's praise, review and claim are sent to sign in
        for (int id : new int[]{R.id.praise_layout, R.id.review_layout}) {
            // No user is signed in, since setUp cleared the managers, so both rows start
            // WxLoginActivity and pass the rid along instead of acting.
            detail.findViewById(id).performClick();
            assertEquals("1", next(detail, WxLoginActivity.class).getStringExtra("rid"));
        }
        // The more button opens a popup whose error row starts CorrectErrorActivity carrying the
        // restaurant's name. The menu is reopened before each further use, and popup() then checks
        // that the new one is showing.
        detail.findViewById(R.id.title_more_imageview).performClick();
        popup().getContentView().findViewById(R.id.detail_error_layout).performClick();
        Intent correct = next(detail, CorrectErrorActivity.class);
        assertEquals("素心小馆", correct.getStringExtra("name"));
        detail.findViewById(R.id.title_more_imageview).performClick();
        // The business row is the third guest action; with no one signed in it also leads to
        // WxLoginActivity.
        popup().getContentView().findViewById(R.id.business_layout).performClick();
        next(detail, WxLoginActivity.class);
        // a tap outside closes the more menu and lights the screen again
        detail.findViewById(R.id.title_more_imageview).performClick();
        // The touch goes to the popup's root view, where a PopupWindow handles ACTION_OUTSIDE and
        // dismisses itself. The alpha is then compared exactly (delta 0) with 1f.
        popup().getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertEquals(1f, detail.getWindow().getAttributes().alpha, 0);

        // Picking the WeChat row must close the share popup; the share itself is not checked.
        detail.findViewById(R.id.title_share_imageview).performClick();
        PopupWindow share = popup();
        share.getContentView().findViewById(R.id.layout_wechat).performClick();
        assertFalse(share.isShowing());
        // Pausing, stopping and destroying the screen must unregister it from the default
        // EventBus. Otherwise the bus would keep delivering events to, and holding, a dead
        // activity.
        opened.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(detail));
    }

    @Test
    public void theDetailsOtherFormsShowTheRestaurantToo() {
        // the first form again after two details were left: its header picture still comes in
        for (Class<? extends Activity> form : new Class[]{GoodDetailActivity.class, NewsGoodDetailActivity.class, GoodDetailActivity.class}) {
            // Every form reads the restaurant id from the tabId extra, so each can be built
            // directly with id 4 without an open helper.
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(form, new Intent().putExtra("tabId", "4")).setup();
            Activity detail = opened.get();
            assertTrue(TestBackend.waitFor(() -> "绿野素食餐厅".equals(text(detail, R.id.title_theme_text))));
            assertEquals("021-63220300", text(detail, R.id.detail_telephone_text));
            ImageView head = (ImageView) detail.findViewById(R.id.goodslist_headimg);
            // Only for GoodDetailActivity the header must stop holding a BitmapDrawable within the
            // wait. For the other forms the || short-circuits to true, so nothing about their
            // header is required.
            assertTrue(form != GoodDetailActivity.class || TestBackend.waitFor(() -> !(head.getDrawable() instanceof BitmapDrawable)));
            opened.pause().stop().destroy();
            assertFalse(EventBus.getDefault().isRegistered(detail));
        }
    }


    // ---- 2. all reviews ----

    @Test
    public void allReviewsPageByPullUpUnderTheGradeAndImpressions() {
        // Twelve reviews are seeded straight through the backend, each rating env 5, taste 4 and
        // serv 3 with impression 1. With ten rows a page, this leaves a second page of two.
        TestLogin.signIn();
        String rid = newRestaurant("豆腐小馆");
        for (int i = 0; i < 12; i++) {
            post(AppConfig.URL_SAVEUSERREVIEW, "rid", rid, "env", "5", "taste", "4", "serv", "3", "impid", "1", "content", "第" + i + "条");
        }
        // the detail previews two of them
        NewGoodDetailActivity detail = Robolectric.buildActivity(NewGoodDetailActivity.class, new Intent().putExtra("tabId", rid)).setup().get();
        ListView preview = (ListView) detail.findViewById(R.id.comment_listview);
        assertTrue(TestBackend.waitFor(() -> preview.getAdapter().getCount() == 2));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.check_pinlun_layout).getVisibility());
        // Each seeded review averages (5+4+3)/3 = 4, the same mean as the later review test. There
        // the server's ten-point grade is 8.0, which the detail shows halved as (4.0).
        assertEquals("(4.0)", text(detail, R.id.title_starnum_text));

        // open is given the ten-point grade "8.0". The screen shows it as a 4.0 rating (8.0 / 2)
        // and as the store text (80) (8.0 × 10).
        AllReviewActivity.open(detail, rid, "8.0");
        ActivityController<AllReviewActivity> opened = Robolectric.buildActivity(AllReviewActivity.class, next(detail, AllReviewActivity.class)).setup();
        AllReviewActivity all = opened.get();
        assertEquals(4.0f, ((android.widget.RatingBar) all.findViewById(R.id.layout_pinlun_ratingbar)).getRating(), 0.01);
        assertEquals("(80)", text(all, R.id.detail_pinlun_store_text));
        // The pull-to-refresh wrapper receives the drags, while rows are counted on its inner
        // ListView.
        PullToRefreshListView ptr = (PullToRefreshListView) all.findViewById(R.id.listview);
        ListView list = ptr.getRefreshableView();
        // The first page holds ten rows. The impression line then counts tag 1 across all twelve
        // reviews, not just the ten shown.
        assertTrue("page 1", TestBackend.waitFor(() -> rows(list) == 10));
        assertTrue(TestBackend.waitFor(() -> findText(all.getWindow().getDecorView(), "环境优雅(12)") != null));
        // A pull-up only starts once the list can't scroll further down, so every pull-up below is
        // preceded by scrolling to the end.
        scrollToEnd(all, list, false);
        // a pull-up made offline is asked for again online, with no page passed over
        ConnectivityManager cm = (ConnectivityManager) all.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back; a null active network is what
        // makes the screen toast the no-network tip.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // A drag of -700 moves the finger up, which the list takes as a pull-up. The offline
        // attempt only toasts and must not advance the page, since the next online drag has to
        // bring exactly rows 11 and 12.
        drag(ptr, -700);
        assertEquals(all.getString(R.string.common_no_network_tip), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        drag(ptr, -700);
        assertTrue("page 2 added", TestBackend.waitFor(() -> rows(list) == 12));
        scrollToEnd(all, list, false);
        drag(ptr, -700);
        // A third pull-up past the last page is answered with the 没有更多了 toast.
        assertTrue(TestBackend.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pull-up indicator springs back
        // Back at the top, a +700 drag is a pull-down, which reloads from page 1 and leaves ten
        // rows.
        scrollToEnd(all, list, true);
        drag(ptr, 700);
        assertTrue("page 1 again", TestBackend.waitFor(() -> rows(list) == 10));

        // a praise with page 2 shown reads page 1 again in place of the list
        scrollToEnd(all, list, false);
        drag(ptr, -700);
        assertTrue(TestBackend.waitFor(() -> rows(list) == 12));
        scrollToEnd(all, list, true);
        // first is the adapter position of the first review, after the header views. The child
        // index subtracts the first visible position because ListView children are only the rows
        // on screen.
        int first = list.getHeaderViewsCount();
        list.getChildAt(first - list.getFirstVisiblePosition()).findViewById(R.id.praise_layout).performClick();
        // After the praise, the list must be back to ten rows, so the page-2 list was replaced by
        // a page-1 reload, and the first review's count reads (1). getView builds a fresh row, so
        // the check does not depend on recycled children.
        assertTrue(TestBackend.waitFor(() -> rows(list) == 10 && "(1)".equals(((TextView) list.getAdapter()
                .getView(first, null, list).findViewById(R.id.praise_num_text)).getText().toString())));
        opened.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(all));
    }

    // ---- 3. the summary, the environment photos and the dish albums ----

    @Test
    public void aDinerSeesTheSummaryPhotosAndDishAlbums() {
        // The owner side is set up first. The restaurant is claimed, three environment photos are
        // added as type 1, and an album is created whose aid then receives two dish photos as type
        // 2.
        TestLogin.signIn(); // the owner puts up photos and an album
        String rid = newRestaurant("蘑菇小馆");
        post(AppConfig.HOST + "/owner/claim", "rid", rid, "realname", "李四", "telephone", "13900000000");
        // Photo URLs are built on the backend's /files/ path; this test only compares them as
        // strings.
        String f = AppConfig.HOST + "/files/";
        post(AppConfig.URL_ADDPHOTO, "rid", rid, "type", "1", "photos", f + "e1.png," + f + "e2.png," + f + "e3.png");
        String aid = post(AppConfig.URL_ADDALUMN, "rid", rid, "aname", "招牌菜").getAsJsonObject("result").get("aid").getAsString();
        post(AppConfig.URL_ADDPHOTO, "rid", rid, "type", "2", "aid", aid, "photos", f + "d1.png," + f + "d2.png");
        // The second sign-in is the diner the rest of the test views the screens as.
        TestLogin.signIn(); // a diner

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DiningDetailActivity.open(from, rid);
        DiningDetailActivity summary = Robolectric.buildActivity(DiningDetailActivity.class, next(from, DiningDetailActivity.class)).setup().get();
        GridView envir = (GridView) summary.findViewById(R.id.dining_gridview);
        // Both conditions are polled together, so neither the grid nor the name is read before its
        // data has been bound.
        assertTrue(TestBackend.waitFor(() -> envir.getAdapter() != null && envir.getAdapter().getCount() == 3
                && "蘑菇小馆".equals(text(summary, R.id.detail_dining_name_text))));
        assertEquals("蘑菇小馆", text(summary, R.id.title_center_textview));
        // An item click at position 1 acts as a tap on the second photo. The pager gets all three
        // environment URLs in order and starts at index 1.
        envir.performItemClick(null, 1, 1);
        Intent pager = next(summary, ImagePagerActivity.class);
        assertEquals(Arrays.asList(f + "e1.png", f + "e2.png", f + "e3.png"), pager.getStringArrayListExtra("imgurls"));
        assertEquals(1, pager.getIntExtra("position", -1));

        // The full environment screen lists the same three photos in a pull-to-refresh grid. For a
        // diner, both the add row and the title's right text are hidden.
        DiningEnvironmentActivity.open(from, rid);
        DiningEnvironmentActivity photos = Robolectric.buildActivity(DiningEnvironmentActivity.class, next(from, DiningEnvironmentActivity.class)).setup().get();
        GridView grid = ((PullToRefreshGridView) photos.findViewById(R.id.envir_gridview)).getRefreshableView();
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 3));
        assertEquals("a diner can't add photos", View.GONE, photos.findViewById(R.id.add_layout).getVisibility());
        assertEquals(View.GONE, photos.findViewById(R.id.title_right_text).getVisibility());
        // Tapping the third cell opens the pager at index 2.
        grid.performItemClick(null, 2, 2);
        assertEquals(2, next(photos, ImagePagerActivity.class).getIntExtra("position", -1));

        PersonRecommonDishActivity.open(from, rid);
        PersonRecommonDishActivity albums = Robolectric.buildActivity(PersonRecommonDishActivity.class, next(from, PersonRecommonDishActivity.class)).setup().get();
        GridView albumGrid = ((PullToRefreshGridView) albums.findViewById(R.id.gridview)).getRefreshableView();
        assertTrue(TestBackend.waitFor(() -> albumGrid.getAdapter().getCount() == 1));
        // The single album cell shows its name and the photo count 2, the number added under its
        // aid above.
        View cell = albumGrid.getAdapter().getView(0, null, albumGrid);
        assertEquals("招牌菜", ((TextView) cell.findViewById(R.id.dish_name_text)).getText().toString());
        assertEquals("2", ((TextView) cell.findViewById(R.id.dish_num_text)).getText().toString());
        albumGrid.performItemClick(cell, 0, 0);
        Intent open = next(albums, DiningRecommonDishDetailActivity.class);
        DiningRecommonDishDetailActivity dish = Robolectric.buildActivity(DiningRecommonDishDetailActivity.class, open).setup().get();
        GridView strip = (GridView) dish.findViewById(R.id.gridview);
        assertTrue(TestBackend.waitFor(() -> strip.getAdapter().getCount() == 2));
        assertEquals("招牌菜", text(dish, R.id.title_center_textview));
        // Selecting strip cell 1 changes the large image. Tapping that image opens the pager with
        // only the selected photo, d2, at position 0, not the whole album.
        strip.performItemClick(null, 1, 1);
        dish.findViewById(R.id.imageview).performClick();
        pager = next(dish, ImagePagerActivity.class);
        assertEquals(Arrays.asList(f + "d2.png"), pager.getStringArrayListExtra("imgurls"));
        assertEquals(0, pager.getIntExtra("position", -1));
    }

    // ---- 4. writing a review ----

    @Test
    public void aReviewWithTwoPhotosShowsOnTheDetailWithTheServersGrade() throws Exception {
        TestLogin.signIn();
        String rid = newRestaurant("青菜小馆");
        // Two single-colour PNGs, 40×30 red and 30×40 blue, go into the pictures folder. Their
        // different shapes let the test check after upload that each came back with its own
        // dimensions.
        File[] photos = {picture("a.png", 40, 30, Color.RED), picture("b.png", 30, 40, Color.BLUE)};
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SubmitReviewActivity.open(from, rid);
        SubmitReviewActivity submit = Robolectric.buildActivity(SubmitReviewActivity.class, next(from, SubmitReviewActivity.class)).setup().get();
        ViewGroup tags = (ViewGroup) submit.findViewById(R.id.tags_flow_layout);
        // The tag flow is filled from the backend with eight tags, of which tags 0 and 2 are
        // chosen.
        assertTrue(TestBackend.waitFor(() -> tags.getChildCount() == 8));
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        ((RatingBar) submit.findViewById(R.id.ratingbar1)).setStar(4);
        ((RatingBar) submit.findViewById(R.id.ratingbar2)).setStar(3);
        // Every bar starts at five stars, so with ratingbar1 at 4 and ratingbar2 at 3 the total is
        // (4+3+5)/3 = 4.0.
        assertEquals("很不错", text(submit, R.id.ratingbar1_text));
        assertEquals("4.0分", text(submit, R.id.total_score_text));
        ((EditText) submit.findViewById(R.id.suggest_text)).setText("素烧鹅很好吃");

        // the add cell opens the picker, which lists the phone's pictures; two are chosen
        RecyclerView cells = (RecyclerView) submit.findViewById(R.id.recyclerView);
        // With nothing picked, position 0 of the photo list is the add cell, and clicking it
        // starts the picker for a result.
        cells.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(submit).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is built from that very intent, so it runs with the options the review screen
        // put in it.
        Activity grid = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        GridView gridView = find(grid.getWindow().getDecorView(), GridView.class);
        // Grid items are matched by file path; the instanceof check skips any cell that isn't an
        // ImageItem.
        for (File photo : photos) {
            for (int i = 0; i < gridView.getCount(); i++) {
                Object item = gridView.getAdapter().getItem(i);
                if (item instanceof ImageItem && photo.getPath().equals(((ImageItem) item).path)) {
                    gridView.performItemClick(gridView.getAdapter().getView(i, null, gridView), i, i);
                }
            }
        }
        // The finish label counts the picked photos against the limit of eight; clicking it sets
        // the picker's result.
        findText(grid.getWindow().getDecorView(), "完成(2/8)").performClick();
        // Robolectric does not pass results between activities by itself, so the picker's result
        // code and intent are handed to the review screen here.
        shadowOf(submit).receiveResult(pick.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertEquals("two photos and the add cell", 3, cells.getAdapter().getItemCount());

        // Publishing uploads the photos as well as the review, hence the longer 20 s wait for the
        // screen to finish.
        submit.findViewById(R.id.title_right_text).performClick();
        assertTrue(TestBackend.waitFor(submit::isFinishing, 20_000));
        assertEquals("点评成功", ShadowToast.getTextOfLatestToast());

        // the server grades 4, 3, 5 as 8.0 of 10, the detail shows it halved
        JsonObject server = post(AppConfig.URL_RESTAURDETAILINFO, "rid", rid).getAsJsonObject("result");
        // The review rated env 4, serv 3 and taste 5 (the untouched bar), and their mean 4 of five
        // is reported as 8.0 of ten.
        assertEquals("8.0", server.get("grade").getAsString());
        NewGoodDetailActivity detail = Robolectric.buildActivity(NewGoodDetailActivity.class, new Intent().putExtra("tabId", rid)).setup().get();
        ListView reviews = (ListView) detail.findViewById(R.id.comment_listview);
        assertTrue(TestBackend.waitFor(() -> reviews.getAdapter().getCount() == 1 && "(4.0)".equals(text(detail, R.id.title_starnum_text))));
        // The per-aspect line doubles each star rating: env 4→8.0, taste 5→10.0, serv 3→6.0. This
        // shows ratingbar1 is environment, ratingbar2 service and ratingbar3 taste.
        assertEquals("环境8.0分/口味10.0分/服务6.0分", text(detail, R.id.title_num_text));
        View row = reviews.getAdapter().getView(0, null, reviews);
        assertEquals("素烧鹅很好吃", ((TextView) row.findViewById(R.id.detail_pinlundetail_text)).getText().toString());
        MultiImageView shownPhotos = (MultiImageView) row.findViewById(R.id.muitiimageview);
        ((LinearLayout) shownPhotos.getChildAt(0)).getChildAt(0).performClick();
        // Tapping the first thumbnail opens the pager with both uploaded URLs.
        List<String> shown = next(detail, ImagePagerActivity.class).getStringArrayListExtra("imgurls");
        assertEquals(2, shown.size());
        Set<String> sizes = new HashSet<>();
        // Each URL is fetched and decoded; comparing the sizes as a set ignores the order in which
        // the server lists them.
        for (String url : shown) {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap b = BitmapFactory.decodeStream(in);
                sizes.add(b.getWidth() + "x" + b.getHeight());
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("40x30", "30x40")), sizes);
        // After the upload the detail's photo count reads 2.
        assertEquals("2", text(detail, R.id.pic_num_text));
    }

    @Test
    public void aReviewNeedsATagAndItsText() throws Exception {
        TestLogin.signIn();
        String rid = newRestaurant("白菜小馆");
        SubmitReviewActivity submit = Robolectric.buildActivity(SubmitReviewActivity.class, new Intent().putExtra("rid", rid)).setup().get();
        ViewGroup tags = (ViewGroup) submit.findViewById(R.id.tags_flow_layout);
        // This only waits for the tags to exist; none is selected yet.
        assertTrue(TestBackend.waitFor(() -> tags.getChildCount() > 0));
        ((EditText) submit.findViewById(R.id.suggest_text)).setText("很好");
        // With text but no tag, the tag rule fires first.
        submit.findViewById(R.id.title_right_text).performClick();
        assertEquals("您至少得选择一个标签哈。", ShadowToast.getTextOfLatestToast());
        tags.getChildAt(1).performClick();
        ((EditText) submit.findViewById(R.id.suggest_text)).setText("  ");
        // After a tag is picked, whitespace-only text counts as empty, so the text rule fires
        // next.
        submit.findViewById(R.id.title_right_text).performClick();
        assertEquals("请填写你对餐厅的感受！", ShadowToast.getTextOfLatestToast());
        // a photo picked, then gone from the phone before 发布: its upload is refused, so no review
        ((RecyclerView) submit.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The picker is not run; its result is delivered directly with one ImageItem whose path
        // names a real PNG.
        ImageItem photo = new ImageItem();
        photo.path = picture("c.png", 20, 20, Color.GREEN).getPath();
        shadowOf(submit).receiveResult(shadowOf(submit).getNextStartedActivityForResult().intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Arrays.asList(photo))));
        // Deleting the file after the result arrived leaves the screen holding the path of a
        // missing file.
        new File(photo.path).delete();
        ((EditText) submit.findViewById(R.id.suggest_text)).setText("很好");
        submit.findViewById(R.id.title_right_text).performClick();
        // The 20 s wait covers the upload attempt, whose refusal surfaces as the 请选择图片 toast.
        assertTrue(TestBackend.waitFor(() -> "请选择图片".equals(ShadowToast.getTextOfLatestToast()), 20_000));
        // The condition never holds, so the call just lets 500 ms pass, giving any late reply the
        // chance to finish the screen before it is checked.
        TestBackend.waitFor(() -> false, 500);
        assertFalse(submit.isFinishing());
        // Asked directly, the backend must still list no reviews for the restaurant.
        assertEquals(0, post(AppConfig.URL_DETAILREVIEW, "rid", rid).getAsJsonArray("result").size());
    }

    // ---- 5. reporting an error ----

    @Test
    public void anErrorReportIsSentOnceSignedIn() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CorrectErrorActivity.open(from, "5", "菩提素食火锅");
        // This same intent is used again below to open the report after signing in.
        Intent open = next(from, CorrectErrorActivity.class);
        CorrectErrorActivity guest = Robolectric.buildActivity(CorrectErrorActivity.class, open).setup().get();
        ((ViewGroup) guest.findViewById(R.id.tags_flow_layout1)).getChildAt(1).performClick();
        // A guest pressing submit, even with a kind picked, is sent to sign in carrying rid 5.
        guest.findViewById(R.id.title_right_text).performClick();
        assertEquals("5", next(guest, WxLoginActivity.class).getStringExtra("rid"));

        TestLogin.signIn();
        // A fresh screen is built from the saved intent, now with a user signed in.
        CorrectErrorActivity report = Robolectric.buildActivity(CorrectErrorActivity.class, open).setup().get();
        ViewGroup kinds = (ViewGroup) report.findViewById(R.id.tags_flow_layout1);
        // The first group offers five kinds. Two of them are picked, plus one option of the second
        // group.
        assertEquals(5, kinds.getChildCount());
        kinds.getChildAt(0).performClick();
        kinds.getChildAt(2).performClick();
        ((ViewGroup) report.findViewById(R.id.tags_flow_layout2)).getChildAt(1).performClick();
        report.findViewById(R.id.title_right_text).performClick();
        // A successful report finishes the screen and thanks the user by toast.
        assertTrue(TestBackend.waitFor(report::isFinishing));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorReportNeedsAKindStillPicked() {
        TestLogin.signIn();
        ActivityController<CorrectErrorActivity> opened = Robolectric.buildActivity(CorrectErrorActivity.class,
                new Intent().putExtra("rid", "5").putExtra("name", "菩提素食火锅")).setup();
        CorrectErrorActivity report = opened.get();
        View kind = ((ViewGroup) report.findViewById(R.id.tags_flow_layout2)).getChildAt(0);
        kind.performClick();
        kind.performClick(); // picked, then let go again
        // The second click deselected the only pick, and the first group was never touched, so
        // submit is refused with 请选择信息 and the screen stays open.
        report.findViewById(R.id.title_right_text).performClick();
        assertEquals("请选择信息", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        opened.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(report));
    }

    // ---- 6. sending in a restaurant ----

    @Test
    public void aNewRestaurantIsSentInWithItsHours() {
        TestLogin.signIn();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DiscoverRestaurantActivity.open(from);
        DiscoverRestaurantActivity form = Robolectric.buildActivity(DiscoverRestaurantActivity.class, next(from, DiscoverRestaurantActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.restu_name_text)).setText("松子素食");
        ((EditText) form.findViewById(R.id.restu_address_text)).setText("杭州市上城区河坊街1号");
        ((EditText) form.findViewById(R.id.restu_phone_text)).setText("0571-1234");
        ((EditText) form.findViewById(R.id.restu_money_text)).setText("66");
        // The type row opens a dialog holding a NumberPicker; confirming with value 1 shows
        // 纯素(含五辛).
        form.findViewById(R.id.type_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        findText(dialog.getWindow().getDecorView(), "确定").performClick();
        assertEquals("纯素(含五辛)", text(form, R.id.restu_type_text));

        // opening hours: the start hour's wheel turned one row on, the rest left as they open
        form.findViewById(R.id.restu_time_layout).performClick();
        View hours = popup().getContentView();
        // The hours popup is laid out by hand, because the drag distance is sized from the wheel's
        // height.
        layout(hours);
        View startHour = hours.findViewById(R.id.start_hour_pv);
        // An upward drag of a fifth of the start-hour wheel's height is the one-row turn. Together
        // with the untouched wheels it gives 10:00-22:30.
        drag(startHour, -startHour.getHeight() / 5f);
        hours.findViewById(R.id.sure_text).performClick();
        assertEquals("10:00-22:30", text(form, R.id.restu_time_text));

        form.findViewById(R.id.title_right_text).performClick();
        assertTrue(TestBackend.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        // After success the form goes on to GoToAuthActivity with the new restaurant's fid, which
        // is then read back from the server.
        Intent auth = next(form, GoToAuthActivity.class);
        String fid = auth.getStringExtra("fid");
        JsonObject rest = post(AppConfig.URL_RESTAURDETAILINFO, "rid", fid).getAsJsonObject("result");
        assertEquals("松子素食", rest.get("name").getAsString());
        assertEquals("10:00-22:30", rest.get("opening_time").getAsString());
        assertEquals("纯素 is sent as chunsu 2", "1", rest.get("vegan_type").getAsString());
        assertEquals("66", rest.get("cppi").getAsString());
    }

    // ---- rules ----

    @Test
    public void praisingTheRestaurantAndAReviewTogglesOnTheServer() {
        TestLogin.signIn();
        String rid = newRestaurant("冬瓜小馆");
        post(AppConfig.URL_SAVEUSERREVIEW, "rid", rid, "env", "5", "taste", "5", "serv", "5", "content", "好");
        NewGoodDetailActivity detail = Robolectric.buildActivity(NewGoodDetailActivity.class, new Intent().putExtra("tabId", rid)).setup().get();
        ListView reviews = (ListView) detail.findViewById(R.id.comment_listview);
        // The test waits on both the review preview and the praise label, so the first click is
        // not made before the detail's data is loaded.
        assertTrue(TestBackend.waitFor(() -> reviews.getAdapter().getCount() == 1 && "按赞".equals(text(detail, R.id.praise_text))));
        // The first click likes, giving a count of 1 on screen and on the server. The second click
        // unlikes, hiding the count and leaving 0.
        detail.findViewById(R.id.praise_layout).performClick();
        assertTrue(TestBackend.waitFor(() -> "已按赞".equals(text(detail, R.id.praise_text))));
        assertEquals("1", text(detail, R.id.praise_num_text));
        assertEquals("1", post(AppConfig.URL_RESTAURDETAILINFO, "rid", rid).getAsJsonObject("result").get("like_count").getAsString());
        detail.findViewById(R.id.praise_layout).performClick();
        assertTrue(TestBackend.waitFor(() -> "按赞".equals(text(detail, R.id.praise_text))));
        assertEquals(View.GONE, detail.findViewById(R.id.praise_num_text).getVisibility());
        assertEquals("0", post(AppConfig.URL_RESTAURDETAILINFO, "rid", rid).getAsJsonObject("result").get("like_count").getAsString());

        // a review's praise, and the preview read again
        layout(detail.getWindow().getDecorView());
        // The layout pass just before creates the preview's child rows; without it getChildAt(0)
        // would return null.
        reviews.getChildAt(0).findViewById(R.id.praise_layout).performClick();
        assertTrue(TestBackend.waitFor(() -> "(1)".equals(((TextView) reviews.getChildAt(0).findViewById(R.id.praise_num_text)).getText().toString())));
        // The server now reports is_like 1 for the first review.
        assertEquals("1", post(AppConfig.URL_DETAILREVIEW, "rid", rid).getAsJsonArray("result").get(0).getAsJsonObject().get("is_like").getAsString());
    }

    @Test
    public void aPraiseBeforeTheDetailHasLoadedCountsFromNone() {
        TestLogin.signIn();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Each form gets a fresh restaurant, so no like from an earlier round is carried over.
        for (Class<? extends Activity> form : new Class[]{NewGoodDetailActivity.class, GoodDetailActivity.class, NewsGoodDetailActivity.class}) {
            String rid = newRestaurant("萝卜小馆");
            shadowOf(cm).setActiveNetworkInfo(null); // offline as the detail opens, online again after
            Activity detail = Robolectric.buildActivity(form, new Intent().putExtra("tabId", rid)).setup().get();
            shadowOf(cm).setActiveNetworkInfo(online);
            // The detail's load happened offline, so the praise has no loaded count. The click
            // must still give 已按赞 and a count of 1.
            detail.findViewById(R.id.praise_layout).performClick();
            assertTrue(TestBackend.waitFor(() -> "已按赞".equals(text(detail, R.id.praise_text))));
            assertEquals("1", text(detail, R.id.praise_num_text));
        }
    }

    @Test
    public void ofSeveralNumbersTheFirstIsDialled() {
        TestLogin.signIn();
        // The phone field holds two numbers split by '/'; telphone is the field name the backend
        // takes.
        String rid = post(AppConfig.URL_SUBMITREST, "name", "南瓜小馆", "address", "北京市西城区1号", "telphone", "010-11/010-22")
                .getAsJsonObject("result").get("fid").getAsString();
        NewGoodDetailActivity detail = Robolectric.buildActivity(NewGoodDetailActivity.class, new Intent().putExtra("tabId", rid)).setup().get();
        assertTrue(TestBackend.waitFor(() -> "010-11/010-22".equals(text(detail, R.id.detail_telephone_text))));
        detail.findViewById(R.id.layout_phone_detail).performClick();
        // Only the part before the '/' is dialled.
        assertEquals("tel:010-11", shadowOf(detail).getNextStartedActivity().getDataString());
        // With no reviews, the empty text shows and the review block is hidden.
        assertEquals("暂无点评", text(detail, R.id.no_data_text));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.no_data_text).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.pinglun_layout).getVisibility());
    }

    @Test
    public void theTotalScoreIsTheMeanOfTheThreeRatings() {
        // No backend data is needed, since the score is computed on screen from three bars that
        // each start at five. With rb2 and rb3 at 4 the total is (5+4+4)/3 = 4.33, and with rb3 at
        // 1 it is (5+4+1)/3 = 3.33, shown to two decimals.
        SubmitReviewActivity submit = Robolectric.buildActivity(SubmitReviewActivity.class, new Intent().putExtra("rid", "1")).setup().get();
        ((RatingBar) submit.findViewById(R.id.ratingbar2)).setStar(4);
        ((RatingBar) submit.findViewById(R.id.ratingbar3)).setStar(4);
        assertEquals("4.33分", text(submit, R.id.total_score_text));
        ((RatingBar) submit.findViewById(R.id.ratingbar3)).setStar(1);
        // One star reads 痛恨.
        assertEquals("痛恨", text(submit, R.id.ratingbar3_text));
        assertEquals("3.33分", text(submit, R.id.total_score_text));
    }

    @Test
    public void aNewRestaurantNeedsItsNameAddressAndPhoneInTurn() {
        DiscoverRestaurantActivity form = Robolectric.buildActivity(DiscoverRestaurantActivity.class).setup().get();
        // Each step fills one more required field with "x" and expects the next missing one to be
        // named. The phone is a single space every time, so it never passes and blanks count as
        // empty.
        String[][] steps = {{"请填写餐厅名称", null}, {"请填写餐厅地址", "restu_name_text"}, {"请填写餐厅电话", "restu_address_text"}};
        for (String[] step : steps) {
            // Field ids are looked up by their resource name, so the step table can carry them as
            // strings.
            if (step[1] != null) {
                ((EditText) form.findViewById(form.getResources().getIdentifier(step[1], "id", form.getPackageName()))).setText("x");
            }
            ((EditText) form.findViewById(R.id.restu_phone_text)).setText(" ");
            form.findViewById(R.id.title_right_text).performClick();
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused submits started another screen.
        assertTrue(shadowOf(form).getNextStartedActivity() == null);
    }

    // ---- helpers ----

    /** The activity that a screen started last, which must be of the given class. */
    static PopupWindow popup() {
        // Takes the latest popup window Robolectric recorded for the application and asserts it is
        // non-null and still showing, so a popup that has already closed is never returned.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p != null && p.isShowing());
        return p;
    }

    /**
     * Reads a TextView's text as a String. It throws ClassCastException if the view isn't a
     * TextView, and NullPointerException if the id isn't in the activity.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A restaurant sent in straight to the server, with no reviews yet; returns its rid. */
    static String newRestaurant(String name) {
        // telphone is the field name the backend reads. The reply's result.fid is the new id,
        // passed as the rid everywhere else.
        JsonObject r = post(AppConfig.URL_SUBMITREST, "name", name, "address", "北京市朝阳区建国路1号", "telphone", "010-1");
        return r.getAsJsonObject("result").get("fid").getAsString();
    }

    /** A PNG of one colour in the phone's pictures folder. */
    static File picture(String name, int w, int h, int color) throws Exception {
        // Writes under the public pictures folder, which relies on the mounted state set in setUp.
        // The quality of 100 has no effect on PNG, which is lossless.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Counts the data rows only, since the adapter's count also includes the list's header views.
     */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** Lays the screen out at a phone's size. */
    static void layout(View d) {
        // EXACTLY specs force 1080×1920 whatever the content, giving the views real sizes and
        // positions before touches or scroll checks.
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
    }

    /** Scrolls a list to its top (up) or its end. */
    static void scrollToEnd(Activity a, ListView list, boolean up) {
        // Lays out again before each check, because canScrollVertically relies on the current
        // child positions. It stops after 50 steps of 500 px, 25,000 px in all, without failing.
        for (int i = 0; i < 50; i++) {
            layout(a.getWindow().getDecorView());
            if (!list.canScrollVertically(up ? -1 : 1)) {
                return;
            }
            list.scrollListBy(up ? -500 : 500);
        }
    }

    /** A finger dragging a view by dy. */
    static void drag(View v, float dy) {
        // Sends a down at mid-height with x at 10, then five moves 10 ms apart, each a fifth of
        // dy, then an up at y+dy at 60 ms. For dy -700 each step is 140 px, ending 700 px above
        // the start.
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10, y + dy * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    /**
     * Searches depth-first with children in index order and returns the first match, the root
     * itself included, or null.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Matches the whole text exactly, so labels carrying counts, such as 完成(2/8), must be given in
     * full.
     */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Posts the name/value pairs through TestBackend.appPost and parses the reply. A reply that
     * isn't a JSON object throws rather than returning null.
     */
    static JsonObject post(String url, String... kv) {
        return new JsonParser().parse(TestBackend.appPost(url, kv)).getAsJsonObject();
    }
}
