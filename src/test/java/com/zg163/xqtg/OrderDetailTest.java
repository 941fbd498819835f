/*
 * Robolectric tests that open OrderDetailActivity for seeded orders of the account logged in
 * before each test, and check what the screen shows and what its action buttons do in each order
 * state. The detail helper starts the activity with an ORDERID extra and waits until title_show
 * becomes visible, which marks the loaded order. Assertions then read texts, tap del_order or
 * wait_pay, and check the next started intent, toasts, dialogs or the order list tabs through
 * listIds. Some tests change server state: order 2 is cancelled, and order 3 goes into refund and
 * is then withdrawn back to refundable.
 */
package com.zg163.xqtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zg163.xqtg.activity.tg.BulkDetailActivity;
import com.zg163.xqtg.activity.tg.OrderConfirmActivity;
import com.zg163.xqtg.activity.user.OrderCommentActivity;
import com.zg163.xqtg.activity.user.OrderDetailActivity;
import com.zg163.xqtg.activity.user.OrderListActivity;
import com.zg163.xqtg.activity.user.OrderReturnActivity;
import com.zg163.xqtg.model.Comment;
import com.zg163.xqtg.model.Order;
import com.zg163.xqtg.model.OrderConfirmInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** An order's detail and what its action button does in each state, seeded orders of test. */
public class OrderDetailTest extends AppTestCase {

    @Before
    public void login() {
        // Runs before every test, so each detail request is made as this account and the order ids
        // below refer to its orders.
        loginAs("test", "123456");
    }

    @Test
    public void orderShowsItemsPackagesAndCouponsApartAndAnItemOpensItsDeal() {
        // Order 9 is paid, so del_order offers a refund request rather than a cancel.
        OrderDetailActivity d = detail("9");
        assertEquals("订单编号：202612011111119", text(d, R.id.order_sn));
        assertEquals("总价：￥111", text(d, R.id.total_pay));
        assertEquals("已付：￥111", text(d, R.id.already_pay));
        assertEquals("申请退款", text(d, R.id.del_order));
        List<View> items = items(d);
        assertEquals(2, items.size());
        assertEquals("老灶火锅 招牌毛肚拼盘", text(items.get(0), R.id.order_bulk_name));
        // Counts every child of the item's package_list container rather than adapter rows, so the
        // expected three covers all child views the item adds there.
        assertEquals(1 + 2, ((ViewGroup) items.get(0).findViewById(R.id.package_list)).getChildCount());
        assertEquals("已用", couponState(items.get(0)));
        assertEquals("未消费", couponState(items.get(1)));
        assertEquals("备注：下单请填写收货信息", text(items.get(1), R.id.package_remark));

        // nextStarted is read right after the click with no polling, unlike the pay button below,
        // which needs waitForStarted.
        items.get(0).findViewById(R.id.detail_item).performClick();
        Intent deal = nextStarted(d);
        assertEquals(BulkDetailActivity.class.getName(), deal.getComponent().getClassName());
        // BULKNAME carries the deal's id, here "104", not a display name.
        assertEquals("104", deal.getStringExtra(BulkDetailActivity.BULKNAME));
    }

    @Test
    public void unpaidOrderPaysThroughConfirmOrIsCancelledAfterAsking() {
        // Order 1 is unpaid: wait_pay shows the amount still due and del_order offers to cancel.
        OrderDetailActivity d = detail("1");
        assertEquals("待付 ￥176.0", text(d, R.id.wait_pay));
        assertEquals("取消订单", text(d, R.id.del_order));
        // Paying starts the confirmation screen only after an asynchronous step, so the intent is
        // polled for instead of read at once.
        click(d, R.id.wait_pay);
        Intent confirm = waitForStarted(d);
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("1", ((OrderConfirmInfo) confirm.getSerializableExtra(OrderConfirmActivity.ORDERCONFIRMBULK)).getOrder_id());

        // A second unpaid order is cancelled, so order 1 stays unpaid.
        d = detail("2");
        click(d, R.id.del_order);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // The negative button only closes the dialog; the order is kept and the activity keeps
        // running.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(d.isFinishing());
        // The dialog was dismissed, so del_order must be tapped again to get a fresh one to
        // confirm.
        click(d, R.id.del_order);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("取消订单成功！");
        assertTrue(d.isFinishing());
        // Tab 2 of the order list holds unpaid orders; the cancelled one must be gone from it.
        assertFalse(listIds(2).contains("2"));
        // Started directly rather than through detail(), because a missing order never makes
        // title_show visible and detail() would keep waiting.
        start(OrderDetailActivity.class, new Intent().putExtra(OrderDetailActivity.ORDERID, "2"));
        waitForToast("订单不存在");
    }

