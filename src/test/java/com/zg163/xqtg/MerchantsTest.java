/*
 * Tests the merchants tab: paging 10 merchants at a time through the list, pull-to-refresh,
 * opening a merchant and its deals, and the map of the merchants the list has loaded. The static
 * helpers drive a ListView by hand: scroll moves it step by step until it can't move any further,
 * touch sends single motion events, and waitForRows waits until the adapter's count, with header
 * and footer views left out, reaches the expected number. The map helpers come from NearbyMapTest,
 * so both maps are checked with the same icon table and marker rules.
 */
package com.zg163.xqtg;

import static com.zg163.xqtg.NearbyMapTest.icon;
import static com.zg163.xqtg.NearbyMapTest.iconOf;
import static com.zg163.xqtg.NearbyMapTest.markers;
import static com.zg163.xqtg.NearbyMapTest.tap;
import static com.zg163.xqtg.NearbyMapTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.Marker;
import com.zg163.xqtg.activity.merchants.MerchantDetailActivity;
import com.zg163.xqtg.activity.merchants.MerchantListForMapShowActivity;
import com.zg163.xqtg.activity.merchants.MerchantsActivity;
import com.zg163.xqtg.activity.tg.BulkDetailActivity;
import com.zg163.xqtg.model.Merchant;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Merchants tab: 自贡's 15 seed merchants in pages of 10, refresh, load more, a merchant and
 * its deals, and the loaded merchants on a map.
 */
public class MerchantsTest extends AppTestCase {

