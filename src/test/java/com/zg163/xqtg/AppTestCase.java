package com.zg163.xqtg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zg163.xqtg.activity.user.UserActivity;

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
            System.setProperty("xqtg.server", ApiServer.start(0).getBaseUrl());
        }
    }

    @Before
    public void resetSession() {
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
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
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
        return c.setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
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
}
