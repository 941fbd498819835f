/*
 * Exercises the deal detail screen against the seeded server data, reaching it the way a user
 * does. fromHome opens the home screen, waits until its hot list shows a row with the given brief,
 * taps it and waits for the detail's merchant list to fill. related does the same from a detail's
 * related deals. Each test then checks what the screen shows, which intents it starts and what the
 * next screen does with them. The brief constants must equal the server's briefs exactly, because
 * rowWith compares the whole text.
 */
package com.zg163.xqtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zg163.xqtg.activity.merchants.MerchantDetailActivity;
import com.zg163.xqtg.activity.tg.BulkDetailActivity;
import com.zg163.xqtg.activity.tg.CommentActivity;
import com.zg163.xqtg.activity.tg.OrderCreatActivity;
import com.zg163.xqtg.activity.tg.PictureAndTextActivity;
import com.zg163.xqtg.activity.tg.ShowPictureActivity;
import com.zg163.xqtg.activity.tg.TgActivity;
import com.zg163.xqtg.activity.user.MyCollectionsActivity;
import com.zg163.xqtg.activity.user.UserActivity;
import com.zg163.xqtg.activity.user.UserCenterActivity;
import com.zg163.xqtg.model.Bulk;
import com.zg163.xqtg.model.Merchant;
import com.zg163.xqtg.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A deal's detail as the home's hot list opens it, its reviews, collections,
 * share and buy now.
 */
public class DealDetailTest extends AppTestCase {

    /**
     * RABBIT opens deal 111 and HOTPOT opens deal 101, as the intents checked below show.
     */
    static final String RABBIT = "仅售36元，价值50元自贡冷吃兔500克，快递到家";
    static final String HOTPOT = "仅售88元，价值128元双人火锅套餐，鸳鸯锅底任选";
    static final String MOVIE = "仅售29元，价值60元2D电影单人票";

