/*
 * Drives the two search screens. The home search groups matching deals by merchant and keeps a
 * history, and it is checked for a typed keyword, a hot key and a history entry. The goods and
 * merchant search pages results ten at a time and switches between the two types. results waits
 * until the grouped list shows exactly the expected merchant names in order, and waitForRows
 * counts rows through DealDetailTest.rows. items copies an adapter's contents so whole lists can
 * be compared. XiQintgApplication.hotKeys and cityId are shared static state that the screens
 * read.
 */
package com.zg163.xqtg;

import static com.zg163.xqtg.DealDetailTest.rows;
import static com.zg163.xqtg.DealDetailTest.loadMore;
import static com.zg163.xqtg.DealDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zg163.xqtg.activity.merchants.MerchantDetailActivity;
import com.zg163.xqtg.activity.tg.BulkDetailActivity;
import com.zg163.xqtg.activity.tg.SearchActivity;
import com.zg163.xqtg.activity.tg.SearchNewActivity;
import com.zg163.xqtg.activity.tg.TgActivity;
import com.zg163.xqtg.model.Bulk;
import com.zg163.xqtg.model.Merchant;
import com.zg163.xqtg.model.SearchResult;
import com.zg163.xqtg.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The home's search grouped by merchant (typed, hot key, history) and the goods /
 * merchant search with its type switch and paging.
 */
public class SearchTest extends AppTestCase {

    /**
     * These are the merchants found for "火锅", in the order the grouped results list them.
     */
    static final List<String> HOTPOT = Arrays.asList("蜀香园火锅(自流井店)", "老灶火锅");