    static void waitForRows(final ListView list, final int rows) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter a = list.getAdapter();
                // The adapter count includes header and footer views, so they are subtracted. With
                // one header and 10 merchants, getCount is 11 and the row count is 10.
                return a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
            }
        });
    }

    /** Scrolls the list by hand to its end (1) or its top (-1). */
    static void scroll(ListView list, int direction) {
        // Stops only when the list can't move in that direction any more. At the bottom, rows
        // loaded in the meantime make it scrollable again, so the loop goes on until the real end.
        while (list.canScrollList(direction)) {
            // Moves 200 px per step, down for 1 and up for -1. The looper is idled after each step
            // so scroll callbacks, such as loading the next page, run in between.
            list.scrollListBy(direction * 200);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void touch(ListView list, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Builds an event at x 10 and the given y, with metaState 0; down time and event time are
        // both now. The event is recycled after use because obtain takes it from a shared pool.
        MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
        list.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void merchantsPageRefreshAndOpenAMerchantWithItsDeals() {
        MerchantsActivity tab = start(MerchantsActivity.class, null);
        ListView list = (ListView) tab.findViewById(R.id.merchant_list);
        waitForRows(list, 10);
        // Merchants start at adapter position 1 because position 0 is the list's header.
        assertEquals("蜀香园火锅(自流井店)", ((Merchant) list.getAdapter().getItem(1)).getMerchantName());

        // scrolling to the last row loads page 2 (the last one)
        scroll(list, 1);
        waitForRows(list, 15);
        // Position 15 is the 15th merchant, the last one of page 2.
        assertEquals("沿滩烧烤", ((Merchant) list.getAdapter().getItem(15)).getMerchantName());

        // pulling the list down at the top reloads page 1 in place of both pages
        scroll(list, -1);
        // A down at y 0 and a move to y 1000 make a 1000 px pull at the top, enough to start a
        // refresh. The up event ends the gesture and brings the list back to page 1 only.
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 1000);
        touch(list, MotionEvent.ACTION_UP, 1000);
        waitForRows(list, 10);

        // a row opens the merchant; its screen shows the phones and lists the merchant's deals
        View row = list.getAdapter().getView(1, null, list);
        // Position and id are both 1, the first merchant after the header.
        list.performItemClick(row, 1, 1);
        Intent next = nextStarted(tab);
        assertEquals(MerchantDetailActivity.class.getName(), next.getComponent().getClassName());
        final MerchantDetailActivity detail = start(MerchantDetailActivity.class, next);
        final ListView deals = (ListView) detail.findViewById(R.id.merchant_product);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return deals.getAdapter().getCount() == 3; // 101, 102, 111
            }
        });
        assertEquals("蜀香园火锅(自流井店)", text(detail, R.id.merchant_detail_name));
        assertEquals("自流井区五星街18号", text(detail, R.id.address));
        assertEquals("0813-2101001", text(detail, R.id.tel1));
        assertEquals("13908131001", text(detail, R.id.tel2));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.phone2_layout).getVisibility());
        // Tapping the second phone starts a dial intent with a tel: URI of that number.
        click(detail, R.id.tel2);
        assertEquals("tel:13908131001", nextStarted(detail).getDataString());

        // Deal position 2 is the third deal, 111, because the deals list has no header.
        deals.performItemClick(deals.getAdapter().getView(2, null, deals), 2, 2);
        Intent deal = nextStarted(detail);
        assertEquals(BulkDetailActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("111", deal.getStringExtra(BulkDetailActivity.BULKNAME));
    }

    @Test
    public void mapOfTheListMarksEachMerchantByCategoryAndATapFillsThePanel() {
        // Sets the device fix first so the map can place the device's marker and centre on it.
        NearbyMapTest.locate(NearbyMapTest.LAT, NearbyMapTest.LNG);
        MerchantsActivity tab = start(MerchantsActivity.class, null);
        ListView list = (ListView) tab.findViewById(R.id.merchant_list);
        waitForRows(list, 10);
        tab.toMerchantListMap(null);
        Intent next = nextStarted(tab);
        assertEquals(MerchantListForMapShowActivity.class.getName(), next.getComponent().getClassName());
        MerchantListForMapShowActivity map = start(MerchantListForMapShowActivity.class, next);

        // one marker per loaded merchant, at its point with its category's icon, then the device
        List<Marker> ms = markers(map);
        // 10 merchants from page 1 plus the device's own marker, which is always last.
        assertEquals(11, ms.size());
        for (int i = 0; i < 10; i++) {
            // Marker i belongs to list item i + 1, which skips the header.
            Merchant m = (Merchant) list.getAdapter().getItem(i + 1);
            assertEquals(Double.parseDouble(m.getXpoint()), ms.get(i).getPosition().latitude, 1e-9);
            assertEquals(Double.parseDouble(m.getYpoint()), ms.get(i).getPosition().longitude, 1e-9);
            assertEquals(m.getMerchantName(), icon(m.getDeal_cate_id(), false), iconOf(ms.get(i)));
        }
        // A merchant's Xpoint is used as latitude and its Ypoint as longitude.
        assertEquals(29.353, ms.get(0).getPosition().latitude, 1e-9); // 蜀香园火锅: lat, not lng
        NearbyMapTest.assertOwnMarker(map, 15);

        View panel = map.findViewById(R.id.merchant_show);
        assertEquals(View.GONE, panel.getVisibility());
        tap(map, ms.get(2)); // 星光国际影城, 电影
        assertEquals(R.drawable.icon_gcoding_dianyin2, iconOf(ms.get(2)));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("星光国际影城", text(map, R.id.merchant_name));
        tap(map, ms.get(4)); // 美丽人生美容院, 丽人
        assertEquals(R.drawable.icon_gcoding_meirong2, iconOf(ms.get(4)));
        // Choosing another marker turns the one chosen before back to its plain icon.
        assertEquals(R.drawable.icon_gcoding_dianyin, iconOf(ms.get(2)));
        assertEquals("美丽人生美容院", text(map, R.id.merchant_name));
        assertEquals("0813-2101005", text(map, R.id.phone1));
        assertEquals("自流井区丹桂街32号", text(map, R.id.merchant_address));
        tap(map, ms.get(4)); // tapping it again keeps it chosen
        assertEquals(R.drawable.icon_gcoding_meirong2, iconOf(ms.get(4)));
        // The device marker keeps its geo icon, and the panel keeps the merchant chosen before.
        tap(map, ms.get(10)); // the device's own marker: no panel change
        assertEquals(R.drawable.icon_geo, iconOf(ms.get(10)));
        assertEquals("美丽人生美容院", text(map, R.id.merchant_name));

        panel.performClick();
        Intent detail = nextStarted(map);
        assertEquals(MerchantDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", ((Merchant) detail.getSerializableExtra(MerchantDetailActivity.MERCHANTDEL)).getId());
    }

    @Test
    public void mapOfTheListShowsAMerchantWithoutPhones() {
        // City 18 has only 6 merchants, so one page holds them all.
        XiQintgApplication.cityId = "18";
        MerchantsActivity tab = start(MerchantsActivity.class, null);
        waitForRows((ListView) tab.findViewById(R.id.merchant_list), 6);
        scroll((ListView) tab.findViewById(R.id.merchant_list), 1); // its row too shows no phone
        tab.toMerchantListMap(null);
        MerchantListForMapShowActivity map = start(MerchantListForMapShowActivity.class, nextStarted(tab));
        // Marker 5 is the sixth and last merchant, placed before the device marker.
        tap(map, markers(map).get(5)); // 威远家政 lists no phone
        assertEquals(View.VISIBLE, map.findViewById(R.id.merchant_show).getVisibility());
        assertEquals("威远家政", text(map, R.id.merchant_name));
        assertEquals("", text(map, R.id.phone1));
    }
}