    @Test
    public void hotDealOpensItsDetailAsTheServerGivesIt() {
        // fromHome returns only after the merchant list has a row, and these checks rely on the
        // other fields being set by then.
        BulkDetailActivity d = fromHome(RABBIT);
        assertEquals("自贡冷吃兔", text(d, R.id.detail_name));
        assertEquals(RABBIT, text(d, R.id.detail_subname));
        assertEquals("36", text(d, R.id.detail_bulk_price));
        assertEquals("50元", text(d, R.id.detail_price1));
        assertEquals("结束:2027-06-30", text(d, R.id.time));
        assertEquals("备注：下单请填写收货信息", text(d, R.id.package_remark));
        ViewGroup packages = (ViewGroup) d.findViewById(R.id.package_list);
        assertEquals(1, packages.getChildCount());
        assertEquals("500克", ((TextView) packages.getChildAt(0).findViewById(R.id.package_num)).getText());
        assertTrue(shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("每张团购券限一人使用"));

        // the merchant: two phones open the dialer, the row opens the merchant's page
        ViewGroup merchants = (ViewGroup) d.findViewById(R.id.merchant_list);
        assertEquals(1, merchants.getChildCount());
        View row = merchants.getChildAt(0);
        assertEquals("自流井区五星街18号", ((TextView) row.findViewById(R.id.bulk_merchant_address)).getText());
        row.findViewById(R.id.phone2).performClick();
        // nextStarted takes the intent off the shadow's queue, so each check sees only what the
        // tap just before it started.
        Intent dial = nextStarted(d);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13908131001", dial.getDataString());
        row.performClick();
        Intent shop = nextStarted(d);
        assertEquals("1", ((Merchant) shop.getSerializableExtra(MerchantDetailActivity.MERCHANTDEL)).getId());
        // Started from the very intent the row produced. Its product list fills from a background
        // request, so it is polled.
        final MerchantDetailActivity m = start(MerchantDetailActivity.class, shop);
        assertEquals("蜀香园火锅(自流井店)", text(m, R.id.merchant_detail_name));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) m.findViewById(R.id.merchant_product)).getCount() > 1;
            }
        });

        // related deals: the city's other deals of this category, each opening its own detail
        ViewGroup related = (ViewGroup) d.findViewById(R.id.bulks_list);
        assertEquals(3, related.getChildCount());
        related.getChildAt(0).performClick();
        String other = nextStarted(d).getStringExtra(BulkDetailActivity.BULKNAME);
        // String comparison orders three-digit ids as numbers, e.g. "105" lies between "101" and
        // "112".
        assertTrue(other.compareTo("101") >= 0 && other.compareTo("112") <= 0 && !other.equals("111"));

        // the picture opens both pictures of the deal
        click(d, R.id.bulk_img);
        Intent pics = nextStarted(d);
        assertEquals(ShowPictureActivity.class.getName(), pics.getComponent().getClassName());
        ArrayList<String> urls = pics.getStringArrayListExtra(ShowPictureActivity.URLS);
        // endsWith leaves the host free, since the base url comes from a server started on a port
        // the system picked.
        assertTrue(urls.get(0).endsWith("/img/deal111_1.png") && urls.get(1).endsWith("/img/deal111_2.png"));
        ShowPictureActivity show = start(ShowPictureActivity.class, pics);
        assertEquals(2, ((ViewPager) show.findViewById(R.id.viewpager)).getAdapter().getCount());

        // 图文详情 loads /Deal/showinfo for this deal
        d.toPicText(null);
        Intent info = nextStarted(d);
        assertEquals("111", info.getStringExtra(PictureAndTextActivity.ID));
        final PictureAndTextActivity p = start(PictureAndTextActivity.class, info);
        assertEquals("36", text(p, R.id.detail_bulk_price));
        // The price is already set when start returns, but the web text comes from a later
        // request, so the WebView is polled until it has been given data.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf((WebView) p.findViewById(R.id.show_pic_text)).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(shadowOf((WebView) p.findViewById(R.id.show_pic_text)).getLastLoadDataWithBaseURL().data
                .contains("自贡冷吃兔 冷吃兔500克"));
    }

    @Test
    public void twoReviewsShowAndTheRestArePaged() {
        // HOTPOT has more than ten reviews, so its detail shows two inline plus the to_comment
        // link, and the full list starts with a page of ten.
        BulkDetailActivity d = related(fromHome(RABBIT), HOTPOT);
        assertEquals(2, ((ViewGroup) d.findViewById(R.id.comment_list)).getChildCount());
        assertEquals(View.VISIBLE, d.findViewById(R.id.to_comment).getVisibility());
        String count = text(d, R.id.comments_count);
        assertTrue(count, count.matches("评价:\\d+"));
        // substring(3) drops the three characters of "评价:", e.g. "评价:23" gives 23.
        int total = Integer.parseInt(count.substring(3));
        assertTrue(total > 10);
        String first = ((TextView) ((ViewGroup) d.findViewById(R.id.comment_list)).getChildAt(0)
                .findViewById(R.id.user_name)).getText().toString();

        click(d, R.id.to_comment);
        Intent all = nextStarted(d);
        assertEquals("101", all.getStringExtra(CommentActivity.ID));
        CommentActivity c = start(CommentActivity.class, all);
        PullToRefreshListView list = (PullToRefreshListView) c.findViewById(R.id.comments_listview);
        assertEquals(10, rows(list));
        // Adapter position 1 is the first review because the pull header takes position 0.
        assertEquals(first, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.user_name))
                .getText().toString());
        // the last row in sight loads the next page from /Message/index, until the last one
        assertTrue(loadMore(list));
        assertEquals(total, rows(list));
        // After the last page the footer no longer shows, so loadMore returns false without
        // waiting.
        assertFalse(loadMore(list));

        // two reviews: no link, but the count opens them, and the end of the list adds nothing
        BulkDetailActivity movie = fromHome(MOVIE);
        assertEquals(View.GONE, movie.findViewById(R.id.to_comment).getVisibility());
        click(movie, R.id.comment_total);
        CommentActivity two = start(CommentActivity.class, nextStarted(movie));
        PullToRefreshListView twoList = (PullToRefreshListView) two.findViewById(R.id.comments_listview);
        int shown = rows(twoList);
        assertTrue(shown >= 2);
        // Whether or not a load starts, the row count must not change.
        loadMore(twoList);
        assertEquals(shown, rows(twoList));
    }

    @Test
    public void collectedDealsAreKeptAndListed() {
        BulkDetailActivity d = fromHome(RABBIT);
        // Collecting works while logged out: the icon changes at once, and after the login below
        // both deals still show in the user's list.
        d.onCollect(null);
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.collect_choose, icon(d));
        BulkDetailActivity h = related(d, HOTPOT);
        assertEquals(R.drawable.collect, icon(h));
        h.onCollect(null);

        loginAs("test", "123456");
        UserCenterActivity center = start(UserCenterActivity.class, null);
        center.toMyCollections(null);
        Intent open = nextStarted(center);
        MyCollectionsActivity mine = start(MyCollectionsActivity.class, open);
        ListView list = (ListView) mine.findViewById(R.id.my_collects);
        assertEquals(2, rows(list));
        assertEquals(View.GONE, mine.findViewById(R.id.no_view).getVisibility());
        list.performItemClick(null, 2, 2);
        assertEquals("101", nextStarted(mine).getStringExtra(BulkDetailActivity.BULKNAME));
        list.performItemClick(null, 1, 1);
        Intent tapped = nextStarted(mine);
        assertEquals("111", tapped.getStringExtra(BulkDetailActivity.BULKNAME));
        BulkDetailActivity again = loaded(start(BulkDetailActivity.class, tapped));
        assertEquals(R.drawable.collect_choose, icon(again));
        // Uncollecting 111 from the reopened detail and 101 from the earlier detail h must both
        // take effect, since the list fetched afterwards is empty.
        again.onCollect(null);
        assertEquals("取消收藏！", ShadowToast.getTextOfLatestToast());
        h.onCollect(null);

        // A new activity from the same intent, so the list is fetched again instead of reused.
        mine = start(MyCollectionsActivity.class, open);
        assertEquals(0, rows((ListView) mine.findViewById(R.id.my_collects)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.no_view).getVisibility());
    }

    @Test
    public void shareAndBuyNowLoggedOutThenIn() {
        BulkDetailActivity d = fromHome(RABBIT);
        d.onShare(null);
        Intent chooser = nextStarted(d);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Title, brief and url on three lines, the layout ShareUtil builds, with the url ending in
        // this deal's id.
        assertTrue(text, text.startsWith("自贡冷吃兔\n" + RABBIT + "\n") && text.endsWith("deal?id=111"));

        // logged out: the login screen first, its result 8888 goes on to the order
        d.buyNow(null);
        Intent login = nextStarted(d);
        assertEquals(UserActivity.class.getName(), login.getComponent().getClassName());
        UserActivity u = start(UserActivity.class, login);
        type(u, R.id.user_name, "test");
        type(u, R.id.password, "123456");
        u.onLogin(null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return XiQintgApplication.isLogin;
            }
        });
        // The login screen sets result code 8888 and finishes itself. The result is handed to the
        // detail by hand because the two activities were built separately.
        assertEquals(8888, shadowOf(u).getResultCode());
        assertTrue(u.isFinishing());
        shadowOf(d).receiveResult(login, 8888, null);
        Intent order = nextStarted(d);
        assertEquals(OrderCreatActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("111", ((Bulk) order.getSerializableExtra(OrderCreatActivity.ORDERBULK)).getId());
        OrderCreatActivity o = start(OrderCreatActivity.class, order);
        assertEquals("自贡冷吃兔", text(o, R.id.order_name));

        // logged in: straight to the order
        d.buyNow(null);
        order = nextStarted(d);
        assertEquals(OrderCreatActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("36", ((Bulk) order.getSerializableExtra(OrderCreatActivity.ORDERBULK)).getCurrent_price());
        // any other answer of the login screen leaves the user on the detail
        shadowOf(d).receiveResult(login, android.app.Activity.RESULT_CANCELED, null);
        // nextStarted returns null once no unread intent is queued.
        assertNull(nextStarted(d));
    }

    @Test
    public void unknownDealIsRefused() {
        // The id is given directly, and the server has no deal 999.
        Intent i = new Intent().putExtra(BulkDetailActivity.BULKNAME, "999");
        BulkDetailActivity d = start(BulkDetailActivity.class, i);
        waitForToast("该团购不存在");
        // The empty name shows that no field of a deal was filled in.
        assertEquals("", text(d, R.id.detail_name));
    }

    @Test
    public void shareCollectAndBuyDoNothingWithoutTheDeal() {
        // Logging in first rules out the login screen as the reason nothing is started below.
        loginAs("test", "123456");
        BulkDetailActivity d = start(BulkDetailActivity.class,
                new Intent().putExtra(BulkDetailActivity.BULKNAME, "999"));
        waitForToast("该团购不存在");
        d.onShare(null);
        d.onCollect(null);
        d.buyNow(null);
        assertNull(nextStarted(d));
        assertEquals(R.drawable.collect, icon(d));
    }

    @Test
    public void dealWithoutImagesOrPhonesStillShows() {
        // Deal 137 is looked up under city 18, so the city must be set before the activity sends
        // its request.
        XiQintgApplication.cityId = "18";
        BulkDetailActivity d = loaded(start(BulkDetailActivity.class,
                new Intent().putExtra(BulkDetailActivity.BULKNAME, "137")));
        assertEquals("威远家政", text(d, R.id.detail_name));
        assertEquals("50", text(d, R.id.detail_bulk_price));
        View row = ((ViewGroup) d.findViewById(R.id.merchant_list)).getChildAt(0);
        // An empty phone1 text, not a crash, is the expected result for a merchant with no phone.
        assertEquals("", ((TextView) row.findViewById(R.id.phone1)).getText().toString());
    }

    @Test
    public void reviewWithFourImagesShowsThreeThumbnails() {
        BulkDetailActivity d = loaded(start(BulkDetailActivity.class,
                new Intent().putExtra(BulkDetailActivity.BULKNAME, "110")));
        View inline = ((ViewGroup) d.findViewById(R.id.comment_list)).getChildAt(0);
        click(d, R.id.comment_total);
        CommentActivity c = start(CommentActivity.class, nextStarted(d));
        ListView list = (ListView) c.findViewById(R.id.comments_listview);
        // getView(1) skips the pull header at position 0 and builds the first review row straight
        // from the adapter.
        View row = list.getAdapter().getView(1, null, list);
        // Four images must still fill all three thumbnail slots, both inline on the detail and in
        // the full list.
        for (int id : new int[] { R.id.image1, R.id.image2, R.id.image3 }) {
            assertEquals(View.VISIBLE, inline.findViewById(id).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        }
    }

    /** The home's hot deal row with this brief, opened and loaded. */
    static BulkDetailActivity fromHome(final String brief) {
        // The home screen loads its hot deals from the server, so the row is polled. A brief not
        // on the list fails after the ten-second wait.
        final TgActivity home = start(TgActivity.class, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rowWith((ViewGroup) home.findViewById(R.id.hot_bulk), brief) != null;
            }
        });
        rowWith((ViewGroup) home.findViewById(R.id.hot_bulk), brief).performClick();
        // The detail starts from the very intent the tap produced, so it gets the same extras a
        // real launch would.
        return loaded(start(BulkDetailActivity.class, nextStarted(home)));
    }

    /** The related deal with this brief, opened from the detail and loaded. */
    static BulkDetailActivity related(BulkDetailActivity d, String brief) {
        View row = rowWith((ViewGroup) d.findViewById(R.id.bulks_list), brief);
        // A missing related row fails here with the brief as the message, rather than as a null
        // pointer on the tap.
        assertNotNull(brief, row);
        row.performClick();
        return loaded(start(BulkDetailActivity.class, nextStarted(d)));
    }

    static BulkDetailActivity loaded(final BulkDetailActivity d) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A merchant row is the signal that the detail's reply has been applied, so a deal
                // with no merchant would never count as loaded.
                return ((ViewGroup) d.findViewById(R.id.merchant_list)).getChildCount() > 0;
            }
        });
        return d;
    }

    static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a bulk_name2 view are passed over, so other kinds of rows in the same
            // container are ignored.
            View name = list.getChildAt(i).findViewById(R.id.bulk_name2);
            if (name != null && text.equals(((TextView) name).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int rows(ListView list) {
        // Header and footer are excluded: an adapter count of 12 with the pull header and the
        // load-more footer gives 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Brings the list's end in sight; true when that loaded a page (waited for). */
    static boolean loadMore(PullToRefreshListView list) {
        // Reports first visible 0 and n visible of n, which meets onScroll's last-row condition.
        // The load-more footer then shows only if a load actually started.
        int n = list.getAdapter().getCount();
        list.onScroll(list, 0, n, n);
        final View more = list.findViewById(R.id.load_more);
        if (more.getVisibility() != View.VISIBLE) {
            return false;
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Hidden again means onLoadComplete ran, so the new page is in the adapter.
                return more.getVisibility() == View.GONE;
            }
        });
        return true;
    }

    static int icon(BulkDetailActivity d) {
        // Reads which drawable resource the collect button was last given, so the icon is checked
        // without comparing bitmaps.
        return shadowOf(((ImageButton) d.findViewById(R.id.collect)).getDrawable()).getCreatedFromResId();
    }
}
