/*
 * Robolectric tests that drive the deal list the way a user reaches it: each test starts the home
 * tabs, taps a home button or banner page, starts the list from the intent the tabs launched, then
 * opens filter popups, picks rows and waits for the list, the empty message or the notice page to
 * change. Every tap is followed by idling the main looper so the work it posted runs before the
 * next step. ids reads only the rows between header and footer, so assertions see deals alone.
 * Tests that change static state, such as the device position, put it back in a finally block.
 */
package com.zg163.xqtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zg163.xqtg.activity.tg.TgBulksActivity;
import com.zg163.xqtg.model.Area;
import com.zg163.xqtg.model.Bulk;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The deal list (TgBulksActivity) as opened from the home: category, area and sort filters, pull
 * to refresh, load more, the empty message and the notice page of category 41.
 */
public class DealListTest extends AppTestCase {

    /** Starts the home, taps the view with this id and opens the deal list it asks for. */
    static TgBulksActivity openFromHome(int button) {
        // startHome sets HomeTest.tabs, which nextStarted reads on the next line, so the home must
        // be started before the intent is taken.
        View home = HomeTest.startHome();
        HomeTest.clickIn(home, button);
        final TgBulksActivity a = start(TgBulksActivity.class, nextStarted(HomeTest.tabs));
        // Waiting for at least one id means the first page has arrived before any caller asserts
        // on the list.
        waitFor(() -> ids(a).size() > 0);
        return a;
    }

    static ListView list(TgBulksActivity a) {
        return (ListView) a.findViewById(R.id.bulk_list1);
    }

    /** Deal ids as listed, without the list's header and footer. */
    static List<String> ids(TgBulksActivity a) {
        ListView l = list(a);
        List<String> ids = new ArrayList<String>();
        // With one header, one footer and a count of 12, positions 1 to 10 are read and give 10
        // ids; each row in that range is cast to Bulk.
        for (int i = l.getHeaderViewsCount(); i < l.getCount() - l.getFooterViewsCount(); i++) {
            ids.add(((Bulk) l.getItemAtPosition(i)).getId());
        }
        return ids;
    }

