/*
 * Robolectric tests for the home tab inside the home tabs activity. startHome starts the tabs,
 * keeps them in the static tabs that nextStarted reads here and in DealListTest, takes the first
 * child of the tab content as the home view and waits until the banner, the hot deals, the
 * categories, the hot keys and the current city's areas are all loaded into XiQintgApplication's
 * static fields. Because that state outlives a test, some helpers guard against replies arriving
 * late from an earlier test. Tests then tap views, idle the main looper and check the intent the
 * tabs started next.
 */
package com.zg163.xqtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zg163.xqtg.activity.XqtgTabHomeActivity;
import com.zg163.xqtg.activity.tg.BulkDetailActivity;
import com.zg163.xqtg.activity.tg.SecondActivity;
import com.zg163.xqtg.activity.tg.TgActivity;
import com.zg163.xqtg.activity.tg.TgBulksActivity;
import com.zg163.xqtg.model.Cate;
import com.zg163.xqtg.model.Type;
import com.zg163.xqtg.utils.KeeperInfo;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home tab (TgActivity) as the user reaches it inside the home tabs: banner, hot deals,
 * category buttons, city switch, refresh and the update check.
 */
public class HomeTest extends AppTestCase {

    /**
     * Replaced on every startHome, so callers must read started intents from it only after
     * starting the home they mean.
     */
    static XqtgTabHomeActivity tabs;

    /** Starts the home tabs and waits for the banner, the hot deals and the categories; returns the home tab. */
    static View startHome() {
        tabs = start(XqtgTabHomeActivity.class, null);
        // The home tab's view is child 0 of the tab content.
        final View home = ((ViewGroup) tabs.findViewById(android.R.id.tabcontent)).getChildAt(0);
        // The wait checks five things, because each comes from its own reply; hotKeys needs more
        // than one entry since its first entry is the 热门搜索 header.
        waitFor(() -> banner(home).getAdapter() != null && hot(home).getChildCount() > 0
                && XiQintgApplication.data.getCates() != null && XiQintgApplication.hotKeys.size() > 1
                // this city's areas: a late reply to an earlier test may have brought the other's
                && (XiQintgApplication.cityId.equals("15") ? XiQintgApplication.data.getAreas()
                        : XiQintgApplication.data.getAreas2()) != null);
        return home;
    }

    static ViewPager banner(View home) {
        return (ViewPager) home.findViewById(R.id.viewpager);
    }

    static LinearLayout hot(View home) {
        return (LinearLayout) home.findViewById(R.id.hot_bulk);
    }

