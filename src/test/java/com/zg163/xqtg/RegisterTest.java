/*
 * Drives the registration, phone-registration and find-password screens under Robolectric,
 * checking each form's error toasts in order before the one input that succeeds. The helpers link
 * the screens to the server's texts: textTo captures the outgoing SMS that the server prints while
 * a request runs, code takes the four digits out of it, and countdown reads the seconds on the
 * resend button. Inbox is created for the "sms" authority, so a message inserted on
 * SMS.CONTENT_URI reaches the code screen's observer. Each flow ends by checking the shared login
 * state in XiQintgApplication and the credentials KeeperInfo stored. released then checks that the
 * code screen let go of its observer and its countdown thread.
 */
package com.zg163.xqtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zg163.xqtg.activity.user.FindPasswordActivity;
import com.zg163.xqtg.activity.user.PhoneRegistActivity;
import com.zg163.xqtg.activity.user.RegistActivity;
import com.zg163.xqtg.activity.user.UserActivity;
import com.zg163.xqtg.sms.server.SMS;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.XiQintgUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Register, register by phone with the texted code, find the password. */
public class RegisterTest extends AppTestCase {

    /** The phone's SMS inbox: keeps the messages put in, newest first, and tells observers. */
    public static class Inbox extends ContentProvider {
        /**
         * Held newest first because insert puts each message at index 0, so any query sees the
         * latest message as its first row.
         */
        private final List<ContentValues> rows = new ArrayList<ContentValues>();

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            // Putting the message at the front rather than the end is what makes it the first row
            // a reader sees.
            rows.add(0, values);
            // Without this notification the observer on the URI would never hear of the message,
            // and verify_num would stay as it was.
            getContext().getContentResolver().notifyChange(uri, null);
            // The id is the current count rather than a stable row id: the second insert returns
            // id 2.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        /**
         * The where, args and order arguments are ignored. projection must be non-null because its
         * length sizes each row, and a column a message lacks comes back as null.
         */
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues v : rows) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    row[i] = v.get(projection[i]);
                }
                c.addRow(row);
            }
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String where, String[] args) {
            // Nothing is ever removed, so later queries still see every earlier message.
            return 0;
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    /** Runs the request watching System.out, and gives the text the server sent to the number. */
    static String textTo(String mobile, Runnable request) {
        // Kept so that the finally block restores the real stream even when waitFor throws.
        PrintStream out = System.out;
        final ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // The number is spliced into the pattern as it stands. Since "." does not cross a newline,
        // group 1 is the rest of that printed line only.
        final Matcher m = Pattern.compile("SMS to " + mobile + ": (.*)").matcher("");
        // Autoflush pushes each printed line into the buffer before the next poll reads it.
        System.setOut(new PrintStream(seen, true));
        try {
            request.run();
            // Each poll re-reads the whole buffer and re-points the same matcher at it. The group
            // read afterwards therefore comes from the first line that matched.
            waitFor(() -> m.reset(seen.toString(StandardCharsets.UTF_8)).find());
        } finally {
            System.setOut(out);
        }
        // trim drops a trailing carriage return or spaces from the captured line.
        return m.group(1).trim();
    }

    static String code(String text) {
        // Only digits that directly follow the bracketed sign count. A text with the sign at its
        // end, as inserted later, has nothing after it and would fail here.
        Matcher m = Pattern.compile("【示例商城】(\\d{4})").matcher(text);
        // The message is the text itself, so a failure shows what the server sent.
        assertTrue(text, m.find());
        return m.group(1);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The seconds get_verify shows, -1 when it shows none. */
    static int countdown(Activity a) {
        String t = text(a, R.id.get_verify);
        // For example "获取验证码(57)" gives 57 after every non-digit is stripped, while the plain
        // label without a count gives -1.
        return t.matches("获取验证码\\(\\d+\\)") ? Integer.parseInt(t.replaceAll("\\D", "")) : -1;
    }

    @Test
    public void registerChecksTheFormThenRegistersAndLogsIn() throws Exception {
        UserActivity login = start(UserActivity.class, null);
        login.toRegist(null);
        RegistActivity reg = start(RegistActivity.class, nextStarted(login));
        // This is an empty form, checked before any field is typed.
        reg.doRegist(null);
        assertEquals("请填写完整的注册信息！", ShadowToast.getTextOfLatestToast());
        // A fresh name and phone are used on each run, because a reused one would trip the
        // server's "already exists" check.
        String name = "r" + digits(9), phone = "17" + digits(9);
        type(reg, R.id.email, "r.example.com");
        type(reg, R.id.user_name, "test");
        type(reg, R.id.password, "12345");
        type(reg, R.id.confirm_pword, "12345");
        // Every field is filled, but some are invalid. Each retry below fixes one field, so the
        // toasts show the check order: password format, password match, email, phone, then the
        // server's name check.
        type(reg, R.id.phone, "1700000000");
        reg.doRegist(null);
        // A password of five characters is refused, and "abc123" passes.
        assertEquals("密码格式错误，请重新输入！", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.password, "abc123");
        reg.doRegist(null);
        assertEquals("密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
        // A mismatch clears the confirmation field, so it has to be typed again.
        assertEquals("", text(reg, R.id.confirm_pword));
        type(reg, R.id.confirm_pword, "abc123");
        reg.doRegist(null);
        assertEquals("邮箱格式不正确！", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.email, name + "@example.com");
        reg.doRegist(null);
        assertEquals("手机格式不正确！", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.phone, phone);
        reg.doRegist(null);
        // Only the server knows "test" is taken, so this toast arrives asynchronously after all
        // the local checks have passed.
        waitForToast("用户名已存在");

        type(reg, R.id.user_name, name);
        reg.doRegist(null);
        // A successful registration also logs in, and the screen finishes.
        waitFor(() -> XiQintgApplication.isLogin);
        assertTrue(reg.isFinishing());
        assertEquals(name, XiQintgApplication.userInfo.getUsername());
        assertEquals(phone, XiQintgApplication.userInfo.getPhone());
        assertEquals(name, KeeperInfo.readUserName(reg));
        // The stored password is the MD5 of the plain password, not the plain text.
        assertEquals(XiQintgUtil.getMD5("abc123"), KeeperInfo.readPassword(reg));
        assertEquals(XiQintgApplication.token, KeeperInfo.readToken(reg));
    }

    @Test
    public void phoneRegisterFillsInTheTextedCodeAndLogsIn() throws Exception {
        // The provider must exist before the screen is set up, because the screen registers its
        // inbox observer on SMS.CONTENT_URI.
        Robolectric.buildContentProvider(Inbox.class).create("sms");
        UserActivity login = start(UserActivity.class, null);
        login.toPhoneRegist(null);
        // The controller is kept so that released can destroy the screen at the end.
        ActivityController<PhoneRegistActivity> screen = Robolectric.buildActivity(PhoneRegistActivity.class, nextStarted(login));
        final PhoneRegistActivity reg = screen.setup().get();
        // The get-code button is the view tagged "0" inside layout1.
        final View getCode = reg.findViewById(R.id.layout1).findViewWithTag("0");
        type(reg, R.id.phone_num, "1700000000");
        getCode.performClick();
        // A ten-digit number is refused locally, so the toast is already there without waiting.
        assertEquals("手机格式不正确！", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.phone_num, "13800000001");
        getCode.performClick();
        // This number is answered by the server as already registered.
        waitForToast("该手机号已注册，请直接登录");

        final String phone = "17" + digits(9);
        type(reg, R.id.phone_num, phone);
        getCode.performClick();
        // Once a code has been sent, layout2 replaces the number entry and echoes the number.
        waitFor(() -> shown(reg, R.id.layout2));
        assertEquals(phone, text(reg, R.id.phone_num_show));
        // A value of 56 or less means at least one tick has passed. The later wait for 57 or more
        // can then only be met by a restart.
        waitFor(() -> countdown(reg) >= 0 && countdown(reg) <= 56);
        assertFalse(reg.findViewById(R.id.get_verify).isClickable());
        // get_verify asks again (performClick reaches it while it counts down): the count restarts
        String sms = textTo(phone, () -> click(reg, R.id.get_verify));
        waitFor(() -> countdown(reg) >= 57);
        // An empty code is refused locally. The wrong code "0000" is refused by the server,
        // asynchronously.
        reg.doRegist(null);
        assertEquals("请输入短信验证码！", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.verify_num, "0000");
        reg.doRegist(null);
        waitForToast("验证码错误");

        ContentValues message = new ContentValues();
        message.put(SMS.ADDRESS, "1069000000");
        // a text signed at its end leaves the field as it is
        message.put(SMS.BODY, "验证码1234【示例商城】");
        reg.getContentResolver().insert(SMS.CONTENT_URI, message);
        // This runs the posted observer callback, so the assertion sees the field after the
        // message was handled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0000", text(reg, R.id.verify_num));
        message.put(SMS.BODY, sms);
        // This message goes in newest, so a query's first row is this one.
        message.put(SMS.DATE, System.currentTimeMillis());
        reg.getContentResolver().insert(SMS.CONTENT_URI, message);
        // The field is filled with the same four digits that code extracts from the text the
        // server sent.
        waitFor(() -> text(reg, R.id.verify_num).equals(code(sms)));
        reg.doRegist(null);
        // An accepted code reveals layout3, where the password is set.
        waitFor(() -> shown(reg, R.id.layout3));

        type(reg, R.id.new_password, "abc123");
        type(reg, R.id.confirm_password, "abc124");
        reg.changePassword(null);
        assertEquals("密码输入不正确！", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.confirm_password, "abc123");
        reg.changePassword(null);
        waitFor(() -> XiQintgApplication.isLogin);
        assertTrue(reg.isFinishing());
        // Registering by phone makes the phone number itself the username.
        assertEquals(phone, XiQintgApplication.userInfo.getUsername());
        assertEquals(phone, KeeperInfo.readUserName(reg));
        assertEquals(XiQintgUtil.getMD5("abc123"), KeeperInfo.readPassword(reg));
        released(screen);
    }

    /** Destroys the code screen: its inbox watch is gone and its countdown thread ends. */
    static void released(ActivityController<?> screen) {
        // The thread is read by reflection before destroy so that its end can be awaited
        // afterwards.
        final Thread countdown = ReflectionHelpers.getField(screen.get(), "thread");
        screen.destroy();
        // After destroy no observer may remain on the URI.
        assertTrue(shadowOf(screen.get().getContentResolver()).getContentObservers(SMS.CONTENT_URI).isEmpty());
        waitFor(() -> !countdown.isAlive());
    }

    @Test
    public void findPasswordByPhoneLeavesOnlyTheNewPasswordWorking() {
        final String name = "f" + digits(9), phone = "17" + digits(9);
        // An account with a known password is created, then logged out, so the recovery starts
        // from a signed-out state.
        register(name, "old123", phone);
        resetSession();
        UserActivity login = start(UserActivity.class, null);
        login.toFindPword(null);
        ActivityController<FindPasswordActivity> screen = Robolectric.buildActivity(FindPasswordActivity.class, nextStarted(login));
        final FindPasswordActivity find = screen.setup().get();
        find.toNext(null);
        // An empty entry is refused locally.
        assertEquals("请输入西秦帐号或手机号", ShadowToast.getTextOfLatestToast());
        type(find, R.id.phone_num, "nobody" + digits(6));
        find.toNext(null);
        // An unknown account is reported by the server.
        waitForToast("该帐号不存在");
        type(find, R.id.phone_num, phone);
        find.toNext(null);
        // Looking up by phone fills in the account's name and phone and shows layout2.
        waitFor(() -> name.equals(text(find, R.id.your_uname)));
        assertEquals(phone, text(find, R.id.your_phone));
        assertTrue(shown(find, R.id.layout2));

        click(find, R.id.get_verify);
        assertEquals(phone, text(find, R.id.phone_num_show));
        // asked again, the count restarts
        waitFor(() -> countdown(find) >= 0 && countdown(find) <= 56);
        String sms = textTo(phone, () -> click(find, R.id.get_verify));
        waitFor(() -> countdown(find) >= 57);
        // The code is typed by hand because this test creates no Inbox.
        type(find, R.id.verify_num, code(sms));
        find.doRegist(null);
        waitFor(() -> shown(find, R.id.layout3));
        type(find, R.id.new_password, "new45");
        type(find, R.id.confirm_password, "new45");
        find.changePassword(null);
        // A new password of five characters is refused by the same format rule as registration.
        assertEquals("密码格式错误，请重新输入！", ShadowToast.getTextOfLatestToast());
        type(find, R.id.new_password, "new456");
        type(find, R.id.confirm_password, "new456");
        find.changePassword(null);
        waitForToast("密码修改成功！");
        assertTrue(find.isFinishing());
        released(screen);

        UserActivity again = start(UserActivity.class, null);
        type(again, R.id.user_name, name);
        type(again, R.id.password, "old123");
        again.onLogin(null);
        // The old password must now fail and the new one must log in.
        waitForToast("用户名或密码错误");
        loginAs(name, "new456");
        assertEquals(phone, XiQintgApplication.userInfo.getPhone());
    }
}
