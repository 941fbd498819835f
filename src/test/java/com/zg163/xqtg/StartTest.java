/*
 * Walks the app's launch end to end. A device id and a GPS fix are planted before the splash
 * starts. Each screen's next-started intent is then handed to the following start call, so splash,
 * guide and home are chained by hand. The home is polled until its tab content has data, then
 * dumped as text and as a PNG by show, which walks the view tree with collect. A second splash
 * launch must skip the guide, and the other test checks that leaving the splash early cancels its
 * delayed start.
 */
package com.zg163.xqtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zg163.xqtg.activity.GuideActivity;
import com.zg163.xqtg.activity.SplashActivity;
import com.zg163.xqtg.activity.XqtgTabHomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start as a phone runs it (README: the start command): splash → guide → 自贡 → home, then a
 * second launch straight to the home. Prints the home's texts and saves target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestCase {

    @Test
    public void firstRunGoesThroughGuideToHomeAndLaterRunsGoHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the splash starts so the device id set below can be read; the imei
        // assertion after the delay depends on it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.352);
        fix.setLongitude(104.779);
        fix.setTime(System.currentTimeMillis());
        // The fix must be in place before the splash starts, since its latitude is compared with
        // the app's static field once the delay has run.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        SplashActivity splash = start(SplashActivity.class, null);
        // Advances the main looper clock by three seconds, so the splash's delayed move to the
        // next screen runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = nextStarted(splash);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("860000000000001", XiQintgApplication.imei);
        assertEquals(29.352, XiQintgApplication.latituede, 1e-6);

        GuideActivity guide = start(GuideActivity.class, next);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // Moves the pager to index 3 and idles the looper so the page holding city_zigong is built
        // before the click looks it up.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        click(guide, R.id.city_zigong);
        Intent home = nextStarted(guide);
        assertEquals(XqtgTabHomeActivity.class.getName(), home.getComponent().getClassName());

        final XqtgTabHomeActivity tabs = start(XqtgTabHomeActivity.class, home);
        // Waits until the first tab's hot list has more than one child and the banner adapter more
        // than one page. Checking only for non-null views would already pass on the empty layout,
        // before any data arrives.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View tab = ((ViewGroup) tabs.findViewById(android.R.id.tabcontent)).getChildAt(0);
                LinearLayout hot = (LinearLayout) tab.findViewById(R.id.hot_bulk);
                ViewPager banner = (ViewPager) tab.findViewById(R.id.viewpager);
                return hot != null && hot.getChildCount() > 1 && banner.getAdapter() != null
                        && banner.getAdapter().getCount() > 1;
            }
        });
        // The chosen city is stored asynchronously, so KeeperInfo is polled rather than read once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "15".equals(com.zg163.xqtg.utils.KeeperInfo.readCity(tabs));
            }
        });
        show(tabs, "home");

        // The stored city from the first run is still in place, and that is what must send this
        // launch straight to the home.
        SplashActivity again = start(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(XqtgTabHomeActivity.class.getName(),
                nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void backOnTheSplashOpensNothingAfterTheDelay() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // setup runs create, start and resume, so the splash has scheduled its delayed start
        // before back is pressed.
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        c.get().onBackPressed();
        c.pause().stop().destroy();
        // Idles one second longer than the delay used above, so any pending start would have
        // fired; a null next intent shows that back cancelled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(nextStarted(c.get()));
    }

    /** Prints the screen's visible texts and saves it as target/NAME.png. */
    static void show(Activity a, String name) throws Exception {
        // The decor view must already be laid out, because createBitmap rejects a zero width or
        // height.
        View root = a.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + a.getClass().getSimpleName() + ":" + texts);
        // An empty dump fails the test, catching a screen that shows no visible text.
        assertTrue(texts.length() > 0);
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        new File("target").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /**
     * Depth-first walk that prunes the whole subtree at a view that is not shown, since isShown is
     * false under any hidden ancestor. Texts are appended in child order as " [text]": a visible
     * "A" beside a gone "B" yields " [A]".
     */
    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" [").append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
