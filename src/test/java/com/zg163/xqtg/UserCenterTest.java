/*
 * Tests the user center and its sub-screens against the running server. Each test logs in or
 * registers, then follows the next-started intents from screen to screen by hand. The static
 * helpers read a text view, read a count badge as "0" while hidden, and name the screen just
 * opened; userInfo chains center to user info and is reused by the password and phone tests. The
 * change screens report success to user info with result 8888, which the tests feed back with
 * receiveResult. Two tests end the session on the server through MyHttpService to reach the status
 * "2" path that logs the user in again.
 */
package com.zg163.xqtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zg163.xqtg.activity.XqtgTabHomeActivity;
import com.zg163.xqtg.activity.user.ChangePhoneActivity;
import com.zg163.xqtg.activity.user.ChangePwordActivity;
import com.zg163.xqtg.activity.user.GetCouponsActivity;
import com.zg163.xqtg.activity.user.MyCollectionsActivity;
import com.zg163.xqtg.activity.user.MyCommentsActivity;
import com.zg163.xqtg.activity.user.MyVouchersActivity;
import com.zg163.xqtg.activity.user.OrderListActivity;
import com.zg163.xqtg.activity.user.UserCenterActivity;
import com.zg163.xqtg.activity.user.UserInfoActivity;
import com.zg163.xqtg.http.MyHttpService;
import com.zg163.xqtg.model.UserInfo;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.XiQintgUtil;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user center, user info, change password and phone, the login again on status "2". */
public class UserCenterTest extends AppTestCase {

