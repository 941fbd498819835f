/*
 * Exercises a logged-in user's vouchers and coupon redemption against the server. @Before logs in
 * and opens the user center, whose click handlers supply the intents the tests start from. api
 * sends one request through ApiAsyncTask, the app's own request path, waiting with waitFor until
 * the callback fills a one-element array; money reads the balance through it. scan drives
 * CaptureActivity with camera frames drawn from a ZXing QR code and returns its result intent. The
 * coupon test feeds that intent back to GetCouponsActivity with receiveResult.
 */
package com.zg163.xqtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zg163.xqtg.activity.user.CaptureActivity;
import com.zg163.xqtg.activity.user.GetCouponsActivity;
import com.zg163.xqtg.activity.user.MyVouchersActivity;
import com.zg163.xqtg.activity.user.OrderDetailActivity;
import com.zg163.xqtg.activity.user.UserCenterActivity;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.Voucher;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** My vouchers, and coupons by code or by scanning a QR code. */
public class VoucherTest extends AppTestCase {

    /**
     * Created anew by login before each test; its click handlers are called directly with a null
     * view.
     */
    private UserCenterActivity center;

    @Before
    public void login() {
        loginAs("test", "123456");
        center = start(UserCenterActivity.class, null);
    }

    @Test
    public void myVouchersPageAndARowOpensItsOrder() throws Exception {
        // a paid order of our own makes the seeded ten vouchers of test run onto a second page
        String orderId = api("/Order/check", "deal_id", "121", "num", "1").getJSONObject("data").getString("order_id");
        // The order must be paid, status "1", so that its voucher exists before the list is read.
        assertEquals("1", api("/Order/subcheck", "order_id", orderId, "is_gold", "0").getString("status"));

        center.toMyBulks(null);
        MyVouchersActivity mine = start(MyVouchersActivity.class, nextStarted(center));
        ListView view = (ListView) mine.findViewById(R.id.my_vouchers);
        // The first page must hold at most 10 rows, which shows the list is paged.
        List<Object> rows = OrderListTest.waitForRows(view, 1);
        assertTrue(rows.size() <= 10);
        // Selecting the last data row, the count minus footers minus one, triggers load-more as
        // scrolling to the end would. With 10 rows and one footer, the count is 11 and the
        // selection 9.
        view.setSelection(view.getCount() - 1 - view.getFooterViewsCount());
        // Waits for at least 11 rows, that is, until the second page has been appended.
        rows = OrderListTest.waitForRows(view, 11);
        HashSet<String> states = new HashSet<String>(), orders = new HashSet<String>();
        for (Object o : rows) {
            states.add(((Voucher) o).getState());
            orders.add(((Voucher) o).getOrderId());
        }
        // Across both pages all three states "0", "1" and "2" must appear, along with the order
        // just paid and order "9".
        assertEquals(new HashSet<String>(Arrays.asList("0", "1", "2")), states);
        assertTrue(orders.contains(orderId) && orders.contains("9"));

        int last = rows.size();
        // The list position runs one ahead of the row index: with 12 rows, position 12 is the row
        // at index 11, whose order id the detail intent must carry.
        view.performItemClick(null, last, 0);
        Intent detail = nextStarted(mine);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((Voucher) rows.get(last - 1)).getOrderId(), detail.getStringExtra(OrderDetailActivity.ORDERID));
    }

    @Test
    public void aFailedLoadMoreLeavesTheNextPageToBeLoaded() {
        // The flag is cleared so that loginAs logs the pager user in rather than keeping the
        // current session.
        XiQintgApplication.isLogin = false;
        loginAs("pager", "123456");
        MyVouchersActivity mine = start(MyVouchersActivity.class, null);
        ListView view = (ListView) mine.findViewById(R.id.my_vouchers);
        OrderListTest.waitForRows(view, 10);
        // The stale token makes the load-more request get the expired-session reply; the app shows
        // the toast and logs in again.
        XiQintgApplication.token = "stale";
        view.setSelection(view.getCount() - 1 - view.getFooterViewsCount());
        waitForToast("用户信息已过期，正在重新登录");
        waitFor(() -> !"stale".equals(XiQintgApplication.token));
        // Scrolling again after the re-login must fetch page two, which works only if the failed
        // attempt left the page counter unchanged.
        view.setSelection(view.getCount() - 1 - view.getFooterViewsCount());
        HashSet<String> ids = new HashSet<String>();
        for (Object o : OrderListTest.waitForRows(view, 11)) {
            ids.add(((Voucher) o).getvNum());
        }
        // 20 distinct voucher numbers show both pages arrived without a page being repeated or
        // skipped; loading page one twice would give 10.
        assertEquals(20, ids.size());
    }

    @Test
    public void giftCodeAddsToTheBalanceOnceAndAnEmptyCodeIsRefused() throws Exception {
        center.toGetCoupons(null);
        Intent open = nextStarted(center);
        GetCouponsActivity get = start(GetCouponsActivity.class, open);
        get.doGetCoupons(null);
        waitForToast("优惠券编码不能为空！");

        // The balance comes from the server each time, not from cached user data.
        BigDecimal before = money();
        type(get, R.id.coupons_code, "GIFT50");
        get.doGetCoupons(null);
        waitForToast("领取成功，50元已存入您的账户余额");
        assertTrue(get.isFinishing());
        assertEquals(before.add(new BigDecimal(50)), money());

        // Reusing the same intent opens a fresh screen. The second redemption must be refused,
        // keep the screen open and leave the balance at the original plus 50.
        get = start(GetCouponsActivity.class, open);
        type(get, R.id.coupons_code, "GIFT50");
        get.doGetCoupons(null);
        waitForToast("该优惠券已被使用");
        assertFalse(get.isFinishing());
        assertEquals(before.add(new BigDecimal(50)), money());
    }

    @Test
    public void scannedVoucherCodeFillsTheCodeAndOtherTextIsRefused() throws Exception {
        center.toGetCoupons(null);
        GetCouponsActivity get = start(GetCouponsActivity.class, nextStarted(center));

        get.toSaoYiSao(null);
        Intent scan = shadowOf(get).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned text is split on underscores and only its middle part, "ZG8866", goes into
        // the code field.
        Intent result = scan(scan, "voucher_ZG8866_20261215");
        shadowOf(get).receiveResult(scan, CaptureActivity.RESULT_CODE, result);
        assertEquals("ZG8866", ((TextView) get.findViewById(R.id.coupons_code)).getText().toString());

        get.toSaoYiSao(null);
        ShadowActivity.IntentForResult again = shadowOf(get).getNextStartedActivityForResult();
        // Any other text is refused with a toast and leaves the earlier code in place.
        shadowOf(get).receiveResult(again.intent, CaptureActivity.RESULT_CODE, scan(again.intent, "http://www.example.com/"));
        waitForToast("优惠券格式不正确！");
        assertEquals("ZG8866", ((TextView) get.findViewById(R.id.coupons_code)).getText().toString());

        // The same message was already shown, so the toast record is cleared; otherwise
        // waitForToast could match the earlier toast.
        ShadowToast.reset();
        get.toSaoYiSao(null);
        again = shadowOf(get).getNextStartedActivityForResult();
        // Without an underscore after "voucher" the text fails the format check as well.
        shadowOf(get).receiveResult(again.intent, CaptureActivity.RESULT_CODE, scan(again.intent, "voucherZG8867"));
        waitForToast("优惠券格式不正确！");
        assertEquals("ZG8866", ((TextView) get.findViewById(R.id.coupons_code)).getText().toString());
    }

    /** Runs the scanner on a blank frame, then on a frame showing a QR code of text; its result. */
    private static Intent scan(Intent intent, String text) throws Exception {
        final CaptureActivity capture = start(CaptureActivity.class, intent);
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview);
        // Called directly so the activity opens its camera; the test then reads the private camera
        // field by reflection.
        capture.surfaceCreated(preview.getHolder());
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A preview frame in the default NV21 layout has width*height luma bytes plus half as many
        // chroma bytes; for a 640 by 480 preview that is 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // A blank frame holds no code, so the scanner must keep running. It is sent as a clone
        // because the same array is drawn on below.
        shadowOf(camera).invokePreviewCallback(frame.clone());

        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // Centres the code in the frame: left = (width - qr width) / 2, so a 300-wide code on a
        // 640-wide preview starts at 170.
        int left = (size.width - qr.getWidth()) / 2, top = (size.height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                // Only the luma plane is drawn, dark modules as 0 and light ones as 255; the
                // chroma bytes stay at 255.
                frame[(top + y) * size.width + left + x] = qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return capture.isFinishing();
            }
        });
        assertEquals(CaptureActivity.RESULT_CODE, shadowOf(capture).getResultCode());
        // The decoded text must come back unchanged in the "Code" extra.
        assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("Code"));
        return shadowOf(capture).getResultIntent();
    }

    private static BigDecimal money() throws Exception {
        return new BigDecimal(api("/User/refresh").getJSONObject("data").getString("money"));
    }

    /** One request of the logged-in user through the app's own request path; the reply. */
    static JSONObject api(String path, String... keyValues) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // Arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // The one-element array lets the anonymous callback hand its result out; waitFor then
        // polls until it is set.
        final Result[] reply = new Result[1];
        ApiAsyncTask.getObject(RuntimeEnvironment.getApplication(), "", false, path, params, new AjaxCallBack() {
            public void receive(Result result) {
                reply[0] = result;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });
        // A failed reply fails the test here, so callers only ever see successful data.
        assertTrue(reply[0].isSuccess());
        return new JSONObject(reply[0].getObj().toString());
    }
}