    @Test
    public void refundIsAskedWithAMessageAndWithdrawn() {
        // For a paid order, del_order leaves the detail screen and starts the return screen.
        OrderDetailActivity d = detail("3");
        click(d, R.id.del_order);
        assertTrue(d.isFinishing());
        OrderReturnActivity ret = start(OrderReturnActivity.class, nextStarted(d));
        // The return screen shows the bare order number, while the detail screen puts a label in
        // front of it.
        assertEquals(text(d, R.id.order_sn), "订单编号：" + text(ret, R.id.order_id));
        assertEquals("靠窗的位置", text(ret, R.id.order_remark));
        ((RadioButton) ret.findViewById(R.id.bank)).setChecked(true);
        // Choosing the bank refund shows the message field; choosing balance hides it again.
        assertEquals(View.VISIBLE, ret.findViewById(R.id.show_message).getVisibility());
        ((RadioButton) ret.findViewById(R.id.balance)).setChecked(true);
        assertEquals(View.GONE, ret.findViewById(R.id.show_message).getVisibility());
        ((RadioButton) ret.findViewById(R.id.bank)).setChecked(true);
        // returnOrder is the button's click handler, called with a null view; with a bank refund
        // and an empty message it only warns.
        ret.returnOrder(null);
        waitForToast("请填写您的留言信息！");
        type(ret, R.id.liuyan, "计划有变");
        ret.returnOrder(null);
        waitForToast("退款申请提交成功！");
        assertTrue(ret.isFinishing());
        // Tab 4 lists orders in refund, so a submitted request puts order 3 there.
        assertTrue(listIds(4).contains("3"));

        d = detail("3");
        assertEquals("退款中...", text(d, R.id.wait_pay));
        assertEquals("取消退款", text(d, R.id.del_order));
        // Withdrawing the refund finishes the screen and returns order 3 to its refundable state,
        // so this test can run again on the same data.
        click(d, R.id.del_order);
        waitForToast("取消退款申请成功！");
        assertTrue(d.isFinishing());
        assertEquals("申请退款", text(detail("3"), R.id.del_order));
        assertFalse(listIds(4).contains("3"));

        d = detail("8");
        // Order 8's refund is finished: the amount is shown and there is no action left.
        assertEquals("退款完成：￥168", text(d, R.id.wait_pay));
        assertEquals(View.GONE, d.findViewById(R.id.del_order).getVisibility());
    }

    @Test
    public void withdrawingARefundAfterTheLoginExpiredLogsInAgain() {
        OrderDetailActivity d = detail("7");
        assertEquals("取消退款", text(d, R.id.del_order));
        // Overwrites the shared static token with a value the server rejects, so the next request
        // reports an expired login.
        XiQintgApplication.token = "stale";
        click(d, R.id.del_order);
        waitForToast("用户信息已过期，正在重新登录");
        assertFalse(d.isFinishing());
        // The app logs in again by itself; the test passes once the token has been replaced.
        waitFor(() -> !"stale".equals(XiQintgApplication.token));
    }

    @Test
    public void reviewedOrderShowsItsReviewWhichOpensForEditing() {
        // Order 6's only coupon has expired.
        assertEquals("已过期", couponState(items(detail("6")).get(0)));
        OrderDetailActivity d = detail("5");
        // Order 5 has been reviewed and shows no action button.
        assertEquals(View.GONE, d.findViewById(R.id.del_order).getVisibility());
        View item = items(d).get(0);
        assertEquals("好评", text(item, R.id.rate));
        assertEquals(View.VISIBLE, item.findViewById(R.id.image2).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.image3).getVisibility());
        item.findViewById(R.id.order_comment).performClick();
        Intent edit = nextStarted(d);
        // The review is passed to the comment screen as a serialized Comment, whose title is the
        // text shown on the item.
        Comment review = (Comment) edit.getSerializableExtra(OrderCommentActivity.ORDERCOMMENT);
        assertEquals(text(item, R.id.content), review.getTitle());
        assertEquals(review.getTitle(), text(start(OrderCommentActivity.class, edit), R.id.comment_content));
    }

    /** Opens an order's detail and waits for it to show. */
    private static OrderDetailActivity detail(String id) {
        // Opens a new activity on every call, so each check sees the order as the server returns
        // it at that moment.
        final OrderDetailActivity d = start(OrderDetailActivity.class,
                new Intent().putExtra(OrderDetailActivity.ORDERID, id));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // title_show only becomes visible once the order has been loaded and shown.
                return d.findViewById(R.id.title_show).getVisibility() == View.VISIBLE;
            }
        });
        return d;
    }

    private static List<View> items(OrderDetailActivity d) {
        ListView list = (ListView) d.findViewById(R.id.order_details);
        List<View> items = new ArrayList<View>();
        // The count comes from OrderListTest.rows, which skips headers and footers; each view is
        // built by the adapter at the header offset with no convertView, so every item is a fresh
        // view.
        for (int i = 0; i < OrderListTest.rows(list).size(); i++) {
            items.add(list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list));
        }
        return items;
    }

    /** State of an item's only coupon row (after the coupon table's header row). */
    private static String couponState(View item) {
        ViewGroup coupons = (ViewGroup) item.findViewById(R.id.voucher_state_item);
        assertEquals(View.VISIBLE, coupons.getVisibility());
        // The coupon table has a header row plus exactly one coupon row, whose state is read at
        // index 1.
        assertEquals(2, coupons.getChildCount());
        return text(coupons.getChildAt(1), R.id.voucher_state);
    }

    /** Ids of the orders on one tab of the order list. */
    private static List<String> listIds(int type) {
        // Starts a new list for this tab each time, so the ids reflect the server's current data.
        OrderListActivity list = start(OrderListActivity.class, new Intent().putExtra(OrderListActivity.TYPE, type));
        List<String> ids = new ArrayList<String>();
        // Waits for at least one row, so the tab being checked must not be empty.
        for (Object o : OrderListTest.waitForRows((ListView) list.findViewById(R.id.order_list), 1)) {
            ids.add(((Order) o).getId());
        }
        return ids;
    }

    private static Intent waitForStarted(final OrderDetailActivity d) {
        // The one-element array lets the anonymous Callable hand back the intent it polled.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = nextStarted(d);
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Two overloads: one looks the id up in an activity, the other inside a single list item's
     * view.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
