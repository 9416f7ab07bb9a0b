/*
 * Drives the restaurant owner's screens end to end under Robolectric, against a live test backend
 * reached through TestBackend and TestLogin. Each test signs a user in and creates its restaurants
 * and albums by posting straight to the server through post. It then builds the app's activities,
 * taps their views, and checks the lists and texts that result. Afterwards it reads the same data
 * back, either from the server or from the screens a diner opens, so each saved change is checked
 * from both sides. Names are suffixed with System.nanoTime() so tests sharing one backend never
 * find each other's restaurants.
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
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelvario.meetapps.activity.BusinessActivity;
import com.pelvario.meetapps.activity.DiningAuthActivity;
import com.pelvario.meetapps.activity.DiningDetailActivity;
import com.pelvario.meetapps.activity.DiningEnvironmentActivity;
import com.pelvario.meetapps.activity.DiningInfoManagerActivity;
import com.pelvario.meetapps.activity.DiningMessageActivity;
import com.pelvario.meetapps.activity.DiningMessageNextActivity;
import com.pelvario.meetapps.activity.DiningPicManagerActivity;
import com.pelvario.meetapps.activity.DiningRecommonDishActivity;
import com.pelvario.meetapps.activity.DiningRecommonDishDetailActivity;
import com.pelvario.meetapps.activity.DiningResultActivity;
import com.pelvario.meetapps.activity.DiningUserInfoActivity;
import com.pelvario.meetapps.activity.GoToAuthActivity;
import com.pelvario.meetapps.activity.MainTabActivity;
import com.pelvario.meetapps.activity.MyReviewActivity;
import com.pelvario.meetapps.activity.PersonRecommonDishActivity;
import com.pelvario.meetapps.activity.RecommonDishDetailActivity;
import com.pelvario.meetapps.bean.AddAlbumInfo;
import com.pelvario.meetapps.bean.BaseResult;
import com.pelvario.meetapps.bean.DiscoverRestuInfo;
import com.pelvario.meetapps.bean.RestUserInfo;
import com.pelvario.meetapps.db.RestInfoManager;
import com.pelvario.meetapps.db.UserInfoManager;
import com.pelvario.meetapps.fragment.MyFragment;
import com.pelvario.meetapps.util.AppConfig;


import me.iwf.photopicker.PhotoPickerActivity;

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
import java.io.OutputStream;
import java.time.Duration;
import java.util.Collections;

/** Issue 9: the restaurant owner's side, from claiming a restaurant to managing its page. */
@RunWith(RobolectricTestRunner.class)
public class OwnerJobsTest {

