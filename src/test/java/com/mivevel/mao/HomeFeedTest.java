/*
 * Drives the home screen's tabbed feed end to end under Robolectric, against the test server
 * provided by TestBase. Every seeded post and ad carries MARK, so a search can isolate the seeded
 * rows and cleanup can find and remove them. The static helpers switch tabs, read list rows
 * through the adapter while skipping header views, tap grid menu entries by their label, run a
 * search, and carry out the round trip through a child activity started for a result. HomeJobsTest
 * reuses them. Most actions are followed by settle(), so server responses are applied before
 * anything is asserted.
 */
package com.mivevel.mao;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.eldaria.pattonutil1_0.util.SPUtils;
import com.eldaria.pattonutil1_0.util.StringUtil;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.mivevel.mao.ad.ActivityADList;
import com.mivevel.mao.ad.ActivityADShow2;
import com.mivevel.mao.community.ActivityDynamicList;
import com.mivevel.mao.login.ActivityLogin;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed of a tab, its filters, its menu entries and its ads. */
public class HomeFeedTest extends TestBase {
    /**
     * Each seeded post's d_content and each ad's a_describe contains this tag. Searching for it
     * excludes the server's own seed rows, and dropOwnData relies on it.
     */
    private static final String MARK = "HF1370";

    /**
     * Runs after every test, because the posts and ads on the shared server would otherwise leak
     * into later tests. Matching is by substring, so any server row whose text contains MARK is
     * removed as well.
     */
    @After
    public void dropOwnData() {
        server.posts().removeIf(p -> String.valueOf(p.get("d_content")).contains(MARK));
        server.ads().removeIf(a -> String.valueOf(a.get("a_describe")).contains(MARK));
    }

    /** Eleven posts in 信息服务 (dc 5): odd ones 物流服务 (dt 6), even ones 招聘求职 (dt 7), circles 1-3 in turn. */
    private void addPosts() {
        for (int i = 1; i <= 11; i++) {
            // The next id is the current maximum d_id plus one, recomputed on every pass because
            // the list grows; on an empty list orElse(0) makes it 1. Since i ascends, MARK-11 gets
            // the highest id, and the tests expect it as the first feed row.
            int id = server.posts().stream().mapToInt(p -> ((Number) p.get("d_id")).intValue()).max().orElse(0) + 1;
            // cir_id is i % 3 + 1: i=1 gives 2, i=2 gives 3, i=3 gives 1. Circles 2 and 3
            // therefore get four posts each and circle 1 gets three. dt_id is 7 for the five even
            // i and 6 for the six odd i. The map is wrapped in a HashMap so tests can edit it
            // later.
            server.posts().add(new HashMap<>(Map.ofEntries(Map.entry("d_id", id), Map.entry("mem_id", 1),
                    Map.entry("dc_id", 5), Map.entry("cir_id", i % 3 + 1), Map.entry("dt_id", i % 2 == 0 ? 7 : 6),
                    Map.entry("d_content", MARK + "-" + i), Map.entry("d_address", ""), Map.entry("d_type", 0),
                    Map.entry("d_pic_json", "[]"), Map.entry("d_video", ""), Map.entry("d_video_pic", ""),
                    Map.entry("d_review", 1), Map.entry("d_note", ""), Map.entry("d_disable", 0), Map.entry("d_top", 0),
                    Map.entry("d_read", 0), Map.entry("d_call", 0), Map.entry("d_addtime", "2024-06-01 10:00:00"))));
        }
    }

    static MainTabActivity tabs() {
        // Resets the static StringUtil.fragment before each launch, so a value left by an earlier
        // launch or test does not carry into this one.
        StringUtil.fragment = 0;
        MainTabActivity t = launch(MainTabActivity.class, new Intent());
        // Waits until the activity's startup loads have finished before callers look at any view.
        settle();
        return t;
    }

