/*
 * Robolectric tests of the search tab in MainTabActivity, checked against a backend queried
 * through the `server` and `serverNames` helpers. `openTheSearchTab` builds the activity, opens
 * the tab and waits for the box and hot-key tags, storing the controller and activity in fields
 * every test shares. Tests drive the screen through `search`, which sets the text and sends one
 * Enter key-down and key-up. They then wait until the listed names equal what the server returns
 * for the same query, in the server's order.
 */
package com.pelvario.meetapps;

import static com.pelvario.meetapps.HomeJobsTest.rows;
import static com.pelvario.meetapps.HomeJobsTest.server;
import static com.pelvario.meetapps.HomeJobsTest.serverNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelvario.meetapps.activity.MainTabActivity;
import com.pelvario.meetapps.activity.NewGoodDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Issue 6: the search tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /**
     * Kept so a test can run the activity's lifecycle to its end while a request is still pending.
     */
    private org.robolectric.android.controller.ActivityController<MainTabActivity> tab;
    private MainTabActivity main;

    @Before
    public void openTheSearchTab() throws Exception {
        // Runs the home tests' setup before the activity is built, so whatever it prepares exists
        // when MainTabActivity starts.
        new HomeJobsTest().setUp();
        tab = Robolectric.buildActivity(MainTabActivity.class).setup();
        main = tab.get();
        // Clicking this layout brings up the search tab; the wait needs both the box and at least
        // one hot-key tag, so no test starts before the tags have loaded.
        main.findViewById(R.id.order_layout).performClick();
        assertTrue(TestBackend.waitFor(() -> main.findViewById(R.id.search_edit) != null && tags().getChildCount() > 0));
    }

    private ViewGroup tags() {
        return (ViewGroup) main.findViewById(R.id.tags_flow_layout);
    }

    /**
     * The result list sits inside a pull-to-refresh wrapper; the inner ListView is the one holding
     * the adapter and empty view.
     */
    private ListView results() {
        return ((PullToRefreshBase<ListView>) main.findViewById(R.id.result_listview)).getRefreshableView();
    }

    /**
     * The wrapped adapter is read so header rows are not counted; in the ListView itself the first
     * result sits at position 1, which is why clicks and `getView` calls below start at 1.
     */
    private List<String> resultNames() {
        return rows(((HeaderViewListAdapter) results().getAdapter()).getWrappedAdapter(), R.id.item_text1);
    }

    private List<String> history() {
        ListAdapter a = ((ListView) main.findViewById(R.id.history_listview)).getAdapter();
        return rows(a, R.id.item_text);
    }

    /** Types text in the box and presses Enter (a key-down and a key-up), then waits for the answer. */
    private void search(String text) {
        EditText box = (EditText) main.findViewById(R.id.search_edit);
        box.setText(text);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Enter must switch the screen from history to the result list straight away, before any
        // answer arrives.
        assertTrue(main.findViewById(R.id.result_listview).isShown());
    }

    private void waitForResults(List<String> expected) {
        assertTrue(expected + " listed", TestBackend.waitFor(() -> expected.equals(resultNames())));
    }

    /**
     * Filters all names from a 1000-row request by substring, keeping server order; for example
     * `named("餐厅")` keeps every name containing that word and drops the rest.
     */
    private static List<String> named(String word) {
        List<String> out = new ArrayList<>();
        for (String n : serverNames("num", "1000")) {
            if (n.contains(word)) {
                out.add(n);
            }
        }
        return out;
    }

    @Test
    public void theHotKeysShowAsTagsAndATappedKeySearches() {
        List<String> hot = new ArrayList<>();
        for (JsonElement e : server("/app/hotsearch").getAsJsonArray()) {
            hot.add(e.getAsString());
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tags().getChildCount(); i++) {
            shown.add(((TextView) tags().getChildAt(i).findViewById(R.id.tv_tag)).getText().toString());
        }
        // Tags must match the server's hot keys one for one and in the same order.
        assertEquals(hot, shown);
        // The test needs this key among the hot keys; its index is also its tag's child index.
        int i = hot.indexOf("火锅");
        tags().getChildAt(i).findViewById(R.id.tv_tag).performClick();
        assertEquals("火锅", ((EditText) main.findViewById(R.id.search_edit)).getText().toString());
        waitForResults(named("火锅"));
    }

    @Test
    public void aKeywordListsExactlyTheRestaurantsNamedSoAndIsRecordedOnce() {
        search("餐厅");
        List<String> expected = named("餐厅");
        // At least two matches are required so the comparison checks order and filtering, not just
        // a single row.
        assertTrue(expected.size() > 1);
        waitForResults(expected);
        assertEquals(Collections.singletonList("餐厅"), history());
        HomeJobsTest.pull((PullToRefreshBase<?>) main.findViewById(R.id.result_listview), true); // page 2: nothing more
        assertTrue(TestBackend.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));
        search("餐厅"); // a typed keyword starts from page 1 again
        waitForResults(expected);
        // A repeated keyword leaves one history entry rather than adding a duplicate.
        assertEquals(Collections.singletonList("餐厅"), history());

        // Position 1 is the first result, so the started detail screen must carry the `rid` of the
        // server's first match as `tabId`.
        results().performItemClick(null, 1, 1);
        String rid = server("/rest/list", "keywords", "餐厅").getAsJsonArray().get(0).getAsJsonObject().get("rid").getAsString();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewGoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(rid, detail.getStringExtra("tabId"));
    }

    @Test
    public void aResultWithNoPriceShowsNoneOfAnother() {
        // A login gives a session id, and the submitted restaurant gets a unique name from
        // `nanoTime` so each run adds a fresh entry without a price.
        String sid = server("/user/login", "login_type", "1", "wx_id", "").getAsJsonObject().get("sid").getAsString();
        String name = "素心小馆分店" + System.nanoTime();
        server("/rest/submit", "sid", sid, "name", name, "address", "南京市玄武区珠江路3号", "chunsu", "2");
        search("素心小馆");
        List<String> found = named("素心小馆");
        waitForResults(found);
        // the list rebinds a row scrolled away: the new restaurant, with no price, shows none
        int mine = 1 + found.indexOf(name);
        View row = results().getAdapter().getView(mine == 1 ? 2 : 1, null, results());
        assertTrue(((TextView) row.findViewById(R.id.item_text2)).getText().length() > 0);
        // Rebinding that same view to the new entry must clear the price text, not leave the
        // previous row's value.
        results().getAdapter().getView(mine, row, results());
        assertEquals("", ((TextView) row.findViewById(R.id.item_text2)).getText().toString());
    }

    @Test
    public void theHistoryIsReusedByATapAndCleared() {
        search("自助");
        waitForResults(named("自助"));
        search("火锅");
        waitForResults(named("火锅"));
        // The newest keyword is listed first.
        assertEquals(java.util.Arrays.asList("火锅", "自助"), history());
        main.findViewById(R.id.cancel_text).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_scroll).getVisibility());
        ListView historyList = (ListView) main.findViewById(R.id.history_listview);
        // Row 1 is the older keyword; tapping it reruns that search, and the count staying at 2
        // shows reuse adds no entry.
        historyList.performItemClick(historyList.getAdapter().getView(1, null, historyList), 1, 1);
        waitForResults(named("自助"));
        assertEquals(2, history().size());
        main.findViewById(R.id.cancel_text).performClick();
        main.findViewById(R.id.clear_history_text).performClick();
        assertEquals(0, history().size());
        assertEquals("暂无搜索结果", ((TextView) main.findViewById(R.id.clear_history_text)).getText().toString());
    }

    @Test
    public void noResultShowsTheEmptyLayout() {
        search("餐厅");
        waitForResults(named("餐厅"));
        // Resetting makes the count below cover only this search's toasts.
        ShadowToast.reset();
        search("没有这家店");
        assertTrue(TestBackend.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));
        // The condition never holds, so this waits the full 500 ms to let any second search show
        // its own toast.
        TestBackend.waitFor(() -> false, 500);
        assertEquals("one Enter, one search", 1, ShadowToast.shownToastCount());
        assertEquals(0, resultNames().size());
        View empty = results().getEmptyView();
        assertTrue(empty.isShown());
        assertEquals("没有找到相关餐厅", ((TextView) ((ViewGroup) empty).getChildAt(0)).getText().toString());
    }

    @Test
    public void anAnswerAfterTheTabIsGoneIsDropped() {
        // the server no longer knows the stored user (it answers "404"), and the screen goes before the answer
        com.pelvario.meetapps.base.BaseApplication.getInstance().getSp().edit().putString("userId", "no-such-user").commit();
        search("火锅");
        tab.pause().stop().destroy();
        // No assertion follows: the test fails only if the late answer throws after the activity
        // is destroyed.
        TestBackend.waitFor(() -> false, 1000);
    }

    @Test
    public void anEmptyBoxSearchesEverythingAndIsRecordedAsAnEmptyEntry() {
        search("");
        // An empty keyword must list the server's first page of 10 rows and be kept as an empty
        // history entry, which also switches the label to its clear-history text.
        waitForResults(serverNames("keywords", "", "page", "1", "num", "10"));
        assertEquals(Collections.singletonList(""), history());
        assertEquals("清除历史记录", ((TextView) main.findViewById(R.id.clear_history_text)).getText().toString());
    }
}
