/*
 * Tests the nearby-merchants map: markers for merchants within the chosen radius around the
 * device's fix, the info panel filled by a tapped marker, radius buttons that set the zoom and
 * load each radius once, and the category drawer. locate sets the fix that XiQintgApplication
 * holds for every test, so tests that move it restore LAT, LNG in finally. The helpers read
 * markers from the BaiduMap overlays, in the order they were added: merchants first, the device
 * last. They also call the map's marker click listener directly and map category ids to the
 * drawables both maps use.
 */
package com.zg163.xqtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.zg163.xqtg.activity.merchants.MerchantDetailActivity;
import com.zg163.xqtg.activity.tg.NearbyMerchantsForMapShowActivity;
import com.zg163.xqtg.activity.tg.TgActivity;
import com.zg163.xqtg.model.Merchant;
import com.zg163.xqtg.utils.GetLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Nearby merchants map, opened from the home, around the fix the location stand-in reports.
 * From the fix (29.352, 104.779) the seed has 2 merchants within 0.3 km, 4 in 0.5, 7 in 1, 10 in 2.
 */
public class NearbyMapTest extends AppTestCase {

    /**
     * The default fix, near the seed merchants of 自贡; the radius counts in the class comment are
     * measured from it.
     */
    static final double LAT = 29.352, LNG = 104.779;

