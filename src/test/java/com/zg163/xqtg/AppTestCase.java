/*
 * Each test class first makes sure xqtg.server names a running ApiServer, starting one only when
 * the property is unset. Each test then starts logged out in city 15. The helpers drive activities
 * the way a user would and keep idling the main looper while polling, because replies come back on
 * other threads and post their results to that looper.
 */
package com.zg163.xqtg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zg163.xqtg.activity.user.RegistActivity;
import com.zg163.xqtg.activity.user.UserActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ApiServer;

/**
 * Base of the app's tests: one server stand-in per test JVM, pointed at through xqtg.server, and
 * helpers that let the main looper run while replies come back on background threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("xqtg.server") == null) {
            // Port 0 lets the system choose a free port. Because the property stays set, later
            // test classes in the same JVM reuse this server.
            System.setProperty("xqtg.server", ApiServer.start(0).getBaseUrl());
        }
    }

    @Before
    public void resetSession() {
        // Application state is static, so without this reset a login from one test would carry
        // into the next.
        XiQintgApplication.isLogin = false;
        XiQintgApplication.userInfo = null;
        XiQintgApplication.token = "";
        XiQintgApplication.cityId = "15";
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // Idling runs every task already posted to the main looper, letting callbacks from
                // background replies update the UI before the condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The short sleep gives background threads time to deliver, so at most about 500
                // polls fit in the ten seconds.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    /** Waits until a toast with this text shows. */
    public static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(type)
                : Robolectric.buildActivity(type, intent);
        // setup drives the activity through create, start and resume, so its views exist on
        // return.
        return c.setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick returns false when no listener is set, which fails the test instead of
        // passing silently.
        if (!v.performClick()) {
            fail("view has no click handler: " + a.getResources().getResourceEntryName(id));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen as a user types it; seed users: test and demo, 123456. */
    public static void loginAs(String name, String password) {
        UserActivity login = start(UserActivity.class, null);
        type(login, R.id.user_name, name);
        type(login, R.id.password, password);
        login.onLogin(null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return XiQintgApplication.isLogin;
            }
        });
    }

    public static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Registers a new user on the register screen, which then logs in as that user. */
    public static void register(String name, String password, String phone) {
        RegistActivity r = start(RegistActivity.class, null);
        type(r, R.id.email, name + "@example.com");
        type(r, R.id.user_name, name);
        type(r, R.id.password, password);
        type(r, R.id.confirm_pword, password);
        type(r, R.id.phone, phone);
        r.doRegist(null);
        waitFor(() -> XiQintgApplication.isLogin);
    }

    private static long lastDigits;

    /** The last n digits of the nano clock, never the same twice: for new users' names and phones. */
    public static synchronized String digits(int n) {
        // Taking the max with the last value plus one makes each result larger than the previous
        // even if the clock has not moved. Two calls within the same nanosecond therefore end in
        // consecutive numbers.
        lastDigits = Math.max(lastDigits + 1, System.nanoTime());
        String s = String.valueOf(lastDigits);
        return s.substring(s.length() - n);
    }

    /** Clicks the view showing exactly this text (or its clickable parent) under root. */
    public static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            View c = v;
            // Walks up to the nearest clickable ancestor and stops at root. If nothing up to root
            // is clickable, c becomes null and this match is skipped.
            while (c != null && !c.isClickable()) {
                c = c.getParent() instanceof View && c != root ? (View) c.getParent() : null;
            }
            // findViewsWithText matches on contained text, so the exact text is checked before
            // clicking.
            if (c != null && text.equals(((TextView) v).getText().toString())) {
                c.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("nothing to click shows " + text);
    }
}