    static void clickIn(View home, int id) {
        assertTrue(home.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows banner page pos and taps it. */
    static void tapBanner(View home, int pos) {
        ViewPager vp = banner(home);
        // Passing false moves to the page without a smooth scroll, and idling lays it out.
        vp.setCurrentItem(pos, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager keeps neighbour pages as children too, so the shown page is found as the child
        // whose left edge equals the pager's scroll x, not by index.
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (vp.getChildAt(i).getLeft() == vp.getScrollX()) {
                assertTrue(vp.getChildAt(i).performClick());
                return;
            }
        }
        throw new AssertionError("banner page " + pos + " not shown");
    }

    static void assertOpensList(Intent i, int cate, int type) {
        assertEquals(TgBulksActivity.class.getName(), i.getComponent().getClassName());
        // The default of -1 makes a missing extra fail even where 0 is expected.
        assertEquals(cate, i.getIntExtra(TgBulksActivity.CATE, -1));
        assertEquals(type, i.getIntExtra(TgBulksActivity.TYPE, -1));
    }

    @Test
    public void freshInstallShowsBannerHotDealsAndCategoryButtonsOpenTheirLists() {
        // Nothing is cached before the first home of a fresh install.
        assertNull(XiQintgApplication.data.getCates());
        View home = startHome();
        // the banner: one page and one dot per slide, the first dot selected; it turns every 3 s
        ViewPager vp = banner(home);
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.ll);
        int pages = vp.getAdapter().getCount();
        assertTrue(pages > 2);
        assertEquals(pages, dots.getChildCount());
        // The selected dot is the disabled one; the others stay enabled.
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
        // Each 3 s turn moves one page and wraps: with 4 pages the item after turns 1 to 4 is 1,
        // 2, 3, 0.
        for (int p = 1; p <= pages; p++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(p % pages, vp.getCurrentItem());
            assertFalse(dots.getChildAt(p % pages).isEnabled());
        }
        // the hot deals: six, most bought first, then 查看全部团购 and a divider
        LinearLayout hot = hot(home);
        // Eight children: the six deals, the 查看全部团购 button and a divider.
        assertEquals(8, hot.getChildCount());
        int last = Integer.MAX_VALUE;
        for (int i = 0; i < 6; i++) {
            String users = ((TextView) hot.getChildAt(i).findViewById(R.id.bulk_users)).getText().toString();
            // The user count reads like "120人"; stripping 人 leaves the number, which must never
            // rise from one row to the next.
            int n = Integer.parseInt(users.replace("人", ""));
            assertTrue(n <= last);
            last = n;
        }
        assertTrue(hot.getChildAt(0).performClick());
        Intent detail = nextStarted(tabs);
        assertEquals(BulkDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id matches 100 to 129.
        assertTrue(detail.getStringExtra(BulkDetailActivity.BULKNAME).matches("1[0-2][0-9]"));
        Button all = (Button) hot.getChildAt(6);
        assertEquals("查看全部团购", all.getText().toString());
        all.performClick();
        assertOpensList(nextStarted(tabs), 0, 0);
        // the category buttons do nothing until the categories are there
        List<Cate> cates = XiQintgApplication.data.getCates();
        // With no categories the button starts nothing; the list is restored afterwards so the
        // next checks have it.
        XiQintgApplication.data.setCates(null);
        clickIn(home, R.id.btn1);
        assertNull(nextStarted(tabs));
        XiQintgApplication.data.setCates(cates);
        // then each opens what its label names
        int[][] buttons = { { R.id.btn1, 8, 0 }, { R.id.btn2, 37, 0 }, { R.id.btn3, 9, 0 }, { R.id.btn4, 22, 0 },
                { R.id.btn5, 8, 31 }, { R.id.btn6, 8, 37 }, { R.id.btn7, 8, 35 }, { R.id.btn8, 0, 0 } };
        for (int[] b : buttons) {
            assertEquals(b[1] == 0 ? "全部分类" : name(cates, b[1], b[2]),
                    ((TextView) home.findViewById(b[0])).getText().toString());
            clickIn(home, b[0]);
            assertOpensList(nextStarted(tabs), b[1], b[2]);
        }
        clickIn(home, R.id.btn5);
        // Even though btn5 asks for a type of 美食, the list's category button reads 美食.
        TgBulksActivity list = start(TgBulksActivity.class, nextStarted(tabs));
        assertEquals("美食", ((TextView) list.findViewById(R.id.fenlei)).getText().toString());
        assertEquals("热门搜索", XiQintgApplication.hotKeys.get(0));
        assertTrue(XiQintgApplication.hotKeys.contains("火锅"));
    }

    /** The name of category cate, or of its type when type is not 0. */
    static String name(List<Cate> cates, int cate, int type) {
        // The search goes through types, so a category without types never matches even for type
        // 0; null is returned when nothing matches.
        for (Cate c : cates) {
            for (Type t : c.getTypes()) {
                if (c.getId().equals("" + cate) && t.getId().equals("" + type)) {
                    return type == 0 ? c.getName() : t.getName();
                }
            }
        }
        return null;
    }

    @Test
    public void bannerTapActsByItsType() {
        View home = startHome();
        // Banner pages act by their type: page 0 opens a list, page 1 a deal detail, page 2 a web
        // page.
        tapBanner(home, 0);
        assertOpensList(nextStarted(tabs), 8, 31);
        tapBanner(home, 1);
        Intent detail = nextStarted(tabs);
        assertEquals(BulkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra(BulkDetailActivity.BULKNAME));
        tapBanner(home, 2);
        Intent web = nextStarted(tabs);
        assertEquals(SecondActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://forum.example/thread-3258087-1-1.html", web.getStringExtra(SecondActivity.TURNURL));

        // the home opened again in the same process shows the same pages
        int pages = banner(home).getAdapter().getCount();
        // A second home in the same process shows the same number of banner pages.
        assertEquals(pages, banner(startHome()).getAdapter().getCount());
    }

    @Test
    public void leavingTheHomeStopsTheBannerCarousel() {
        // The activity is built through a controller so its lifecycle can be driven to destroy
        // below.
        ActivityController<XqtgTabHomeActivity> c = Robolectric.buildActivity(XqtgTabHomeActivity.class).setup();
        final ViewPager vp = banner(((ViewGroup) c.get().findViewById(android.R.id.tabcontent)).getChildAt(0));
        waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() > 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // One 3 s turn has moved the banner to page 1.
        assertEquals(1, vp.getCurrentItem());
        c.get().finish();
        c.pause().stop().destroy();
        // Nine seconds, three turning periods, pass after destroy, and the page still stays at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(1, vp.getCurrentItem());
    }

    @Test
    public void switchingCityReloadsBannerDealsAndCategoriesAndRefreshReloads() {
        final View home = startHome();
        clickIn(home, R.id.city);
        View cities = home.findViewById(R.id.show_city);
        assertEquals(View.VISIBLE, cities.getVisibility());
        // Clearing the second area list lets the wait below see it loaded again for the new city.
        XiQintgApplication.data.setAreas2(null);
        // The city buttons carry the city id as their tag.
        assertTrue(cities.findViewWithTag("18").performClick());
        waitFor(() -> XiQintgApplication.data.getAreas2() != null && hotNames(home).contains("甜城火锅")
                && banner(home).getAdapter().getCount() == 2);
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.ll)).getChildCount());
        tapBanner(home, 0);
        assertEquals("131", nextStarted(tabs).getStringExtra(BulkDetailActivity.BULKNAME));
        assertEquals(View.GONE, cities.getVisibility());
        assertEquals("内江", ((TextView) home.findViewById(R.id.city)).getText().toString());
        assertEquals("18", XiQintgApplication.cityId);
        assertEquals("18", KeeperInfo.readCity(home.getContext()));
        assertFalse(hotNames(home).contains("蜀香园火锅"));
        assertEquals("市中区", XiQintgApplication.data.getAreas2().get(1).getName());
        // The first city's areas stay next to the new city's.
        assertEquals("自流井区", XiQintgApplication.data.getAreas().get(1).getName());

        // refresh loads the hot deals, hot keys and categories again
        hot(home).removeAllViews();
        XiQintgApplication.hotKeys.clear();
        XiQintgApplication.data.setCates(null);
        ((TgActivity) home.findViewById(R.id.city).getContext()).mainRefresh(null);
        waitFor(() -> hot(home).getChildCount() > 0 && XiQintgApplication.data.getCates() != null
                && XiQintgApplication.hotKeys.size() > 1);
        assertTrue(hotNames(home).contains("甜城火锅"));
    }

