/*
 * Tests ordering a deal: from the deal detail through the order form to the confirmation screen,
 * with the purchase info and the created order coming from the server. buyNow logs in if need be,
 * opens the deal, taps buy now and waits until the form is filled. commit taps submit and waits
 * for either a started screen or a toast, returning null for a toast, so each check can tell a
 * refusal from success. Login state is static on XiQintgApplication, so one login serves all later
 * calls.
 */
package com.zg163.xqtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zg163.xqtg.activity.tg.BulkDetailActivity;
import com.zg163.xqtg.activity.tg.OrderConfirmActivity;
import com.zg163.xqtg.activity.tg.OrderCreatActivity;
import com.zg163.xqtg.model.OrderConfirmInfo;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Deal detail → buy now (logged in) → order form: /Order/buy fills it, the count keeps
 * within the deal's limits, a delivery deal asks for the delivery form; /Order/check creates the
 * order and the confirmation screen opens with it.
 */
public class OrderCreateTest extends AppTestCase {

    /** Logs in as test if need be, opens the deal's detail, taps buy now and opens the order form it starts. */
    static OrderCreatActivity buyNow(String dealId) {
        // Logs in only when nobody is logged in, so a user already logged in is kept.
        if (!XiQintgApplication.isLogin) {
            loginAs("test", "123456");
        }
        final BulkDetailActivity detail = start(BulkDetailActivity.class,
                new Intent().putExtra(BulkDetailActivity.BULKNAME, dealId));
        // Waits until the deal's name is shown, so buy now acts on a deal that has loaded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(detail, R.id.detail_name).length() > 0;
            }
        });
        detail.buyNow(null);
        Intent next = nextStarted(detail);
        assertEquals(OrderCreatActivity.class.getName(), next.getComponent().getClassName());
        final OrderCreatActivity form = start(OrderCreatActivity.class, next);
        // The phone field is filled only once the purchase info has arrived, so a non-empty phone
        // means the form is ready.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(form, R.id.order_tel).length() > 0;
            }
        });
        return form;
    }

    /** Taps submit; returns the screen it opened, or null when a toast answered instead. */
    static Intent commit(final OrderCreatActivity form) {
        // Clears earlier toasts; otherwise an old toast would end the wait at once and hide a
        // screen started later.
        ShadowToast.reset();
        form.commitOrder(null);
        // A one-element array lets the anonymous Callable hand the intent back, since it can only
        // use final locals.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = nextStarted(form);
                // Done when a screen started or a toast appeared; nextStarted gives null while
                // nothing has started.
                return next[0] != null || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return next[0];
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void buyNowKeepsCountWithinLimitsAndCommitOpensTheCreatedOrder() {
        OrderCreatActivity form = buyNow("107");
        assertEquals("贡井豆花饭", text(form, R.id.order_name));
        assertEquals("12.0元", text(form, R.id.order_price));
        assertEquals("13800000001", text(form, R.id.order_tel));
        assertEquals(View.GONE, form.findViewById(R.id.peisong_layout).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.jifen_layout).getVisibility());

        // the form starts at 1, below the deal's 2: the server refuses it
        assertNull(commit(form));
        assertEquals("该团购最少购买2份", ShadowToast.getTextOfLatestToast());

        // Seven taps from 1 would reach 8, but the count stops at the deal's maximum of 6: 6 ×
        // 12.0 = 72.00.
        for (int i = 0; i < 7; i++) {
            form.countPlus(null);
        }
        assertEquals("6", text(form, R.id.order_count));
        assertEquals("72.00元", text(form, R.id.order_total));
        // Seven taps down stop at the deal's minimum of 2: 2 × 12.0 = 24.00.
        for (int i = 0; i < 7; i++) {
            form.countMinus(null);
        }
        assertEquals("2", text(form, R.id.order_count));
        assertEquals("24.00元", text(form, R.id.order_total));

        Intent next = commit(form);
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        OrderConfirmInfo order = (OrderConfirmInfo) next.getSerializableExtra(OrderConfirmActivity.ORDERCONFIRMBULK);
        assertEquals("贡井豆花饭 豆花饭套餐", order.getDeal_name());
        assertEquals("2", order.getNum());
        assertEquals("24", order.getTotal_price());
        assertEquals("24", order.getPaymoney());
        // The order id comes from the server; the test only requires it to be above 100.
        assertTrue(Integer.parseInt(order.getOrder_id()) > 100);
    }

    @Test
    public void countButtonsDoNothingWhileThePurchaseInfoIsMissing() {
        loginAs("test", "123456");
        // An invalid token makes /Order/buy fail, so the form gets no purchase info and logs in
        // again.
        XiQintgApplication.token = "stale";
        BulkDetailActivity detail = start(BulkDetailActivity.class, new Intent().putExtra(BulkDetailActivity.BULKNAME, "107"));
        waitFor(() -> text(detail, R.id.detail_name).length() > 0);
        detail.buyNow(null);
        OrderCreatActivity form = start(OrderCreatActivity.class, nextStarted(detail));
        waitForToast("用户信息已过期，正在重新登录");
        // Without purchase info there are no limits to check, so both buttons leave the count at
        // 1.
        form.countPlus(null);
        form.countMinus(null);
        assertEquals("1", text(form, R.id.order_count));
        // Logging in again replaces the stale token.
        waitFor(() -> !"stale".equals(XiQintgApplication.token));
    }

    @Test
    public void deliveryDealAsksForCompleteFormPhoneAndChoice() {
        OrderCreatActivity form = buyNow("120");
        assertEquals(View.VISIBLE, form.findViewById(R.id.peisong_layout).getVisibility());
        RadioGroup group = (RadioGroup) form.findViewById(R.id.group);
        assertEquals(3, group.getChildCount());
        assertEquals("顺丰快递", ((RadioButton) group.getChildAt(0)).getText().toString());
        assertEquals("到店自提", ((RadioButton) group.getChildAt(2)).getText().toString());

        String coins = text(form, R.id.jifen_order);
        // 100 coins per unit: one unit gives 100 and two give 200. The text after the prefix, the
        // user's current coins, must stay the same.
        assertTrue(coins, coins.startsWith("获得 100 好购金币,我的当前金币"));
        form.countPlus(null);
        // Two units at 95.00 each make 190.00.
        assertEquals("190.00元", text(form, R.id.order_total));
        assertEquals(coins.replace("获得 100", "获得 200"), text(form, R.id.jifen_order));

        assertNull(commit(form));
        assertEquals("请填写完整的配送信息！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.reciever, "张三");
        type(form, R.id.address, "自流井区五星街1号");
        // Ten digits: refused as a bad phone format. The next try uses eleven digits.
        type(form, R.id.reciever_phone, "1380000000");
        assertNull(commit(form));
        assertEquals("电话格式不正确！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.reciever_phone, "13800000009");
        assertNull(commit(form));
        assertEquals("请选择快递方式！", ShadowToast.getTextOfLatestToast());

        // The phone passed, so the last refusal was for no delivery choice; choosing the second
        // option lets the order be created.
        group.getChildAt(1).performClick();
        OrderConfirmInfo order = (OrderConfirmInfo) commit(form)
                .getSerializableExtra(OrderConfirmActivity.ORDERCONFIRMBULK);
        assertEquals("王府井百货 100元购物卡", order.getDeal_name());
        assertEquals("2", order.getNum());
        assertEquals("190", order.getTotal_price());
        assertEquals("200", order.getReturn_total_score());
    }
}