    @Test
    public void homeSearchByKeywordHotKeyAndHistory() {
        TgActivity home = start(TgActivity.class, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return XiQintgApplication.hotKeys.size() > 1;
            }
        });
        home.doSearch(null);
        Intent open = nextStarted(home);
        SearchNewActivity s = start(SearchNewActivity.class, open);
        AdapterView<?> hot = (AdapterView<?>) s.findViewById(R.id.gridview);
        // The grid shows every hot key except the first, as the subList from 1 shows.
        assertEquals(XiQintgApplication.hotKeys.subList(1, XiQintgApplication.hotKeys.size()), items(hot.getAdapter()));

        // typed: merchants with their matching deals, two shown and the rest behind "查看其他"
        type(s, R.id.search_text, " 火锅 ");
        s.doSearch(null);
        ListView list = results(s, HOTPOT);
        assertEquals(View.GONE, s.findViewById(R.id.search_item).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.deals_layout)).getChildCount());
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.deals_release_layout)).getChildCount());
        // The first merchant has three matching deals: two are shown and one is behind the link,
        // giving "查看其他1个优惠".
        assertEquals("查看其他1个优惠", ((TextView) row.findViewById(R.id.have_more)).getText());
        row.findViewById(R.id.have_more_layout).performClick();
        // Clicking the link reveals the hidden deals in place.
        assertEquals(View.VISIBLE, row.findViewById(R.id.deals_release_layout).getVisibility());
        row.findViewById(R.id.merchant_layout).performClick();
        Intent shop = nextStarted(s);
        // The merchant row opens that merchant's detail screen.
        assertEquals("1", ((Merchant) shop.getSerializableExtra(MerchantDetailActivity.MERCHANTDEL)).getId());
        ((ViewGroup) row.findViewById(R.id.deals_layout)).getChildAt(0).performClick();
        Intent deal = nextStarted(s);
        assertEquals(BulkDetailActivity.class.getName(), deal.getComponent().getClassName());
        // The first deal's view opens the detail of the first Bulk in the result.
        assertEquals(((Bulk) ((SearchResult) list.getAdapter().getItem(0)).getBulks().get(0)).getId(),
                deal.getStringExtra(BulkDetailActivity.BULKNAME));

        // a hot key searches at once
        int movie = items(hot.getAdapter()).indexOf("电影");
        hot.performItemClick(null, movie, movie);
        assertEquals("电影", text(s, R.id.search_text));
        results(s, Arrays.asList("星光国际影城", "好购积分兑换中心"));

        // history, newest first, kept for the next visit
        SearchNewActivity again = start(SearchNewActivity.class, open);
        AdapterView<?> history = (AdapterView<?>) again.findViewById(R.id.history_list);
        assertEquals(Arrays.asList("电影", "火锅"), items(history.getAdapter()));
        history.performItemClick(null, 1, 1);
        results(again, HOTPOT);
        // Searching an old entry again moves it to the front without duplicating it: ["电影", "火锅"]
        // becomes ["火锅", "电影"].
        assertEquals(Arrays.asList("火锅", "电影"), items(history.getAdapter()));
    }

    @Test
    public void homeSearchRefusesEmptyAndUnknownKeywords() {
        SearchNewActivity s = start(SearchNewActivity.class, null);
        type(s, R.id.search_text, "  ");
        s.doSearch(null);
        assertEquals("请输入搜索关键字！", ShadowToast.getTextOfLatestToast());
        // A blank keyword is refused and not recorded in the history.
        assertEquals(0, ((AdapterView<?>) s.findViewById(R.id.history_list)).getAdapter().getCount());

        // a keyword that finds nothing clears the last one's results
        type(s, R.id.search_text, "火锅");
        s.doSearch(null);
        ListView list = results(s, HOTPOT);
        type(s, R.id.search_text, "潜水");
        s.doSearch(null);
        waitForToast("没有找到与“潜水”相关的团购");
        // Unlike the merchant search below, a failed home search empties the earlier results and
        // shows no_result_layout.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, s.findViewById(R.id.no_result_layout).getVisibility());
    }

    @Test
    public void goodsSearchPagesAndSwitchesToMerchants() {
        SearchActivity s = start(SearchActivity.class, new Intent().putExtra(SearchActivity.SEARCHTAG, 0));
        assertEquals("商品", text(s, R.id.search_item));
        PullToRefreshListView list = (PullToRefreshListView) s.findViewById(R.id.search_result_list);

        // a hot tag, then a typed keyword with two pages
        ((ViewGroup) s.findViewById(R.id.hot_view_bulk)).findViewWithTag("1").performClick();
        waitForRows(list, 6);
        assertEquals(View.VISIBLE, s.findViewById(R.id.result_layout).getVisibility());
        type(s, R.id.search_text, "美食");
        s.doSearch(null);
        waitForRows(list, 10);
        assertTrue(loadMore(list));
        assertEquals(12, rows(list));
        // Pages hold ten rows, so the second page adds 2 and makes 12, and a third load finds
        // nothing.
        assertFalse(loadMore(list));
        list.performItemClick(null, 12, 12);
        assertEquals(((Bulk) list.getAdapter().getItem(12)).getId(),
                nextStarted(s).getStringExtra(BulkDetailActivity.BULKNAME));

        // the type switch searches the same keyword among merchants
        s.showSearchView(null);
        assertEquals(View.VISIBLE, s.findViewById(R.id.search_show).getVisibility());
        // The tag "1" in the switch selects merchants and reruns the keyword among them.
        s.findViewById(R.id.search_show).findViewWithTag("1").performClick();
        assertEquals("商家", text(s, R.id.search_item));
        waitForRows(list, 7);
        list.performItemClick(null, 1, 1);
        Intent shop = nextStarted(s);
        assertEquals(((Merchant) list.getAdapter().getItem(1)).getId(),
                ((Merchant) shop.getSerializableExtra(MerchantDetailActivity.MERCHANTDEL)).getId());
    }

    @Test
    public void merchantSearchPagesAndIgnoresAnEmptyKeyword() {
        SearchActivity s = start(SearchActivity.class, new Intent().putExtra(SearchActivity.SEARCHTAG, 1));
        assertEquals("商家", text(s, R.id.search_item));
        assertEquals(View.VISIBLE, s.findViewById(R.id.hot_view_merchant).getVisibility());
        PullToRefreshListView list = (PullToRefreshListView) s.findViewById(R.id.search_result_list);

        s.doSearch(null);
        // An empty keyword on this screen does nothing, not even a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, s.findViewById(R.id.result_layout).getVisibility());

        type(s, R.id.search_text, "区");
        s.doSearch(null);
        waitForRows(list, 10);
        assertTrue(loadMore(list));
        // The second page adds 3 rows, making 13.
        assertEquals(13, rows(list));

        type(s, R.id.search_text, "潜水");
        s.doSearch(null);
        waitForToast("没有找到与“潜水”相关的商家");
        // A failed merchant search only toasts and keeps the earlier 13 rows.
        assertEquals(13, rows(list));

        // switching the type with no keyword hides the results and shows that type's hot tags
        type(s, R.id.search_text, "");
        s.showSearchView(null);
        s.findViewById(R.id.search_show).findViewWithTag("0").performClick();
        assertEquals("商品", text(s, R.id.search_item));
        assertEquals(View.GONE, s.findViewById(R.id.result_layout).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.hot_view_bulk).getVisibility());
    }
    @Test
    public void homeSearchShowsAMerchantWithoutPhones() {
        // Set before the screen starts, so the search runs in that city.
        XiQintgApplication.cityId = "18";
        SearchNewActivity s = start(SearchNewActivity.class, null);
        type(s, R.id.search_text, "威远");
        s.doSearch(null);
        ListView list = results(s, Arrays.asList("威远家政"));
        // A merchant with no phone numbers shows an empty phone1 field.
        assertEquals("", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.phone1)).getText().toString());
    }


    /** Waits for these merchants in the grouped results. */
    static ListView results(final SearchNewActivity s, final List<String> merchants) {
        final ListView list = (ListView) s.findViewById(R.id.search_result_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                List<String> names = new ArrayList<String>();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    names.add(((SearchResult) list.getAdapter().getItem(i)).getMerchant().getMerchantName());
                }
                // The names must match in order, and the list must be visible.
                return names.equals(merchants) && list.getVisibility() == View.VISIBLE;
            }
        });
        return list;
    }

    static void waitForRows(final ListView list, final int n) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == n;
            }
        });
    }

    static List<Object> items(Adapter a) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < a.getCount(); i++) {
            items.add(a.getItem(i));
        }
        return items;
    }
}