    private static String hotNames(View home) {
        StringBuilder s = new StringBuilder();
        LinearLayout hot = hot(home);
        for (int i = 0; i < hot.getChildCount(); i++) {
            // Rows without a name view, such as the button and the divider, are skipped.
            TextView name = (TextView) hot.getChildAt(i).findViewById(R.id.bulk_name1);
            if (name != null) {
                s.append(name.getText()).append(';');
            }
        }
        return s.toString();
    }

    /** The dialog this home shows: a late reply to an earlier test may show one on that test's home. */
    static AlertDialog updateDialog(View home) {
        // A dialog belongs to this home when its base context is the home tab's activity.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog
                    && ((ContextWrapper) d.getContext()).getBaseContext() == home.findViewById(R.id.city).getContext()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void updateCheckOffersANewerVersionOnly() {
        // A version below the offered 1.3, so the dialog shows.
        XiQintgApplication.versionName = "1.2";
        final View first = startHome();
        waitFor(() -> updateDialog(first) != null);
        AlertDialog dialog = updateDialog(first);
        assertEquals("发现新版本 1.3", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = nextStarted(tabs);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/app/xqtg-1.3.apk"));

        // 1.10 is newer than 1.3: no dialog (the refresh's reply comes after the check's)
        ShadowAlertDialog.reset();
        // Version parts compare as numbers, so 10 is above 3 and nothing newer is offered.
        XiQintgApplication.versionName = "1.10";
        final View home = startHome();
        hot(home).removeAllViews();
        ((TgActivity) home.findViewById(R.id.city).getContext()).mainRefresh(null);
        waitFor(() -> hot(home).getChildCount() > 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