    @Test
    public void aDinerWhoClaimsARestaurantBecomesItsOwner() {
        // A diner is signed in before creating the restaurant, so the claim below is made by a
        // user with no restaurant yet.
        TestLogin.signIn();
        String name = "认领素食" + System.nanoTime();
        String rid = newRestaurant(name);
        BusinessActivity search = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        ListView list = search(search, name);
        // A unique name finds exactly one restaurant, and the list holds it between two extra
        // rows: the header at position 0 and the footer at position 2, so the count is 1 + 2 = 3.
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals(name, text(list.getAdapter().getView(1, null, list), R.id.item_name_text));
        // a tap on the footer row beside its add text reads no result row
        int y = cell(list, 2).getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, y, 0));
        // A second of main-looper time lets the touch sequence and anything it posted run before
        // the real row click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Position 1 is the one result row, and clicking it must start the claim form.
        list.performItemClick(null, 1, 1);

        // The claim form is built from the intent the search screen started, so it receives the
        // restaurant that was chosen.
        DiningAuthActivity auth = Robolectric.buildActivity(DiningAuthActivity.class, next(search, DiningAuthActivity.class))
                .setup().get();
        assertEquals(name, text(auth, R.id.auth_rest_name_text));
        ((EditText) auth.findViewById(R.id.auth_name_edit)).setText("王店主");
        ((EditText) auth.findViewById(R.id.auth_phone_edit)).setText("13800000000");
        auth.findViewById(R.id.auth_submit_text).performClick();
        // The form finishes only after the server accepts the claim, so waitFor polls until that
        // answer has arrived.
        assertTrue(TestBackend.waitFor(auth::isFinishing));
        next(auth, DiningResultActivity.class);

        // back on the main screen: the next user-info read tells of the restaurant
        Robolectric.buildActivity(MainTabActivity.class).setup();
        // A fresh main screen reads user info again, and is_restaurant then holds the claimed rid.
        assertTrue(TestBackend.waitFor(() -> rid.equals(UserInfoManager.getDbUserInfo().getIs_restaurant())));
        // the restaurant is read at once; the success dialog follows 2 s later
        assertTrue(TestBackend.waitFor(() -> RestInfoManager.getDbRestauInfo() != null
                && name.equals(RestInfoManager.getDbRestauInfo().getName())));
        // Three seconds pass the 2 s delay before the success popup, so it is the latest popup
        // window by the time it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.getContentView().findViewById(R.id.close_imageview));

        // The my tab, built anew, shows the owner's restaurant block with its name.
        View my = myTab().findViewById(R.id.dining_layout);
        assertEquals(View.VISIBLE, my.getVisibility());
        assertEquals(name, text(my, R.id.dining_name_text));
    }

    @Test
    public void shopInfoIsSavedAndShownAgain() {
        // owner leaves a signed-in user who owns a new restaurant, with the main screen already
        // aware of it.
        String rid = owner("店铺信息" + System.nanoTime());
        View my = myTab();
        my.findViewById(R.id.dining_myinfo_layout).performClick();
        Activity me = Robolectric.buildActivity(DiningUserInfoActivity.class,
                next((Activity) my.getContext(), DiningUserInfoActivity.class)).setup().get();
        assertEquals(UserInfoManager.getDbUserInfo().getNickname(), text(me, R.id.nickname_text));
        me.findViewById(R.id.mine_review_layout).performClick();
        next(me, MyReviewActivity.class);

        my.findViewById(R.id.dining_info_layout).performClick();
        next((Activity) my.getContext(), DiningInfoManagerActivity.class);
        // Built with no extras, the form still shows the restaurant's stored values: the opening
        // time matches what newRestaurant submitted.
        DiningInfoManagerActivity form = Robolectric.buildActivity(DiningInfoManagerActivity.class).setup().get();
        assertEquals("净素(不含五辛)", text(form, R.id.restu_type_text));
        assertEquals("10:00-20:00", text(form, R.id.restu_time_text));
        ((EditText) form.findViewById(R.id.restu_phone_text)).setText("0571-87654321");
        ((EditText) form.findViewById(R.id.restu_money_text)).setText("99");
        ((EditText) form.findViewById(R.id.suggest_text)).setText("新菜单上线");
        // The suggestion box counts down from 150: "新菜单上线" is 5 characters, and 150 − 5 = 145.
        assertEquals("剩余145字", text(form, R.id.num_text));
        form.findViewById(R.id.restu_time_layout).performClick();
        PopupWindow times = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming the time popup without turning its wheels gives the range checked next.
        times.getContentView().findViewById(R.id.sure_text).performClick();
        assertEquals("09:00-22:30", text(form, R.id.restu_time_text));
        form.findViewById(R.id.type_layout).performClick();
        // The type dialog's content holds one group: its child 0 is a bar whose third child
        // confirms, and its child 1 is the NumberPicker.
        ViewGroup wheel = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) wheel.getChildAt(1)).setValue(2);
        ((ViewGroup) wheel.getChildAt(0)).getChildAt(2).performClick();
        assertEquals("蛋奶素", text(form, R.id.restu_type_text));
        // The right-hand title text saves, and the form closes once the server has answered.
        form.findViewById(R.id.title_right_text).performClick();
        assertTrue(TestBackend.waitFor(form::isFinishing));

        // The restaurant is read straight from the server, so the saved fields are checked apart
        // from what the app keeps locally.
        RestUserInfo.ResultBean server = post(AppConfig.URL_RESTAURINFO, RestUserInfo.class, "rid", rid).getResult();
        assertEquals("0571-87654321", server.getTelephone());
        assertEquals("09:00-22:30", server.getOpening_time());
        assertEquals("0", server.getVegan_type());
        // A second form, also built with no extras, must show the saved values, including the
        // price and suggestion that the server read above does not check.
        DiningInfoManagerActivity again = Robolectric.buildActivity(DiningInfoManagerActivity.class).setup().get();
        assertEquals("0571-87654321", text(again, R.id.restu_phone_text));
        assertEquals("99", text(again, R.id.restu_money_text));
        assertEquals("新菜单上线", text(again, R.id.suggest_text));
        assertEquals("蛋奶素", text(again, R.id.restu_type_text));
    }

    @Test
    public void environmentPhotosAddedAndDeletedShowOnTheDinersSide() throws Exception {
        String rid = owner("环境照片" + System.nanoTime());
        // picManager opens the picture manager the way the my tab's picture row does.
        DiningPicManagerActivity pics = picManager();
        pics.findViewById(R.id.envir_pic_layout).performClick();
        DiningEnvironmentActivity envir = Robolectric.buildActivity(DiningEnvironmentActivity.class,
                next(pics, DiningEnvironmentActivity.class)).setup().get();
        // The pull-to-refresh wrapper is unwrapped to reach its GridView, whose adapter counts the
        // photos.
        GridView grid = ((PullToRefreshBase<GridView>) envir.findViewById(R.id.envir_gridview)).getRefreshableView();
        addPhotos(envir, 2);
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 2));
        // dinersPhotos opens a diner's detail page for the rid, so this checks that both uploads
        // reached the server.
        assertEquals(2, dinersPhotos(rid));

        // The title's right text switches to edit mode and now reads "完成", and each cell shows its
        // delete icon.
        envir.findViewById(R.id.title_right_text).performClick();
        assertEquals("完成", text(envir, R.id.title_right_text));
        // cell idles the looper first so the grid has laid out its child views.
        View delete = cell(grid, 0).findViewById(R.id.item_delect_image);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The delete takes effect only after the confirm popup's yes button is pressed.
        confirm();
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 1));
        assertEquals(1, dinersPhotos(rid));
        // Dismissing a delete popup by tapping outside it must delete nothing and must undim the
        // window.
        tapOutsideDelete(envir, cell(grid, 0));
        // With one photo left, two more are added and both are deleted together; the first photo
        // must survive.
        addTwoThenDeleteTwoAtOnce(envir, grid);
    }

    @Test
    public void dishAlbumsAndTheirPhotosShowOnTheDinersSide() throws Exception {
        String rid = owner("推荐菜" + System.nanoTime());
        DiningPicManagerActivity pics = picManager();
        pics.findViewById(R.id.dish_pic_layout).performClick();
        // The controller is kept so the screen can later be paused and resumed, which reloads page
        // 1.
        ActivityController<DiningRecommonDishActivity> dc = Robolectric.buildActivity(DiningRecommonDishActivity.class,
                next(pics, DiningRecommonDishActivity.class)).setup();
        DiningRecommonDishActivity albums = dc.get();
        GridView grid = ((PullToRefreshBase<GridView>) albums.findViewById(R.id.gridview)).getRefreshableView();
        // The add button opens a popup with a name box; yes creates the album, which then shows in
        // the grid.
        albums.findViewById(R.id.add_layout).performClick();
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) dialog.findViewById(R.id.dish_edittext)).setText("招牌菜");
        dialog.findViewById(R.id.yes_text).performClick();
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 1));

        // Edit mode exposes each album cell's rename row.
        albums.findViewById(R.id.title_right_text).performClick();
        cell(grid, 0).findViewById(R.id.rename_layout).performClick();
        dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) dialog.findViewById(R.id.dish_edittext)).setText("素烧鹅");
        dialog.findViewById(R.id.yes_text).performClick();
        // The cell is looked up again on each poll because the grid may rebind its views after the
        // reload.
        assertTrue(TestBackend.waitFor(() -> "素烧鹅".equals(text(cell(grid, 0), R.id.dish_name_text))));
        // Read from the diner's album screen, the rename is checked as the server now returns it.
        assertEquals("素烧鹅", text(dinersAlbums(rid).getView(0, null, grid), R.id.dish_name_text));

        // the album's photos: two added, one deleted
        albums.findViewById(R.id.title_right_text).performClick();
        // A second tap on the title's right text ends the edit mode begun above, so the item click
        // opens the album instead of editing it.
        grid.performItemClick(cell(grid, 0), 0, 0);
        // The intent is kept because it carries the album's aid, which is read below.
        Intent open = next(albums, RecommonDishDetailActivity.class);
        RecommonDishDetailActivity photos = Robolectric.buildActivity(RecommonDishDetailActivity.class, open).setup().get();
        // The photo screen titles itself with the album name from the intent.
        assertEquals("素烧鹅", text(photos, R.id.title_center_textview));
        GridView photoGrid = ((PullToRefreshBase<GridView>) photos.findViewById(R.id.gridview)).getRefreshableView();
        addPhotos(photos, 2);
        assertTrue(TestBackend.waitFor(() -> photoGrid.getAdapter().getCount() == 2));
        // a picture that can't be read (an empty file, the newest) is not sent: the upload is told failed
        File broken = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "broken.jpg");
        // The file is empty, so it cannot be read as a picture. Its time is set a minute ahead so
        // it is newer than the one picture addPhotos writes next, and addPhotos chooses position
        // 0.
        assertTrue(broken.createNewFile() && broken.setLastModified(System.currentTimeMillis() + 60_000));
        addPhotos(photos, 1);
        // The unreadable pick is reported with a toast, and no photo is sent.
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        assertTrue(broken.delete());
        String aid = open.getStringExtra("aid");
        // The diner still sees only the two good photos.
        assertEquals(2, dinersAlbumPhotos(aid));
        // Edit mode is entered here; the second photo is deleted and the first stays.
        photos.findViewById(R.id.title_right_text).performClick();
        cell(photoGrid, 1).findViewById(R.id.item_delect_image).performClick();
        confirm();
        assertTrue(TestBackend.waitFor(() -> photoGrid.getAdapter().getCount() == 1));
        assertEquals(1, dinersAlbumPhotos(aid));
        tapOutsideDelete(photos, cell(photoGrid, 0));
        addTwoThenDeleteTwoAtOnce(photos, photoGrid);

        // the album deleted
        dc.pause().resume();
        assertTrue(TestBackend.waitFor(() -> "1".equals(text(cell(grid, 0), R.id.dish_num_text))));
        albums.findViewById(R.id.title_right_text).performClick();
        // An outside tap must leave the album in place before the real delete that follows it.
        tapOutsideDelete(albums, cell(grid, 0));
        cell(grid, 0).findViewById(R.id.item_delect_image).performClick();
        confirm();
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 0));
        // dinersAlbums waits its full time for a count above 0 and then returns the empty adapter.
        assertEquals(0, dinersAlbums(rid).getCount());
    }

    @Test
    public void pagedAlbumsAndPhotosNeitherSkipNorRepeatAPage() throws Exception {
        String rid = owner("翻页相册" + System.nanoTime());
        // Eleven albums, 相册0 to 相册10, are made on the server; the aid of the first is kept for the
        // photo part.
        String aid = post(AppConfig.URL_ADDALUMN, AddAlbumInfo.class, "rid", rid, "aname", "相册0").getResult().getAid();
        for (int i = 1; i < 11; i++) {
            post(AppConfig.URL_ADDALUMN, BaseResult.class, "rid", rid, "aname", "相册" + i);
        }
        // Opening the screen with a rid extra shows that restaurant's albums without going through
        // the my tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiningRecommonDishActivity.class).putExtra("rid", rid);
        ActivityController<DiningRecommonDishActivity> dc = Robolectric.buildActivity(DiningRecommonDishActivity.class, intent).setup();
        PullToRefreshBase<GridView> ptr = dc.get().findViewById(R.id.gridview);
        GridView grid = ptr.getRefreshableView();
        // The condition never holds, so this call only lets time pass while the loads from create
        // and resume both finish; its result is ignored.
        TestBackend.waitFor(() -> false, 1000); // the loads of create and resume both in
        // Pages hold 10 items, so 11 albums give a first page of 10.
        assertEquals(10, grid.getAdapter().getCount());
        // a pull-down while page 2 loads waits: page 2 is added, not put in place of the list
        dc.get().onPullUpToRefresh(ptr);
        dc.get().onPullDownToRefresh(ptr);
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 11));
        // coming back to the screen reloads page 1, and so does adding an album
        dc.pause().resume();
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 10));
        dc.get().onPullUpToRefresh(ptr);
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 11));
        // The added album makes 12 in all, and the list reloads page 1, so it shows 10.
        dc.get().findViewById(R.id.add_layout).performClick();
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) dialog.findViewById(R.id.dish_edittext)).setText("相册11");
        dialog.findViewById(R.id.yes_text).performClick();
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 10));

        // a diner's pull-down while page 2 loads waits too; after an empty page 3 a pull-up asks for it again
        for (int i = 12; i < 20; i++) {
            post(AppConfig.URL_ADDALUMN, BaseResult.class, "rid", rid, "aname", "相册" + i);
        }
        // The same intent, with its rid extra, is reused to open the diner's album list.
        intent.setClass(RuntimeEnvironment.getApplication(), PersonRecommonDishActivity.class);
        PersonRecommonDishActivity dishes = Robolectric.buildActivity(PersonRecommonDishActivity.class, intent).setup().get();
        PullToRefreshBase<GridView> dptr = dishes.findViewById(R.id.gridview);
        GridView dgrid = dptr.getRefreshableView();
        assertTrue(TestBackend.waitFor(() -> dgrid.getAdapter().getCount() == 10));
        dishes.onPullUpToRefresh(dptr);
        dishes.onPullDownToRefresh(dptr);
        // Pages 1 and 2 give 10 + 10 = 20, even though a pull-down was made while page 2 was
        // loading.
        assertTrue(TestBackend.waitFor(() -> dgrid.getAdapter().getCount() == 20));
        ShadowToast.reset();
        dishes.onPullUpToRefresh(dptr);
        // Page 3 is empty, so the screen reports "没有更多了" and keeps the 20 it shows.
        assertTrue(TestBackend.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));
        post(AppConfig.URL_ADDALUMN, BaseResult.class, "rid", rid, "aname", "相册20");
        dishes.onPullUpToRefresh(dptr);
        // After 相册20 is added, the next pull-up requests page 3 again rather than skipping it,
        // giving 21.
        assertTrue(TestBackend.waitFor(() -> dgrid.getAdapter().getCount() == 21));

        // an added photo reloads page 1 of the album rather than adding page 2 again
        post(AppConfig.URL_ADDPHOTO, BaseResult.class, "rid", rid, "type", "2", "aid", aid,
                "photos", String.join(",", Collections.nCopies(11, AppConfig.HOST + "/files/d1.png")));
        // The intent now also carries the aid, which the album photo screen needs.
        intent.setClass(RuntimeEnvironment.getApplication(), RecommonDishDetailActivity.class).putExtra("aid", aid);
        RecommonDishDetailActivity photos = Robolectric.buildActivity(RecommonDishDetailActivity.class, intent).setup().get();
        PullToRefreshBase<GridView> pptr = photos.findViewById(R.id.gridview);
        GridView pgrid = pptr.getRefreshableView();
        assertTrue(TestBackend.waitFor(() -> pgrid.getAdapter().getCount() == 10));
        photos.onPullUpToRefresh(pptr);
        assertTrue(TestBackend.waitFor(() -> pgrid.getAdapter().getCount() == 11));
        addPhotos(photos, 1);
        // The upload makes 12 photos, and the screen reloads page 1, showing 10 rather than
        // appending page 2 again.
        assertTrue(TestBackend.waitFor(() -> pgrid.getAdapter().getCount() == 10));
    }

    @Test
    public void restaurantMessagesListTheDinersReviewsAndPraises() {
        TestLogin.signIn();
        String name = "消息素食" + System.nanoTime();
        String rid = newRestaurant(name);
        // The review and the praise are posted by the first signed-in user, before any owner
        // exists; code "1" is the server's success answer.
        assertEquals("1", post(AppConfig.URL_SAVEUSERREVIEW, BaseResult.class, "rid", rid, "env", "5", "serv", "4",
                "taste", "5", "content", "豆腐很嫩").getCode());
        assertEquals("1", post(AppConfig.URL_DETAILPRAISE, BaseResult.class, "rid", rid, "flag", "1", "type", "2").getCode());
        TestLogin.signIn();
        // A new sign-in takes over the restaurant, so both messages reach its owner.
        ownerOf(rid);

        myTab().findViewById(R.id.dining_message_layout).performClick();
        DiningMessageActivity kinds = Robolectric.buildActivity(DiningMessageActivity.class).setup().get();
        ListView list = ((PullToRefreshBase<ListView>) kinds.findViewById(R.id.listview)).getRefreshableView();
        // The count of 3 is the header plus the two message kinds.
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 3));
        // a pull while offline is told and its indicator closes, so a later pull can start
        ConnectivityManager cm = (ConnectivityManager) kinds.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the pull is refused at once; the saved NetworkInfo is restored
        // right after.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeJobsTest.pull((PullToRefreshBase<?>) kinds.findViewById(R.id.listview), false);
        shadowOf(cm).setActiveNetworkInfo(net);
        // Row 0 is the pull header, and its text back at "下拉刷新" shows that the indicator closed.
        assertEquals("下拉刷新", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertTrue(text(list.getAdapter().getView(1, null, list), R.id.item_title_text).endsWith("豆腐很嫩"));
        // By this point the stored user info reports no unread restaurant messages.
        assertEquals("0", UserInfoManager.getDbUserInfo().getRest_message());
        // Row 1 is the review kind, and clicking it opens that kind's list.
        list.performItemClick(null, 1, 1);
        DiningMessageNextActivity reviews = Robolectric.buildActivity(DiningMessageNextActivity.class,
                next(kinds, DiningMessageNextActivity.class)).setup().get();
        assertEquals("店铺评论", text(reviews, R.id.title_center_textview));
        ListView rows = ((PullToRefreshBase<ListView>) reviews.findViewById(R.id.listview)).getRefreshableView();
        // A count of 2 is the header plus the one review.
        assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getCount() == 2));
        assertTrue(text(rows.getAdapter().getView(1, null, rows), R.id.item_personal_message).endsWith("点评了你的餐厅：豆腐很嫩"));
    }

    @Test
    public void aMessageKindWithNoMessageKeepsNoTextOfAnother() {
        String rid = owner("一类消息" + System.nanoTime());
        assertEquals("1", post(AppConfig.URL_SAVEUSERREVIEW, BaseResult.class, "rid", rid, "env", "5", "serv", "4",
                "taste", "5", "content", "汤很鲜").getCode());
        DiningMessageActivity kinds = Robolectric.buildActivity(DiningMessageActivity.class).setup().get();
        ListView list = ((PullToRefreshBase<ListView>) kinds.findViewById(R.id.listview)).getRefreshableView();
        // Only reviews exist, so row 2 (praises) has no latest message.
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 3));
        // the list rebinds a row scrolled away: the praises, with none yet, keep no text of the reviews
        View rebound = list.getAdapter().getView(1, null, list);
        list.getAdapter().getView(2, rebound, list);
        // Rebinding for praises must clear the title and time that the review row left behind.
        assertEquals("", text(rebound, R.id.item_title_text));
        assertEquals("", text(rebound, R.id.item_time_text));
    }

    // ---- rules and branches ----

    @Test
    public void aPhotoFromTheCameraIsAddedToTheAlbum() throws Exception {
        String rid = owner("拍照" + System.nanoTime());
        String aid = post(AppConfig.URL_ADDALUMN, AddAlbumInfo.class, "rid", rid, "aname", "主食").getResult().getAid();
        // External storage is reported as mounted, which the camera path needs for its output
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Opened directly with the rid, aid and album name as extras, skipping the album list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RecommonDishDetailActivity.class)
                .putExtra("rid", rid).putExtra("aid", aid).putExtra("name", "主食");
        RecommonDishDetailActivity photos = Robolectric.buildActivity(RecommonDishDetailActivity.class, open).setup().get();
        // Both permissions are granted before the tap, so the camera request is started instead of
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        photos.findViewById(R.id.add_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo).performClick();
        // the camera saves its picture where the app asked
        ShadowActivity.IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // a camera that comes back without a picture: told, nothing uploaded
        photos.getContentResolver().delete((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null);
        shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        // A 160×120 picture with one solid colour, compressed as JPEG into the same Uri, acts as
        // the camera's shot.
        Bitmap shot = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(200, 120, 40));
        try (OutputStream out = photos.getContentResolver().openOutputStream(
                (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The same request is answered again, and this time the picture exists and is uploaded.
        shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_OK, null);
        GridView grid = ((PullToRefreshBase<GridView>) photos.findViewById(R.id.gridview)).getRefreshableView();
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 1));
        assertEquals(1, dinersAlbumPhotos(aid));
    }

    @Test
    public void searchPagesOnAndAnEmptyLastPageKeepsTheResults() {
        TestLogin.signIn();
        String word = "分页素" + System.nanoTime();
        // Eleven restaurants share the keyword, which is one more than a page.
        for (int i = 0; i < 11; i++) {
            newRestaurant(word + i);
        }
        BusinessActivity search = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        ListView list = search(search, word);
        // A first page of 10 results plus the header and footer rows gives 12.
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 12));
        PullToRefreshBase<ListView> ptr = (PullToRefreshBase<ListView>) search.findViewById(R.id.result_listview);
        search.onPullUpToRefresh(ptr);
        // Page 2 adds the eleventh result: 13.
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 13));
        ShadowToast.reset();
        search.onPullUpToRefresh(ptr);
        // Page 3 is empty; it is reported, and the results and layouts stay as they were.
        assertTrue(TestBackend.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_layout).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.empty_layout).getVisibility());
        // a pull-down while offline is told; back online the next one loads page 1 again
        ConnectivityManager cm = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // This pull-down is made with no network; the one after, back online, loads page 1, so the
        // count returns to 12.
        search.onPullDownToRefresh(ptr);
        shadowOf(cm).setActiveNetworkInfo(net);
        search.onPullDownToRefresh(ptr);
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 12));
        // a keyword the server refuses (a space) is told, and a pull-down asks again
        ShadowToast.reset();
        // A lone space is sent and the server refuses it, which gives one toast; a pull-down
        // repeats the request and gives a second.
        search(search, " ");
        assertTrue(TestBackend.waitFor(() -> ShadowToast.shownToastCount() == 1));
        search.onPullDownToRefresh(ptr);
        assertTrue(TestBackend.waitFor(() -> ShadowToast.shownToastCount() == 2));
        // one press of enter searches once: an empty box is told once
        ShadowToast.reset();
        // search sends both key down and key up, so exactly one toast shows that enter searches
        // only once.
        search(search, "");
        assertEquals(1, ShadowToast.shownToastCount());

        // a new keyword starts again at page 1: nothing found shows the empty view
        search(search, "无此餐厅" + System.nanoTime());
        assertTrue(TestBackend.waitFor(() -> search.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, search.findViewById(R.id.search_result_layout).getVisibility());
    }

    @Test
    public void aClaimNeedsAContactAndARestaurantNotClaimedYet() {
        // This restaurant is owned before the other user signs in, so a claim on it must be
        // refused.
        String taken = owner("已认证" + System.nanoTime());
        TestLogin.signIn();
        String name = "刚提交" + System.nanoTime();
        // The fid from submitting is passed as the restaurant's id to the thanks screen.
        String fid = newRestaurant(name);
        // the thanks screen after submitting a restaurant leads to its claim form
        Intent thanks = new Intent(RuntimeEnvironment.getApplication(), GoToAuthActivity.class)
                .putExtra("resName", name).putExtra("fid", fid);
        Activity done = Robolectric.buildActivity(GoToAuthActivity.class, thanks).setup().get();
        done.findViewById(R.id.goto_auth_text).performClick();
        DiningAuthActivity auth = Robolectric.buildActivity(DiningAuthActivity.class, next(done, DiningAuthActivity.class))
                .setup().get();
        assertEquals(name, text(auth, R.id.auth_rest_name_text));
        // Submitting with both fields empty is stopped at the name, before any request.
        auth.findViewById(R.id.auth_submit_text).performClick();
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) auth.findViewById(R.id.auth_name_edit)).setText("李四");
        auth.findViewById(R.id.auth_submit_text).performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());

        // a restaurant that has its owner already is refused
        Intent form = new Intent(RuntimeEnvironment.getApplication(), DiningAuthActivity.class)
                .putExtra("name", "已认证").putExtra("rid", taken);
        DiningAuthActivity other = Robolectric.buildActivity(DiningAuthActivity.class, form).setup().get();
        ((EditText) other.findViewById(R.id.auth_name_edit)).setText("李四");
        ((EditText) other.findViewById(R.id.auth_phone_edit)).setText("13900000000");
        other.findViewById(R.id.auth_submit_text).performClick();
        assertTrue(TestBackend.waitFor(() -> "该餐厅已被认证".equals(ShadowToast.getTextOfLatestToast())));
        // A refused claim leaves its form open, and the first form is still open as well.
        assertFalse(other.isFinishing());
        assertFalse(auth.isFinishing());
        ((EditText) auth.findViewById(R.id.auth_phone_edit)).setText("13900000000");
        // With a phone number added, the first form's claim goes through.
        auth.findViewById(R.id.auth_submit_text).performClick();
        assertTrue(TestBackend.waitFor(auth::isFinishing));
        next(auth, DiningResultActivity.class);
    }

    @Test
    public void aDinerSeesTheOwnersPicturesWithoutAddOrEdit() {
        // The owner makes one album holding one photo; a new sign-in then views it as a diner.
        String rid = owner("只看" + System.nanoTime());
        String aid = post(AppConfig.URL_ADDALUMN, AddAlbumInfo.class, "rid", rid, "aname", "主食").getResult().getAid();
        post(AppConfig.URL_ADDPHOTO, BaseResult.class, "rid", rid, "type", "2", "aid", aid, "photos", AppConfig.HOST + "/files/d1.png");
        TestLogin.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiningEnvironmentActivity.class).putExtra("rid", rid);
        Activity envir = Robolectric.buildActivity(DiningEnvironmentActivity.class, intent).setup().get();
        // A diner sees neither the add button nor the edit text on the environment screen or the
        // album screen.
        assertEquals(View.GONE, envir.findViewById(R.id.add_layout).getVisibility());
        assertEquals(View.GONE, envir.findViewById(R.id.title_right_text).getVisibility());
        intent.setClass(RuntimeEnvironment.getApplication(), DiningRecommonDishActivity.class);
        Activity albums = Robolectric.buildActivity(DiningRecommonDishActivity.class, intent).setup().get();
        assertEquals(View.GONE, albums.findViewById(R.id.add_layout).getVisibility());
        assertEquals(View.GONE, albums.findViewById(R.id.title_right_text).getVisibility());
        // the album's photos show to a diner too
        GridView grid = ((PullToRefreshBase<GridView>) albums.findViewById(R.id.gridview)).getRefreshableView();
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 1));
        // Position 0 is the one album, and clicking it opens that album's photo screen.
        grid.performItemClick(null, 0, 0);
        Activity photos = Robolectric.buildActivity(RecommonDishDetailActivity.class, next(albums, RecommonDishDetailActivity.class)).setup().get();
        GridView photoGrid = ((PullToRefreshBase<GridView>) photos.findViewById(R.id.gridview)).getRefreshableView();
        assertTrue(TestBackend.waitFor(() -> photoGrid.getAdapter().getCount() == 1));

        // lists that the server refuses (no such restaurant) end their load: a pull-down asks again
        refusedListPullsAgain(DiningRecommonDishActivity.class, R.id.gridview, 2);
        refusedListPullsAgain(PersonRecommonDishActivity.class, R.id.gridview, 1);
        refusedListPullsAgain(DiningEnvironmentActivity.class, R.id.envir_gridview, 1);
    }

    /** Opens the screen for a rid the server doesn't know: each load is told "没有更多了"; then pulls down. */
    private static void refusedListPullsAgain(Class<? extends Activity> screen, int list, int loads) {
        ShadowToast.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("rid", "无此店");
        // Each screen starts its own load or loads as it opens, and each refused load shows one
        // toast.
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        assertTrue(TestBackend.waitFor(() -> ShadowToast.shownToastCount() == loads));
        ((PullToRefreshBase.OnRefreshListener2) a).onPullDownToRefresh((PullToRefreshBase) a.findViewById(list));
        assertTrue(TestBackend.waitFor(() -> ShadowToast.shownToastCount() == loads + 1));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopInfoIsNotSentWithoutAPhone() {
        String rid = owner("缺电话" + System.nanoTime());
        DiningInfoManagerActivity form = Robolectric.buildActivity(DiningInfoManagerActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.restu_phone_text)).setText(" ");
        form.findViewById(R.id.title_right_text).performClick();
        assertEquals("请输入餐厅电话", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The server keeps the phone number from newRestaurant, which shows the form sent nothing.
        assertEquals("0571-1234567", post(AppConfig.URL_RESTAURINFO, RestUserInfo.class, "rid", rid).getResult().getTelephone());
    }

    // ---- helpers ----

    /** Signs a new diner in, who claims a new restaurant; the main screen then learns of it. Returns its rid. */
    private static String owner(String name) {
        TestLogin.signIn();
        return ownerOf(newRestaurant(name));
    }

    private static String ownerOf(String rid) {
        // The claim is posted directly to the server for the user signed in at that moment; "1" is
        // its success code.
        assertEquals("1", post(AppConfig.URL_RESTAUTH, BaseResult.class, "rid", rid, "realname", "店主",
                "telephone", "13800000000").getCode());
        // Building the main screen makes it fetch user info, which is how the local user record
        // learns of the restaurant.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        assertTrue(TestBackend.waitFor(() -> rid.equals(UserInfoManager.getDbUserInfo().getIs_restaurant())));
        // Each check of the condition takes one started activity off the queue, so the loop ends
        // once both queues are empty and later calls to next see only what the tests start.
        while (shadowOf(main).getNextStartedActivityForResult() != null || shadowOf(main).getNextStartedActivity() != null) {
            // the main screen's own requests (permissions) are not this test's
        }
        // The idle covers the main screen's delayed work, such as the 2 s success popup, before
        // the stored restaurant is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The restaurant record stored locally must now be this rid, which the owner screens read
        // when built with no extras.
        assertTrue(TestBackend.waitFor(() -> rid.equals(RestInfoManager.getDbRestauInfo().getRid())));
        return rid;
    }

    private static String newRestaurant(String name) {
        // Every restaurant is submitted with the same phone, address, type, price and hours, and
        // the tests check those fields against these values. The fid of the result is used as the
        // restaurant's rid everywhere else.
        return post(AppConfig.URL_SUBMITREST, DiscoverRestuInfo.class, "name", name, "telphone", "0571-1234567",
                "address", "杭州市西湖区素食路1号", "chunsu", "3", "cpp", "50", "opening_time", "10:00-20:00").getResult().getFid();
    }

    /**
     * kv holds alternating keys and values for the form; Gson maps the JSON the server returns
     * onto type.
     */
    private static <T> T post(String url, Class<T> type, String... kv) {
        return new Gson().fromJson(TestBackend.appPost(url, kv), type);
    }

    /** Types the keyword and presses enter (down and up); returns the result list. */
    private static ListView search(BusinessActivity search, String word) {
        EditText box = search.findViewById(R.id.search_edit);
        box.setText(word);
        // Both halves of the key press are sent so that a search made on both down and up would
        // show as two.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        return ((PullToRefreshBase<ListView>) search.findViewById(R.id.result_listview)).getRefreshableView();
    }

    /** The my tab (MyFragment) in a plain FragmentActivity, shown and resumed. */
    private static View myTab() {
        // A bare FragmentActivity hosts the fragment, so it is tested without the main tabs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its view exists when it is read below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment(), "my").commitNow();
        // The condition already holds; the call lets pending work run once before the view is
        // taken.
        TestBackend.waitFor(() -> true);
        return host.getSupportFragmentManager().findFragmentByTag("my").getView();
    }

    /** The picture screens as the my tab's picture row opens them. */
    private static DiningPicManagerActivity picManager() {
        View my = myTab();
        my.findViewById(R.id.dining_pic_layout).performClick();
        // The picture manager is built without the started intent, just as the form screens are.
        next((Activity) my.getContext(), DiningPicManagerActivity.class);
        return Robolectric.buildActivity(DiningPicManagerActivity.class).setup().get();
    }

    /** Taps the screen's add button, then the album: puts n pictures on the phone and chooses them. */
    private static void addPhotos(Activity screen, int n) throws Exception {
        // The storage permission is granted first so the picker is started instead of a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.add_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photos).performClick();
        // The started request is kept so its intent can build the picker, and then answered with
        // the picker's result.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs makes the pictures folder if it is missing; the pictures are written there before
        // the picker opens, so it lists them.
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            // Each picture gets a different red value (0, 40, 80…), so their contents differ.
            photo.eraseColor(Color.rgb(40 * i, 160, 60));
            // nanoTime gives each file a name of its own across calls.
            try (FileOutputStream out = new FileOutputStream(new File(dir, "dish" + System.nanoTime() + ".jpg"))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        // The picker's root view holds a bar at child 0, whose third child finishes the choice,
        // and the photo grid at child 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        // Positions 0 to n−1 are chosen, one tap each.
        for (int i = 0; i < n; i++) {
            grid.performItemClick(null, i, i);
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        // The picker's result code and data are handed to the screen as the result of its request.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Confirms the latest delete popup. */
    private static void confirm() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tip_yes_btn).performClick();
    }

    /** Taps the cell's delete, then taps outside its popup: the window is no longer dimmed. */
    private static void tapOutsideDelete(Activity screen, View cell) {
        cell.findViewById(R.id.item_delect_image).performClick();
        // ACTION_OUTSIDE is sent to the popup's root view, as a tap outside the window would be.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView()
                .dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // An alpha of exactly 1 means the screen dim that the popup set has been undone.
        assertEquals(1f, screen.getWindow().getAttributes().alpha, 0f);
    }

    /**
     * Adds two photos to the one shown, then, in edit mode, deletes both, the second before the
     * first answer has come: the first photo is left.
     */
    private static void addTwoThenDeleteTwoAtOnce(Activity screen, AbsListView grid) throws Exception {
        addPhotos(screen, 2);
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 3));
        screen.findViewById(R.id.title_right_text).performClick();
        // Both cells are taken before the first delete so the second tap hits the view shown at
        // that time, before any answer reloads the grid.
        View first = cell(grid, 1), second = cell(grid, 2);
        first.findViewById(R.id.item_delect_image).performClick();
        confirm();
        second.findViewById(R.id.item_delect_image).performClick();
        confirm();
        // Deleting positions 1 and 2 of 3 leaves the original photo alone: count 1.
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 1));
    }

    /** The shown cell at position, after a layout pass. */
    private static View cell(AbsListView grid, int position) {
        // Fifty milliseconds of looper time lets a pending layout run so the children exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Child views exist only for the shown range, so the position is made relative to the
        // first visible one; one out of range gives null.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /** How many environment photos the restaurant's summary page shows a diner. */
    private static int dinersPhotos(String rid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiningDetailActivity.class).putExtra("rid", rid);
        Activity page = Robolectric.buildActivity(DiningDetailActivity.class, intent).setup().get();
        GridView grid = page.findViewById(R.id.dining_gridview);
        // This waits for at least one photo; with none it waits out its time, and a null adapter
        // is counted as 0.
        TestBackend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    /** The dish albums as a diner sees them. */
    private static android.widget.ListAdapter dinersAlbums(String rid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonRecommonDishActivity.class).putExtra("rid", rid);
        Activity page = Robolectric.buildActivity(PersonRecommonDishActivity.class, intent).setup().get();
        GridView grid = ((PullToRefreshBase<GridView>) page.findViewById(R.id.gridview)).getRefreshableView();
        // With no albums it waits its full time, then returns the empty adapter.
        TestBackend.waitFor(() -> grid.getAdapter().getCount() > 0);
        return grid.getAdapter();
    }

    /** How many photos of album aid a diner sees. */
    private static int dinersAlbumPhotos(String aid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiningRecommonDishDetailActivity.class)
                .putExtra("aid", aid).putExtra("dishName", "");
        Activity page = Robolectric.buildActivity(DiningRecommonDishDetailActivity.class, intent).setup().get();
        GridView grid = page.findViewById(R.id.gridview);
        TestBackend.waitFor(() -> grid.getAdapter().getCount() > 0);
        return grid.getAdapter().getCount();
    }

    /** The screen that was started last, skipping the system's permission requests. */
    private static String text(Activity a, int id) {
        // The id is looked up through the whole window, from the decor view down.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // Each id read this way must belong to a TextView, or to a subclass such as EditText.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