    static String text(View root, int id) {
        // Casts without a check, so the id must belong to a TextView; an id missing from the tree
        // throws NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A count badge: its number, "0" while hidden. */
    static String badge(View root, int id) {
        // Any visibility other than VISIBLE reads as "0", so a hidden badge compares equal to a
        // server count of "0".
        return root.findViewById(id).getVisibility() == View.VISIBLE ? text(root, id) : "0";
    }

    static String opened(Activity from) {
        // Throws NullPointerException when nothing was started, so it is only used where a start
        // is expected.
        return nextStarted(from).getComponent().getClassName();
    }

    /** Opens user info from the center and change password or phone from there. */
    static UserInfoActivity userInfo() {
        UserCenterActivity center = start(UserCenterActivity.class, null);
        // Click handlers are called directly with a null view, so they must not read their
        // argument.
        center.toMyMessage(null);
        return start(UserInfoActivity.class, nextStarted(center));
    }

    @Test
    public void resumeShowsTheServersFigures() {
        loginAs("test", "123456");
        final UserInfo fresh = XiQintgApplication.userInfo;
        // A user with zeroed figures replaces the loaded one, so the assertions pass only if the
        // center fetches fresh figures on resume instead of showing the cached user.
        UserInfo stale = new UserInfo();
        stale.setUsername("old");
        stale.setBalance("0.00");
        stale.setIntegral("0");
        stale.setCount("0");
        stale.setWait("0");
        XiQintgApplication.userInfo = stale;
        final View center = start(UserCenterActivity.class, null).getWindow().getDecorView();
        // The refresh is asynchronous; the fetched name showing marks the reply as applied before
        // the other fields are compared.
        waitFor(() -> text(center, R.id.user_name).equals("test"));
        assertEquals("账户余额：" + fresh.getBalance(), text(center, R.id.user_count));
        assertEquals("好购金币:" + fresh.getIntegral(), text(center, R.id.point));
        assertEquals(fresh.getCount(), badge(center, R.id.unuse_num));
        assertEquals(fresh.getWait(), badge(center, R.id.wait_num));
    }

    @Test
    public void userInfoOpensBeforeTheUserIsLoaded() {
        // With no login at all, user info still opens and shows an empty name.
        assertEquals("", text(userInfo().getWindow().getDecorView(), R.id.user_name));
    }

    @Test
    public void entriesOpenTheirScreens() {
        loginAs("test", "123456");
        UserCenterActivity center = start(UserCenterActivity.class, null);
        View root = center.getWindow().getDecorView();
        // Tags "1" to "4" open OrderListActivity with a TYPE equal to the tag; tag "3" gives TYPE
        // 3. The default of 0 makes a missing extra fail.
        for (int tag = 1; tag <= 4; tag++) {
            root.findViewWithTag("" + tag).performClick();
            Intent list = nextStarted(center);
            assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(tag, list.getIntExtra(OrderListActivity.TYPE, 0));
        }
        clickText(root, "我的代金券");
        assertEquals(MyVouchersActivity.class.getName(), opened(center));
        clickText(root, "我的评价");
        assertEquals(MyCommentsActivity.class.getName(), opened(center));
        clickText(root, "我的收藏");
        assertEquals(MyCollectionsActivity.class.getName(), opened(center));
        clickText(root, "领取优惠券");
        assertEquals(GetCouponsActivity.class.getName(), opened(center));
        clickText(root, "个人信息");
        Intent info = nextStarted(center);
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        // The PHONE extra must carry the logged-in user's number.
        assertEquals("13800000001", info.getStringExtra(UserInfoActivity.PHONE));
    }

    @Test
    public void logoutAsksThenTheMineTabShowsTheLoginAgain() throws Exception {
        loginAs("demo", "123456");
        final XqtgTabHomeActivity home = start(XqtgTabHomeActivity.class, null);
        assertNotNull(LoginTest.mineTab(home).findViewById(R.id.user_count));
        clickText(LoginTest.mineTab(home), "退出登录");
        // Clicking the confirmation's positive button is what performs the logout; dismissing it
        // would leave the user logged in.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要退出当前账号吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Logout is asynchronous. The static login flag drops first, then the mine tab swaps to
        // the login form, detected here by its password field.
        waitFor(() -> !XiQintgApplication.isLogin);
        waitFor(() -> LoginTest.mineTab(home).findViewById(R.id.password) != null);
        // All three stored credentials must read back as empty strings.
        assertEquals("", KeeperInfo.readUserName(home));
        assertEquals("", KeeperInfo.readPassword(home));
        assertEquals("", KeeperInfo.readToken(home));
        // the server has dropped the session
        String reply = MyHttpService.getRequest("/User/refresh", new HashMap<String, String>());
        // Queries the server directly to show the session is gone there too; "2" is the status the
        // app treats as an expired session.
        assertEquals("2", new JSONObject(reply).getString("status"));
    }

    @Test
    public void changedPasswordIsStoredAndAnExpiredTokenLogsInWithIt() throws Exception {
        // A freshly registered user with random digits keeps the password change off the shared
        // seeded accounts.
        register("p" + digits(9), "old123", "17" + digits(9));
        UserInfoActivity info = userInfo();
        info.changePword(null);
        Intent toChange = nextStarted(info);
        final ChangePwordActivity change = start(ChangePwordActivity.class, toChange);
        // Each submission changes one field, so exactly one rule trips: empty fields first, then a
        // five-character new password, then a mismatched confirmation. After that the server
        // rejects the wrong old password, and only the correct one succeeds.
        change.changePassword(null);
        assertEquals("请输入完整信息！", ShadowToast.getTextOfLatestToast());
        type(change, R.id.old_password, "wrong1");
        type(change, R.id.new_password, "new45");
        type(change, R.id.confirm_password, "new45");
        change.changePassword(null);
        assertEquals("密码格式错误！", ShadowToast.getTextOfLatestToast());
        type(change, R.id.new_password, "new456");
        type(change, R.id.confirm_password, "new457");
        change.changePassword(null);
        assertEquals("确认密码错误！", ShadowToast.getTextOfLatestToast());
        type(change, R.id.confirm_password, "new456");
        change.changePassword(null);
        waitForToast("原密码错误");
        type(change, R.id.old_password, "old123");
        change.changePassword(null);
        // Success finishes the screen with 8888 and stores the MD5 of the new password, which the
        // later automatic login relies on.
        waitFor(() -> change.isFinishing());
        assertEquals(8888, shadowOf(change).getResultCode());
        assertEquals(XiQintgUtil.getMD5("new456"), KeeperInfo.readPassword(change));
        // Fed the 8888 result, user info finishes itself.
        shadowOf(info).receiveResult(toChange, 8888, null);
        assertTrue(info.isFinishing());

        // the session ends on the server; the next user call answers "2" and logs in again
        final String old = XiQintgApplication.token;
        // Ending the session on the server leaves the app holding a token the server no longer
        // accepts.
        MyHttpService.getRequest("/User/logout", new HashMap<String, String>());
        info = userInfo();
        info.changePhone(null);
        final ChangePhoneActivity phone = start(ChangePhoneActivity.class, nextStarted(info));
        type(phone, R.id.old_phone, "17" + digits(9));
        // This call gets status "2", and the app logs in again with the stored password. The token
        // changing proves the stored new password worked.
        phone.changePhone(null);
        waitFor(() -> !old.equals(XiQintgApplication.token));
        assertEquals(XiQintgApplication.token, KeeperInfo.readToken(phone));
        // The second attempt runs with the fresh token and completes, finishing the screen.
        phone.changePhone(null);
        waitFor(() -> phone.isFinishing());
    }

    @Test
    public void changePhoneChecksTheNumberAndUpdatesTheUser() {
        // One number to register with, and a second free number to move to.
        String mobile = "17" + digits(9), other = "17" + digits(9);
        register("m" + digits(9), "abc123", mobile);
        UserInfoActivity info = userInfo();
        assertEquals(mobile, text(info.getWindow().getDecorView(), R.id.telphone));
        info.changePhone(null);
        Intent toChange = nextStarted(info);
        final ChangePhoneActivity change = start(ChangePhoneActivity.class, toChange);
        assertEquals(mobile, text(change.getWindow().getDecorView(), R.id.old_phone));
        // The latest dialog is remembered to show that submitting the unchanged number neither
        // opens a new dialog nor finishes the screen.
        Dialog before = ShadowDialog.getLatestDialog();
        change.changePhone(null);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(change.isFinishing());
        type(change, R.id.old_phone, "");
        change.changePhone(null);
        assertEquals("请输入电话号码！", ShadowToast.getTextOfLatestToast());
        // A ten-digit number fails the local format check. The seeded number below passes locally
        // but is refused by the server because another account holds it.
        type(change, R.id.old_phone, "1700000000");
        change.changePhone(null);
        assertEquals("手机格式错误！", ShadowToast.getTextOfLatestToast());
        type(change, R.id.old_phone, "13800000001");
        change.changePhone(null);
        waitForToast("该手机号已被其他帐号使用");

        type(change, R.id.old_phone, other);
        change.changePhone(null);
        waitFor(() -> change.isFinishing());
        assertEquals(8888, shadowOf(change).getResultCode());
        // On success the app's cached user carries the new number.
        assertEquals(other, XiQintgApplication.userInfo.getPhone());
        shadowOf(info).receiveResult(toChange, 8888, null);
        assertTrue(info.isFinishing());
    }
}
