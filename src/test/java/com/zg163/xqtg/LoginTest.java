/*
 * Tests sign-in by name and password, by QQ and by Weibo, driving the real screens and then
 * checking the login flags, user info and token on XiQintgApplication and what KeeperInfo saved.
 * Each test starts a screen with the base class's start helper, fills fields or calls the screen's
 * click handler directly, then uses waitFor or waitForToast until the asynchronous answer arrives.
 * Tencent.answerOpenId is static and shared by all tests, so it is cleared after each one.
 */
package com.zg163.xqtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.tauth.Tencent;
import com.zg163.xqtg.activity.XqtgTabHomeActivity;
import com.zg163.xqtg.activity.tg.BulkDetailActivity;
import com.zg163.xqtg.activity.tg.OrderCreatActivity;
import com.zg163.xqtg.activity.user.UserActivity;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.XiQintgUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login by name and password, by QQ and by Weibo. */
public class LoginTest extends AppTestCase {

    @After
    public void resetQQ() {
        // Clearing it after every test means a test that does not set an open id always sees null,
        // the case in which QQ sign-in logs nobody in.
        Tencent.answerOpenId = null;
    }

    /** Taps 我的 (a radio button: performClick checks it) and gives the tab's screen. */
    static View mineTab(XqtgTabHomeActivity home) {
        // The tab bar uses radio buttons, so performClick checks the button and fires the tab
        // change.
        home.findViewById(R.id.menu_tab_personal).performClick();
        // Idling the main looper runs the queued tab switch before the content is read; without it
        // the old tab's view could be returned.
        shadowOf(Looper.getMainLooper()).idle();
        // The tab's screen is the first child of the tab host's content frame.
        return ((ViewGroup) home.findViewById(android.R.id.tabcontent)).getChildAt(0);
    }

    @Test
    public void loginInTheMineTabStoresItAndShowsTheUserCenter() throws Exception {
        final XqtgTabHomeActivity home = start(XqtgTabHomeActivity.class, null);
        View tab = mineTab(home);
        ((EditText) tab.findViewById(R.id.user_name)).setText("test");
        ((EditText) tab.findViewById(R.id.password)).setText("123456");
        // Taps the button by its visible label, so a change to the button's text breaks the
        // lookup.
        clickText(tab, "登录");
        waitFor(() -> XiQintgApplication.isLogin);

        assertEquals("test", XiQintgApplication.userInfo.getUsername());
        assertEquals("13800000001", XiQintgApplication.userInfo.getPhone());
        assertFalse(XiQintgApplication.token.isEmpty());
        // The password is stored as its MD5 hash, not as typed, and the stored token equals the
        // one held in memory.
        assertEquals("test", KeeperInfo.readUserName(home));
        assertEquals(XiQintgUtil.getMD5("123456"), KeeperInfo.readPassword(home));
        assertEquals(XiQintgApplication.token, KeeperInfo.readToken(home));
        // LOGIN_OK turns the tab into the user center
        waitFor(() -> mineTab(home).findViewById(R.id.user_count) != null);
    }

    @Test
    public void emptyFieldsAreRefusedAndAWrongPasswordShowsTheServersInfo() {
        UserActivity login = start(UserActivity.class, null);
        // Passing null as the view works because the handler does not use it. The fields are
        // checked in order: an empty name is refused before the password is looked at.
        login.onLogin(null);
        assertEquals("请输入您的用户名！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_name, "test");
        login.onLogin(null);
        assertEquals("请输入您的密码！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password, "654321");
        login.onLogin(null);
        // The toast text comes from the server's answer, so the test waits for it instead of
        // reading it at once.
        waitForToast("用户名或密码错误");
        assertFalse(XiQintgApplication.isLogin);
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginForBuyingReturns8888AndTheOrderFollows() {
        BulkDetailActivity detail = start(BulkDetailActivity.class,
                new Intent().putExtra(BulkDetailActivity.BULKNAME, "101"));
        detail.buyNow(null);
        // Buying while logged out starts the login screen; that intent is passed to the login
        // screen and later replayed as the request.
        Intent toLogin = nextStarted(detail);
        final UserActivity login = start(UserActivity.class, toLogin);
        type(login, R.id.user_name, "demo");
        type(login, R.id.password, "123456");
        login.onLogin(null);
        waitFor(() -> login.isFinishing());
        // 8888 is the result code the login screen returns when it was opened for buying, and it
        // finishes itself after a successful login.
        assertEquals(8888, shadowOf(login).getResultCode());
        assertTrue(XiQintgApplication.isLogin);

        // Feeding 8888 back to the detail screen makes it go on to the order form without another
        // tap.
        shadowOf(detail).receiveResult(toLogin, 8888, null);
        assertEquals(OrderCreatActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void qqAndWeiboSignInsThatAreCancelledLogNobodyIn() {
        UserActivity login = start(UserActivity.class, null);
        login.loginQQ(null);
        // Taking the latest dialog just after the call captures the loading dialog that QQ sign-in
        // shows.
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // With no open id the sign-in ends without a user, and the loading dialog is dismissed.
        waitFor(() -> !loading.isShowing());

        login.loginSina(null);
        // Weibo sign-in with no answer is treated as cancelled and shows the auth_cancel string.
        waitForToast(login.getString(R.string.auth_cancel));
        assertFalse(XiQintgApplication.isLogin);
    }

    @Test
    public void qqSignInWithAnOpenIdLogsInItsUser() {
        // A non-null open id makes QQ sign-in succeed; the server maps this id to user test.
        Tencent.answerOpenId = "QQOPENID0001";
        UserActivity login = start(UserActivity.class, null);
        login.loginQQ(null);
        waitFor(() -> XiQintgApplication.isLogin);
        assertEquals("test", XiQintgApplication.userInfo.getUsername());
        assertEquals("test", KeeperInfo.readUserName(login));
        assertEquals(XiQintgApplication.token, KeeperInfo.readToken(login));
    }
}