    /** Switches to tab i and returns the shown fragment's view once its feed has loaded. */
    static View tab(MainTabActivity t, int i) {
        TabHost host = t.findViewById(android.R.id.tabhost);
        host.setCurrentTab(i);
        settle();
        // Finds the fragment by the current tab's tag, so this relies on each tab's fragment
        // having been added under that tag.
        Fragment f = t.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag());
        return f.getView();
    }

    /** The texts of each feed row. */
    static List<String> rows(ListView lv) {
        List<String> r = new ArrayList<>();
        ListAdapter a = lv.getAdapter();
        // Data rows begin after the header views, because the adapter's positions count the
        // headers. A null adapter gives an empty list rather than an exception. Each row is
        // inflated fresh, with no convertView, and flattened to its texts.
        for (int i = lv.getHeaderViewsCount(); a != null && i < a.getCount(); i++) r.add(texts(a.getView(i, null, lv)));
        return r;
    }

    static View row(ListView lv, int i) {
        // i counts data rows from zero; the header offset is added here, so i=0 is the first feed
        // row.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    static void tapMenu(View root, String name) {
        GridView menu = root.findViewById(R.id.head_menu);
        // Matches an entry by the exact text of tv_word and clicks it through the grid's item
        // listener. Only the main looper is idled, with no settle(), so callers must wait for any
        // network work themselves. An unknown label fails with AssertionError.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            if (name.equals(((TextView) item.findViewById(R.id.tv_word)).getText().toString())) {
                menu.performItemClick(item, i, 0);
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + name);
    }

    static void search(View root, String text) {
        // Clears earlier toasts, so toast() afterwards reports only what this search produced.
        ShadowToast.reset();
        ((EditText) root.findViewById(R.id.et_search)).setText(text);
        root.findViewById(R.id.im_search).performClick();
        settle();
    }

    /** Opens the screen the activity asked a result from, taps the row with that text and hands the result back. */
    static Activity pick(Activity from, String text) throws Exception {
        ShadowToast.reset();
        // Takes the pending for-result start that the previous action made.
        ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        // The same start is also queued as an ordinary started activity. Consuming it here keeps
        // later getNextStartedActivity() or next() calls from returning this stale intent.
        shadowOf(from).getNextStartedActivity();
        // Builds the child from the class named in the intent, passing the intent itself, so the
        // child sees extras such as dc_id.
        Activity child = Robolectric.buildActivity(Class.forName(req.intent.getComponent().getClassName())
                .asSubclass(Activity.class), req.intent).setup().get();
        ListView lv = child.findViewById(R.id.lv);
        // The child's list is filled asynchronously, so the code waits for the adapter before
        // looking up a position.
        waitFor(() -> lv.getAdapter() != null);
        // If text is absent, ArrayAdapter.getPosition returns -1, and the getView call that
        // follows gets that position.
        int i = ((ArrayAdapter<String>) lv.getAdapter()).getPosition(text);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, 0);
        // Whatever result code and intent the child's item click set are delivered to the parent's
        // onActivityResult. settle() then lets the reload that this causes finish.
        shadowOf(from).receiveResult(req.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
        return child;
    }

    @Test
    public void feedLoadsPagesRefreshesAndScrollsBack() {
        addPosts();
        View v = tab(tabs(), 3);
        ListView lv = v.findViewById(R.id.swipe_target);
        // The banner ViewPager is the first child of head_roll.
        ViewPager pager = (ViewPager) ((ViewGroup) v.findViewById(R.id.head_roll)).getChildAt(0);
        // getRealCount leaves out the pages the loop adapter adds for wrapping. Three banners are
        // shown when no ads have been seeded.
        assertEquals("default banners", 3, ((LoopPagerAdapter) pager.getAdapter()).getRealCount());
        List<String> menu = new ArrayList<>();
        GridView grid = v.findViewById(R.id.head_menu);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) menu.add(texts(grid.getAdapter().getView(i, null, grid)));
        // texts() ends each TextView's text with a newline, which is why every entry ends in \n.
        assertEquals("[全部商圈\n, 广告投放\n, 免费积分\n, 客服电话\n, 服装尾货\n, 物流服务\n]", menu.toString());
        assertTrue(rows(lv).get(0).contains(MARK + "-11"));
        // The pinned area stays hidden because this test seeds no pinned ad (at_id 3).
        assertEquals(View.GONE, v.findViewById(R.id.ll_top).getVisibility());

        search(v, MARK);
        // The first page holds 10 of the 11 posts.
        assertEquals(10, rows(lv).size());
        SwipeToLoadLayout swipe = v.findViewById(R.id.swipe);
        // A page that failed to load is asked for again by the next pull.
        SPUtils.put(app, "server_url", NO_SERVER);
        // This pull fails against NO_SERVER. The next pull, with the URL restored, must still
        // deliver the page that failed.
        swipe.setLoadingMore(true);
        settle();
        SPUtils.put(app, "server_url", server.url());
        swipe.setLoadingMore(true);
        settle();
        assertEquals(11, rows(lv).size());
        // The trailing \n separates MARK-1, the lowest id and so the last row, from MARK-10 and
        // MARK-11.
        assertTrue(rows(lv).get(10).contains(MARK + "-1\n"));
        swipe.setLoadingMore(true);
        settle();
        // A third pull finds no more rows and only shows this toast.
        assertEquals("已经到底了", toast());
        assertEquals(11, rows(lv).size());

        // Scrolling down to row 9 reveals im_top. Tapping it returns to position 0, and the list
        // is back to a single page of 10 rows.
        lv.setSelection(9);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, v.findViewById(R.id.im_top).getVisibility());
        v.findViewById(R.id.im_top).performClick();
        settle();
        assertEquals(0, lv.getFirstVisiblePosition());
        assertEquals(10, rows(lv).size());

        // The last post in the list is MARK-11, which heads the feed. Renaming it on the server
        // checks that a refresh picks up the new content.
        server.posts().get(server.posts().size() - 1).put("d_content", MARK + "-new");
        swipe.setRefreshing(true);
        settle();
        assertTrue(rows(lv).get(0).contains(MARK + "-new"));

        // A search with no matches empties the list, shows this toast and leaves no loading dialog
        // showing.
        search(v, MARK + "无此内容");
        assertEquals("暂无动态", toast());
        assertEquals(0, rows(lv).size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedFiltersByTypeAndCircle() throws Exception {
        addPosts();
        MainTabActivity t = tabs();
        View v = tab(t, 3);
        ListView lv = v.findViewById(R.id.swipe_target);
        search(v, MARK);

        // ll_type starts a type picker for a result, and pick() checks that the picker received
        // this tab's dc_id of 5.
        v.findViewById(R.id.ll_type).performClick();
        Activity types = pick(t, "招聘求职");
        assertEquals(5, types.getIntent().getIntExtra("dc_id", 0));
        assertEquals("招聘求职", ((TextView) v.findViewById(R.id.tv_type)).getText().toString());
        // The five even-numbered posts have dt_id 7 and remain after the filter.
        assertEquals(5, rows(lv).size());
        for (String r : rows(lv)) assertTrue(r, r.contains("招聘求职"));

        v.findViewById(R.id.ll_type).performClick();
        // Choosing this entry clears the filter: the label returns to its default and the first
        // page of 10 comes back.
        pick(t, "全部");
        assertEquals("分类", ((TextView) v.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(10, rows(lv).size());

        // The first menu entry opens a circle picker. The chosen name replaces that entry's label,
        // and the four rows match one of the circles that hold four posts.
        tapMenu(v, "全部商圈");
        pick(t, "城北商圈");
        GridView grid = v.findViewById(R.id.head_menu);
        assertEquals("城北商圈", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_word)).getText());
        assertEquals(4, rows(lv).size());
        for (String r : rows(lv)) assertTrue(r, r.contains("城北商圈"));
    }

    @Test
    public void aNewPostReloadsTheFeedAlsoWhenTheMenuHadFailed() {
        addPosts();
        // Logs in before the screens start, then points them at NO_SERVER, so the tab's and the
        // list's first loads, including the menu, fail.
        login("13700000602");
        SPUtils.put(app, "server_url", NO_SERVER);
        MainTabActivity t = tabs();
        View v = tab(t, 3);
        ActivityDynamicList list = launch(ActivityDynamicList.class, new Intent().putExtra("dc_id", 5).putExtra("name", "物流服务"));
        settle();
        SPUtils.put(app, "server_url", server.url());
        // Runs the same check on the tab fragment and on ActivityDynamicList. For the fragment,
        // the root is the tab view; for the list, it is the window's decor view.
        for (Activity screen : new Activity[]{t, list}) {
            View root = screen == t ? v : list.getWindow().getDecorView();
            ListView lv = root.findViewById(R.id.swipe_target);
            click(root.findViewById(R.id.ll_fabu));
            // Answers the screen started by ll_fabu with RESULT_OK and no data. Each screen must
            // then reload its feed even though its earlier loads failed.
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, null);
            settle();
            assertTrue(rows(lv).get(0).contains(MARK + "-11"));
        }
    }

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        addPosts();
        MainTabActivity t = tabs();
        View v = tab(t, 2);
        // When no user is logged in, this entry shows a toast, starts ActivityLogin and switches
        // the host back to Tab1.
        tapMenu(v, "广告投放");
        assertEquals("请先登录", toast());
        assertEquals(ActivityLogin.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainTabActivity.Tab1, ((TabHost) t.findViewById(android.R.id.tabhost)).getCurrentTabTag());

        v = tab(t, 0);
        // This entry opens a popup window, and its tv_close button closes it.
        tapMenu(v, "免费积分");
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_close).performClick();
        assertFalse(pop.isShowing());

        tapMenu(v, "客服电话");
        Intent dial = shadowOf(t).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008801234", dial.getDataString());
        // Once sys_phone holds text that is not a number, the same entry starts no dial intent and
        // shows that text in a dialog instead.
        SPUtils.put(app, "sys_phone", "工作日9点-18点");
        tapMenu(v, "客服电话");
        assertNull(shadowOf(t).getNextStartedActivity());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("工作日9点-18点"));

        // This entry opens ActivityDynamicList with the entry's label as its title. The list then
        // pages, filters and searches just like the home feed.
        tapMenu(v, "物流服务");
        Activity list = next(t);
        assertEquals(ActivityDynamicList.class, list.getClass());
        settle();
        assertEquals("物流服务", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        View root = list.getWindow().getDecorView();
        search(root, MARK);
        ListView lv = list.findViewById(R.id.swipe_target);
        assertEquals(10, rows(lv).size());
        ((SwipeToLoadLayout) list.findViewById(R.id.swipe)).setLoadingMore(true);
        settle();
        assertEquals(11, rows(lv).size());
        list.findViewById(R.id.ll_type).performClick();
        pick(list, "招聘求职");
        assertEquals(5, rows(lv).size());
        // Tapping the list's own entry from inside that list only shows a toast and starts
        // nothing.
        tapMenu(root, "物流服务");
        assertEquals("您已在此页", toast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // With a user logged in, the same entry opens ActivityADList instead of the login screen.
        login("13700000601");
        tapMenu(v, "广告投放");
        assertEquals(ActivityADList.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
    }

    private Map<String, Object> ad(int at, int order, int aId, String text) {
        // at is stored as at_id and order as a_order, and a_day is today's date. The immutable
        // Map.of (ten pairs) is copied into a HashMap so the caller can change it.
        Map<String, Object> a = new HashMap<>(Map.of("a_id", aId, "mem_id", 1, "at_id", at, "dc_id", 2,
                "a_order", order, "a_day", LocalDate.now().toString(), "a_pic", "seed/post2.png",
                "a_photos", "[\"seed/post2.png\"]", "a_describe", MARK + text, "a_addtime", "2024-06-01 10:00:00"));
        // Inserts at the front of the server's ad list and returns that same live map, so a later
        // change, such as removing a_photos, is what the next reload sees.
        server.ads().add(0, a);
        return a;
    }

    /**
     * Clicks view and returns null when nothing was started. Otherwise it checks the target is
     * ActivityADShow2, builds that screen and returns its tv_type and tv_name joined by a colon.
     */
    private String opened(Activity from, View view) {
        view.performClick();
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) return null;
        assertEquals(ActivityADShow2.class.getName(), i.getComponent().getClassName());
        Activity show = Robolectric.buildActivity(ActivityADShow2.class, i).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, show.findViewById(R.id.im_ad).getHeight());
        return ((TextView) show.findViewById(R.id.tv_type)).getText() + ":" + ((TextView) show.findViewById(R.id.tv_name)).getText();
    }

    @Test
    public void adsWithPositiveIdOpenTheirPage() {
        // a_id 0 marks a banner that opens nothing; a positive a_id opens the ad page. The test
        // expects the banners with a_order -2 and -1 to be pages 0 and 1.
        ad(1, -2, 0, "轮播无链接");
        ad(1, -1, 900001, "轮播");
        ad(2, 9, 900002, "焦点");
        ad(3, 9, 900003, "置顶");
        MainTabActivity t = tabs();
        View v = tab(t, 1);
        ViewPager pager = (ViewPager) ((ViewGroup) v.findViewById(R.id.head_roll)).getChildAt(0);
        // At least two banners, since the server may hold ads of its own besides the ones seeded
        // here.
        assertTrue(((LoopPagerAdapter) pager.getAdapter()).getRealCount() >= 2);
        assertNull(opened(t, (View) pager.getAdapter().instantiateItem(pager, 0)));
        assertEquals("推广信息:" + MARK + "轮播", opened(t, (View) pager.getAdapter().instantiateItem(pager, 1)));

        ListView lv = v.findViewById(R.id.swipe_target);
        // The focus ad (at_id 2) appears in the first feed row, and its ll_focus opens the ad
        // page.
        View row = row(lv, 0);
        assertTrue(texts(row).contains(MARK + "焦点"));
        assertEquals("播报焦点:" + MARK + "焦点", opened(t, row.findViewById(R.id.ll_focus)));

        // The pinned ad (at_id 3) makes ll_top visible, and the whole block is clickable.
        View top = v.findViewById(R.id.ll_top);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertTrue(texts(top).contains(MARK + "置顶"));
        assertEquals("推广信息:" + MARK + "置顶", opened(t, top));

        // A pinned ad without pictures shows its text and no pictures.
        ad(3, 9, 900004, "置顶无图").remove("a_photos");
        ((SwipeToLoadLayout) v.findViewById(R.id.swipe)).setRefreshing(true);
        // ad() inserted the new pinned ad ahead of the earlier one, and after the refresh it is
        // the one that ll_top shows.
        settle();
        assertTrue(texts(top).contains(MARK + "置顶无图"));
        assertEquals(0, ((GridView) top.findViewById(R.id.cell_photos)).getAdapter().getCount());
    }
}