    /** Gives the device this fix and lets GetLocation read it, as the splash does. */
    static void locate(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // Robolectric's LocationManager shadow reports this fix as the latest GPS location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // GetLocation reads the fix into XiQintgApplication once the main looper is idled; the
        // assert checks that it arrived.
        new GetLocation(app).startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lat, XiQintgApplication.latituede, 1e-9);
    }

    static BaiduMap map(android.app.Activity a) {
        return ((MapView) a.findViewById(R.id.bmapView)).getMap();
    }

    static List<Marker> markers(android.app.Activity a) {
        List<Marker> list = new ArrayList<Marker>();
        for (Overlay o : map(a).getOverlays()) {
            // Casts every overlay, so it requires that the map holds only markers.
            list.add((Marker) o);
        }
        return list;
    }

    static void waitForMarkers(final android.app.Activity a, final int count) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return map(a).getOverlays().size() == count;
            }
        });
    }

    /** The icon each category's marker has on both maps, and the one it has when tapped. */
    static int icon(String cate, boolean checked) {
        // Parallel tables: category id i has plain icon plain[i] and tapped icon check[i]. For
        // example "37" gives icon_gcoding_dianyin, or icon_gcoding_dianyin2 when tapped. For "22"
        // the tapped icon is meirong2, not liren2.
        String[] cates = {"33", "8", "37", "9", "22", "39", "21", "18", "25"};
        int[] plain = {R.drawable.icon_gcoding_jifen, R.drawable.icon_gcoding_canyin, R.drawable.icon_gcoding_dianyin,
                R.drawable.icon_gcoding_xiuxian, R.drawable.icon_gcoding_liren, R.drawable.icon_gcoding_shenghuo,
                R.drawable.icon_gcoding_jiudian, R.drawable.icon_gcoding_gouwu, R.drawable.icon_gcoding_qiche};
        int[] check = {R.drawable.icon_gcoding_jifen2, R.drawable.icon_gcoding_canyin2, R.drawable.icon_gcoding_dianyin2,
                R.drawable.icon_gcoding_xiuxian2, R.drawable.icon_gcoding_meirong2, R.drawable.icon_gcoding_shenghuo2,
                R.drawable.icon_gcoding_jiudian2, R.drawable.icon_gcoding_gouwu2, R.drawable.icon_gcoding_qiche2};
        for (int i = 0; i < cates.length; i++) {
            if (cates[i].equals(cate)) {
                return checked ? check[i] : plain[i];
            }
        }
        // A category not in the table gets the generic marker icons.
        return checked ? R.drawable.icon_gcoding2 : R.drawable.icon_gcoding;
    }

    static int iconOf(Marker m) {
        return m.getIcon().getResourceId();
    }

    static void assertOwnMarker(android.app.Activity a, float zoom) {
        List<Marker> ms = markers(a);
        // The device's marker is added last, so it is the last overlay.
        Marker own = ms.get(ms.size() - 1);
        assertEquals(R.drawable.icon_geo, iconOf(own));
        assertEquals(XiQintgApplication.latituede, own.getPosition().latitude, 1e-9);
        assertEquals(XiQintgApplication.longitude, own.getPosition().longitude, 1e-9);
        // Zoom is compared exactly, since each radius sets a fixed level: 18 for 0.3 km, 17 for
        // 0.5, 16 for 1, 15 for 2.
        assertEquals(zoom, map(a).getMapStatus().zoom, 0);
        assertEquals(XiQintgApplication.latituede, map(a).getMapStatus().target.latitude, 1e-9);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(android.app.Activity a, Marker m) {
        // Calls the registered listener as a tap would, and requires it to return true, meaning
        // the tap was handled.
        assertTrue(map(a).getOnMarkerClickListener().onMarkerClick(m));
    }

    /** Taps a radius button. */
    static void radius(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs what the radius change queued, such as the request or the redraw from cache.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nearbyFromHomeShowsMerchantsAroundTheFixAndOpensOne() {
        locate(LAT, LNG);
        TgActivity home = start(TgActivity.class, null);
        home.showNearbyMerchants(null);
        Intent next = nextStarted(home);
        assertEquals(NearbyMerchantsForMapShowActivity.class.getName(), next.getComponent().getClassName());
        NearbyMerchantsForMapShowActivity nearby = start(NearbyMerchantsForMapShowActivity.class, next);

        // 0.3 km: 蜀香园火锅 (0.15 km) and 老灶火锅 (0.23 km), both 美食, nearest first, then the device
        waitForMarkers(nearby, 3);
        // Merchants come nearest first: 蜀香园火锅 at 0.15 km before 老灶火锅 at 0.23 km.
        List<Marker> ms = markers(nearby);
        assertEquals(29.353, ms.get(0).getPosition().latitude, 1e-9);
        assertEquals(104.78, ms.get(0).getPosition().longitude, 1e-9);
        assertEquals(29.35, ms.get(1).getPosition().latitude, 1e-9);
        assertEquals(R.drawable.icon_gcoding_canyin, iconOf(ms.get(0)));
        assertEquals(R.drawable.icon_gcoding_canyin, iconOf(ms.get(1)));
        // 18 is the zoom for the 0.3 km radius the screen opens with.
        assertOwnMarker(nearby, 18);
        View panel = nearby.findViewById(R.id.merchant_show);
        assertEquals(View.GONE, panel.getVisibility());

        tap(nearby, ms.get(1));
        assertEquals(R.drawable.icon_gcoding_canyin2, iconOf(ms.get(1)));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("老灶火锅", text(nearby, R.id.merchant_name));
        assertEquals("0813-2101002", text(nearby, R.id.phone1));
        assertEquals("自流井区釜溪路66号", text(nearby, R.id.merchant_address));
        // Moving the choice to marker 0 turns marker 1 back to its plain icon, and the panel shows
        // marker 0's phone.
        tap(nearby, ms.get(0));
        assertEquals(R.drawable.icon_gcoding_canyin2, iconOf(ms.get(0)));
        assertEquals(R.drawable.icon_gcoding_canyin, iconOf(ms.get(1)));
        assertEquals("0813-2101001", text(nearby, R.id.phone1));
        tap(nearby, ms.get(0)); // tapping it again keeps it chosen
        assertEquals(R.drawable.icon_gcoding_canyin2, iconOf(ms.get(0)));

        panel.performClick();
        Intent detail = nextStarted(nearby);
        assertEquals(MerchantDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The panel's tap passes the chosen merchant itself as a Serializable extra, so its id can
        // be checked.
        Merchant m = (Merchant) detail.getSerializableExtra(MerchantDetailActivity.MERCHANTDEL);
        assertEquals("1", m.getId());
        final MerchantDetailActivity shown = start(MerchantDetailActivity.class, detail);
        assertEquals("蜀香园火锅(自流井店)", text(shown, R.id.merchant_detail_name));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) shown.findViewById(R.id.merchant_product)).getAdapter().getCount() == 3;
            }
        });
    }

    @Test
    public void aMerchantWithoutPhonesFillsThePanelWithNoPhone() {
        locate(29.527, 104.668); // at 威远家政, which lists no phone
        // The finally block puts the fix back at LAT, LNG even if an assert fails, so later tests
        // see the usual fix.
        try {
            NearbyMerchantsForMapShowActivity nearby = start(NearbyMerchantsForMapShowActivity.class, null);
            waitForMarkers(nearby, 2);
            tap(nearby, markers(nearby).get(0));
            assertEquals(View.VISIBLE, nearby.findViewById(R.id.merchant_show).getVisibility());
            assertEquals("威远家政", text(nearby, R.id.merchant_name));
            assertEquals("", text(nearby, R.id.phone1));
        } finally {
            locate(LAT, LNG);
        }
    }

    @Test
    public void radiusButtonsSetZoomAndLoadOnceAndTheDrawerFiltersByCategory() {
        locate(LAT, LNG);
        NearbyMerchantsForMapShowActivity nearby = start(NearbyMerchantsForMapShowActivity.class, null);
        waitForMarkers(nearby, 3);

        // Each radius adds merchants: 4, 7 and 10, each plus the device marker, with zoom 17, 16
        // and 15.
        radius(nearby, R.id.distance2);
        waitForMarkers(nearby, 5);
        assertOwnMarker(nearby, 17);
        radius(nearby, R.id.distance3);
        waitForMarkers(nearby, 8);
        assertOwnMarker(nearby, 16);
        radius(nearby, R.id.distance4);
        waitForMarkers(nearby, 11);
        assertOwnMarker(nearby, 15);
        // within 2 km every category once or more: each marker has its category's icon
        String[] cates = {"8", "8", "37", "9", "33", "22", "21", "18", "25", "39"};
        for (int i = 0; i < cates.length; i++) {
            assertEquals("marker " + i, icon(cates[i], false), iconOf(markers(nearby).get(i)));
        }

        // back to a radius already loaded: drawn from its cache, no request (no loading dialog)
        int dialogs = ShadowDialog.getShownDialogs().size();
        radius(nearby, R.id.distance1);
        assertEquals(3, map(nearby).getOverlays().size());
        assertOwnMarker(nearby, 18);
        radius(nearby, R.id.distance4);
        assertEquals(11, map(nearby).getOverlays().size());
        assertOwnMarker(nearby, 15);
        // Same dialog count as before, so neither cached radius sent a request.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // the drawer: 电影 (tag 3) → 星光国际影城 only; 美食 (tag 2) → two; 全部 (tag 0) → all ten
        ViewGroup drawer = (ViewGroup) nearby.findViewById(R.id.content);
        // Drawer items are found by their tag, the category index; tag 3 is 电影.
        drawer.findViewWithTag("3").performClick();
        List<Marker> ms = markers(nearby);
        assertEquals(2, ms.size());
        assertEquals(R.drawable.icon_gcoding_dianyin, iconOf(ms.get(0)));
        tap(nearby, ms.get(0));
        assertEquals(R.drawable.icon_gcoding_dianyin2, iconOf(ms.get(0)));
        assertEquals("星光国际影城", text(nearby, R.id.merchant_name));
        drawer.findViewWithTag("2").performClick();
        assertEquals(3, map(nearby).getOverlays().size());
        // Changing the filter hides the panel, because the merchant it showed may no longer be on
        // the map.
        assertEquals(View.GONE, nearby.findViewById(R.id.merchant_show).getVisibility());
        drawer.findViewWithTag("0").performClick();
        assertEquals(11, map(nearby).getOverlays().size());
        assertOwnMarker(nearby, 15);
    }

    @Test
    public void radiusWithoutMerchantsShowsTheServerInfo() {
        locate(29.30, 104.60); // about 12 km from the nearest merchant
        try {
            NearbyMerchantsForMapShowActivity nearby = start(NearbyMerchantsForMapShowActivity.class, null);
            waitForToast("附近0.3公里内暂无商家");
            // With no merchants, no device marker is drawn either.
            assertEquals(0, map(nearby).getOverlays().size());
            radius(nearby, R.id.distance4);
            waitForToast("附近2公里内暂无商家");
            assertEquals(0, map(nearby).getOverlays().size());
        } finally {
            locate(LAT, LNG);
        }
    }
}