    static String text(TgBulksActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Scrolls to row pos of a popup list and taps it. */
    static void pick(TgBulksActivity a, int listId, int pos) {
        ListView l = (ListView) a.findViewById(listId);
        // setSelection brings the row into view, and idling lays it out so getChildAt can find it;
        // the child index is the position minus the first visible one, so position 5 with row 3
        // first is child 2.
        l.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idle();
        l.performItemClick(l.getChildAt(pos - l.getFirstVisiblePosition()), pos, pos);
    }

    static void filter(TgBulksActivity a, int button) {
        // The popup is opened by calling showPopWindow with the button's view rather than clicking
        // it; idling lets the popup lists fill before rows are picked.
        a.showPopWindow(a.findViewById(button));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the list's first ids are these. */
    static void waitForIds(final TgBulksActivity a, final String... ids) {
        // Only a prefix is compared, so rows after the given ids are ignored; the size check comes
        // first so that subList never throws while fewer rows are listed.
        waitFor(() -> ids(a).size() >= ids.length && ids(a).subList(0, ids.length).equals(List.of(ids)));
    }

    @Test
    public void categoryAreaAndSortNarrowTheListAndBackClosesTheFilterFirst() {
        TgBulksActivity a = openFromHome(R.id.btn1);
        assertEquals("美食", text(a, R.id.fenlei));
        assertEquals(10, ids(a).size());

        // two levels: 美食 → 火锅
        filter(a, R.id.fenlei);
        assertEquals(View.VISIBLE, a.findViewById(R.id.view).getVisibility());
        ListView left = (ListView) a.findViewById(R.id.cate);
        ListView right = (ListView) a.findViewById(R.id.cate_item);
        assertEquals(11, left.getAdapter().getCount());
        assertEquals(4, right.getAdapter().getCount());
        // Row 0 of the right list is the 全部 entry, so row 1 is the first real type, 火锅.
        pick(a, R.id.cate_item, 1);
        waitFor(() -> ids(a).size() == 5);
        assertEquals(List.of("101", "102", "103", "104", "112"), ids(a));
        assertEquals("火锅", text(a, R.id.fenlei));

        // 休闲娱乐 has no types: its 全部 names the button
        filter(a, R.id.fenlei);
        // The left list picks the category and refills the right list, which for 休闲娱乐 holds only
        // 全部.
        pick(a, R.id.cate, 3);
        assertEquals(1, right.getAdapter().getCount());
        pick(a, R.id.cate_item, 0);
        waitFor(() -> ids(a).equals(List.of("115", "116")));
        assertEquals("休闲娱乐", text(a, R.id.fenlei));

        // back to 美食, then 自流井区, then 价格最低
        filter(a, R.id.fenlei);
        pick(a, R.id.cate, 1);
        // Picking 全部 under 美食 brings back the 10 deals listed at start.
        pick(a, R.id.cate_item, 0);
        waitFor(() -> ids(a).size() == 10);
        filter(a, R.id.diqu);
        // The area popup reuses the same R.id.cate list, so the left variable taken earlier now
        // shows the 7 areas.
        assertEquals(7, left.getAdapter().getCount());
        pick(a, R.id.cate, 1);
        waitFor(() -> ids(a).size() == 6);
        assertEquals("自流井区", text(a, R.id.diqu));
        filter(a, R.id.paixu);
        // The sort popup also fills R.id.cate; row 1 is 价格最低, and the expected ids are ordered by
        // price.
        pick(a, R.id.cate, 1);
        waitForIds(a, "112", "111", "104", "103", "101", "102");
        assertEquals("价格最低", text(a, R.id.paixu));

        // nothing in 荣县 for 火锅: the message replaces the list
        filter(a, R.id.fenlei);
        // The left list still has 美食 selected, so row 1 on the right is 火锅 again, with the area
        // 自流井区 kept.
        pick(a, R.id.cate_item, 1);
        waitFor(() -> ids(a).size() == 5);
        filter(a, R.id.diqu);
        pick(a, R.id.cate, 5);
        waitFor(() -> a.findViewById(R.id.message_layout).getVisibility() == View.VISIBLE);
        assertEquals("暂无相关团购", text(a, R.id.message_layout));
        // The list becomes INVISIBLE, not GONE, while the message shows.
        assertEquals(View.INVISIBLE, list(a).getVisibility());

        // Back closes an open filter first, then leaves
        filter(a, R.id.paixu);
        back(a);
        // A second of looper time lets the closing of the popup complete before the filter view's
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, a.findViewById(R.id.view).getVisibility());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void nearestFirstSortsFromTheDevicePosition() {
        // locate moves the device position used by the 离我最近 sort; the finally block puts back the
        // default so later tests sort from the usual place.
        NearbyMapTest.locate(29.445, 104.417); // 荣县
        try {
            TgBulksActivity a = openFromHome(R.id.btn1);
            filter(a, R.id.paixu);
            pick(a, R.id.cate, 5);
            waitForIds(a, "109", "107", "105");
            assertEquals("离我最近", text(a, R.id.paixu));
        } finally {
            NearbyMapTest.locate(NearbyMapTest.LAT, NearbyMapTest.LNG);
        }
    }

    private static void back(TgBulksActivity a) {
        // Both a down and an up event are sent, so the back key is handled whichever of the two
        // the activity acts on.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void neijiangListFiltersByNeijiangAreas() {
        // cityId is static and is set before the home starts, so startHome waits on getAreas2 and
        // the list loads this city's deals and areas.
        XiQintgApplication.cityId = "18";
        TgBulksActivity a = openFromHome(R.id.btn1);
        assertEquals(List.of("131", "132"), ids(a));
        filter(a, R.id.diqu);
        ListView left = (ListView) a.findViewById(R.id.cate);
        assertEquals(6, left.getAdapter().getCount());
        assertEquals("东兴区", ((Area) left.getAdapter().getItem(2)).getName());
        pick(a, R.id.cate, 2);
        // 东兴区 has no deals, so the empty message shows instead of the list.
        waitFor(() -> a.findViewById(R.id.message_layout).getVisibility() == View.VISIBLE);
        filter(a, R.id.diqu);
        pick(a, R.id.cate, 1);
        waitFor(() -> list(a).getVisibility() == View.VISIBLE);
        assertEquals(List.of("131", "132"), ids(a));
        assertEquals("市中区", text(a, R.id.diqu));
    }

    @Test
    public void loadMoreAppendsNextPagesAndPullToRefreshStartsAgain() {
        // btn8 opens the list for all categories (category 0, type 0), which pages out as 10, then
        // 20, then 23 deals.
        TgBulksActivity a = openFromHome(R.id.btn8);
        List<String> first = ids(a);
        assertEquals(10, first.size());
        scrollToEnd(a);
        waitFor(() -> ids(a).size() == 20);
        assertEquals(first, ids(a).subList(0, 10));
        scrollToEnd(a);
        waitFor(() -> ids(a).size() == 23);
        // All 23 ids being distinct shows that the second and third pages repeat no earlier deal.
        assertEquals(23, ids(a).stream().distinct().count());
        scrollToEnd(a);
        // A third scroll to the end after the last page loads nothing: after a second of looper
        // time the count is still 23.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(23, ids(a).size());

        pull(a);
        waitFor(() -> ids(a).size() == 10);
        assertEquals(first, ids(a));

        // a sort after load more lists the sorted first page
        scrollToEnd(a);
        waitFor(() -> ids(a).size() == 20);
        filter(a, R.id.paixu);
        pick(a, R.id.cate, 1);
        // A new sort starts again from the first page, so only 10 rows are listed even though 20
        // were loaded before it.
        waitForIds(a, "123", "107", "121");
        assertEquals(10, ids(a).size());
    }

    private static void scrollToEnd(TgBulksActivity a) {
        ListView l = list(a);
        // Selects the last deal row, the one just above the footer, which is what asks for the
        // next page.
        l.setSelection(l.getCount() - l.getFooterViewsCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pull(TgBulksActivity a) {
        ListView l = list(a);
        // Scrolls up one list height at a time until the first row shows, so the drag below starts
        // with the list at its top.
        while (l.getFirstVisiblePosition() > 0) {
            l.scrollListBy(-l.getHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }
        long t = SystemClock.uptimeMillis();
        // A synthetic drag: all events share down time t, the finger moves from y 10 to 800 in two
        // steps, and the up event ends the gesture that starts the refresh.
        l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        l.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        l.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 800, 0));
        l.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 800, 0));
    }

    @Test
    public void festivalBannerWithNoDealsShowsTheNoticePage() {
        View home = HomeTest.startHome();
        // Banner page 3 opens the list for category 41, which has no deals and so shows the notice
        // page.
        HomeTest.tapBanner(home, 3);
        TgBulksActivity a = start(TgBulksActivity.class, nextStarted(HomeTest.tabs));
        final WebView web = (WebView) a.findViewById(R.id.webview_tg);
        waitFor(() -> web.getVisibility() == View.VISIBLE);
        assertEquals("团购节须知", text(a, R.id.show_title));
        assertEquals(View.GONE, a.findViewById(R.id.tg_search).getVisibility());
        assertEquals("http://forum.example/thread-3258087-1-1.html", shadowOf(web).getLastLoadedUrl());
        // a link on the notice opens in the same page
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://forum.example/forum-2-1.html"));
        assertEquals("http://forum.example/forum-2-1.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anotherCategoryLeavesTheNoticePage() {
        View home = HomeTest.startHome();
        HomeTest.tapBanner(home, 3);
        TgBulksActivity a = start(TgBulksActivity.class, nextStarted(HomeTest.tabs));
        final WebView web = (WebView) a.findViewById(R.id.webview_tg);
        waitFor(() -> web.getVisibility() == View.VISIBLE);
        // 美食 → 火锅 lists its deals, with the search and title back
        filter(a, R.id.fenlei);
        // Row 1 of the left list is 美食, whose right row 1 is 火锅; choosing a category with deals
        // hides the notice and brings back search and title.
        pick(a, R.id.cate, 1);
        pick(a, R.id.cate_item, 1);
        waitFor(() -> ids(a).size() == 5);
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tg_search).getVisibility());
        assertEquals("团购", text(a, R.id.show_title));
        // none in 荣县: the empty message, not the notice
        filter(a, R.id.diqu);
        pick(a, R.id.cate, 5);
        waitFor(() -> a.findViewById(R.id.message_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, web.getVisibility());
    }
}
