/*
 * Robolectric tests of OrderListActivity and its four tabs. TYPE values 1 to 4 select all orders,
 * unpaid, unused vouchers and refunds, either through the starting intent or through the tab radio
 * buttons. Rows are read straight from the adapter by rows(), which skips header and footer views.
 * waitForRows polls until enough rows are present. Scrolling to the last data row makes the list
 * load and append the next page. Different accounts supply the data: test for general orders,
 * pager for more than one page of vouchers, demo for an empty refund tab. The static helpers are
 * also used by OrderDetailTest.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zg163.xqtg.activity.tg.OrderConfirmActivity;
import com.zg163.xqtg.activity.user.OrderDetailActivity;
import com.zg163.xqtg.activity.user.OrderListActivity;
import com.zg163.xqtg.activity.user.UserCenterActivity;
import com.zg163.xqtg.model.Order;
import com.zg163.xqtg.model.OrderConfirmInfo;
import com.zg163.xqtg.model.Voucher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The order list, its four tabs, paying from the list and sending a voucher to a friend. */
public class OrderListTest extends AppTestCase {

    @Test
    public void userCenterOpensEachTabWithItsRowsAndAllOrdersPage() {
        loginAs("test", "123456");
        UserCenterActivity center = start(UserCenterActivity.class, null);
        // Radio ids are indexed by TYPE minus one, so tab 1 maps to order_list_all and so on.
        int[] tabs = { R.id.order_list_all, R.id.order_list_wait, R.id.order_list_unuse, R.id.order_list_tui };
        for (int type = 1; type <= 4; type++) {
            // The user center's entry for each tab is found by a tag equal to the TYPE number as a
            // string.
            center.getWindow().getDecorView().findViewWithTag("" + type).performClick();
            OrderListActivity list = start(OrderListActivity.class, nextStarted(center));
            assertTrue(((RadioButton) list.findViewById(tabs[type - 1])).isChecked());
            final ListView view = (ListView) list.findViewById(R.id.order_list);
            List<Object> rows = waitForRows(view, 1);
            if (type == 1) {
                // 11+ orders: the first page holds 10, scrolling to its end appends the next page
                assertTrue(rows.size() <= 10);
                // Selecting the last data row (count minus footers minus one) is what makes the
                // list request the next page.
                view.setSelection(view.getCount() - 1 - view.getFooterViewsCount());
                rows = waitForRows(view, 11);
                HashSet<String> ids = new HashSet<String>();
                for (Object o : rows) {
                    ids.add(((Order) o).getId());
                }
                // If the set and the list have the same size, no order was appended twice when the
                // second page arrived.
                assertEquals(rows.size(), ids.size());
                assertTrue(ids.contains("1") && ids.contains("8") && ids.contains("9"));
            } else if (type == 3) {
                // Tab 3 rows are Voucher objects, not orders, and every one on this tab has state
                // "0".
                for (Object o : rows) {
                    assertEquals("0", ((Voucher) o).getState());
                }
            } else {
                HashSet<String> ids = new HashSet<String>();
                for (Object o : rows) {
                    // Tab 2 rows all have state "1" and tab 4 rows state "2"; orders 1 and 8 are
                    // known to sit on those tabs.
                    assertEquals(type == 2 ? "1" : "2", ((Order) o).getState());
                    ids.add(((Order) o).getId());
                }
                assertTrue(ids.contains(type == 2 ? "1" : "8"));
            }
        }
    }

    @Test
    public void vouchersTabComeBackToLoadsEachPageOnce() {
        // This account has at least 11 unused vouchers, so a second page exists.
        loginAs("pager", "123456");
        OrderListActivity list = start(OrderListActivity.class, new Intent().putExtra(OrderListActivity.TYPE, 3));
        ListView view = (ListView) list.findViewById(R.id.order_list);
        waitForRows(view, 10);
        view.setSelection(view.getCount() - 1 - view.getFooterViewsCount());
        waitForRows(view, 11);
        ((RadioButton) list.findViewById(R.id.order_list_all)).setChecked(true);
        // Switching to all orders replaces the rows, so the instanceof check proves the vouchers
        // are gone rather than still at the top.
        waitFor(() -> rows(view).size() == 10 && rows(view).get(0) instanceof Order);
        ((RadioButton) list.findViewById(R.id.order_list_unuse)).setChecked(true);
        // Back on the vouchers tab, only the first page of 10 is loaded again.
        waitFor(() -> rows(view).size() == 10);
        view.setSelection(view.getCount() - 1 - view.getFooterViewsCount());
        HashSet<String> ids = new HashSet<String>();
        for (Object o : waitForRows(view, 11)) {
            ids.add(((Voucher) o).getvNum());
        }
        // Eleven distinct voucher numbers and exactly eleven rows: the second page is appended
        // once, with nothing left over from the earlier visit.
        assertEquals(11, ids.size());
        assertEquals(11, rows(view).size());
    }

    @Test
    public void rowOpensItsOrderAndUnpaidRowPaysThroughConfirm() {
        loginAs("test", "123456");
        Intent intent = new Intent().putExtra(OrderListActivity.TYPE, 2);
        OrderListActivity list = start(OrderListActivity.class, intent);
        ListView view = (ListView) list.findViewById(R.id.order_list);
        List<Object> rows = waitForRows(view, 1);
        Order first = (Order) rows.get(0);
        // Position 1 is the first order, just after the list's single header view.
        view.performItemClick(null, 1, 0);
        Intent detail = nextStarted(list);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.getId(), detail.getStringExtra(OrderDetailActivity.ORDERID));

        // The adapter builds the same first row again so its pay button can be tapped.
        View row = view.getAdapter().getView(1, null, view);
        assertEquals("去付款", ((TextView) row.findViewById(R.id.to_pay)).getText().toString());
        row.findViewById(R.id.to_pay).performClick();
        final Intent[] confirm = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                confirm[0] = nextStarted(list);
                return confirm[0] != null;
            }
        });
        assertEquals(OrderConfirmActivity.class.getName(), confirm[0].getComponent().getClassName());
        OrderConfirmInfo info = (OrderConfirmInfo) confirm[0].getSerializableExtra(OrderConfirmActivity.ORDERCONFIRMBULK);
        assertEquals(first.getId(), info.getOrder_id());
        // The confirmation info carries the row's id and total unchanged.
        assertEquals(first.getTotal(), info.getTotal_price());
    }

    @Test
    public void emptyTabShowsTheServerNotice() {
        // This account has orders on tab 1 but none on the refund tab.
        loginAs("demo", "123456");
        OrderListActivity list = start(OrderListActivity.class, new Intent().putExtra(OrderListActivity.TYPE, 1));
        final ListView view = (ListView) list.findViewById(R.id.order_list);
        waitForRows(view, 1);
        ((RadioButton) list.findViewById(R.id.order_list_tui)).setChecked(true);
        final TextView notice = (TextView) list.findViewById(R.id.no_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Requires both the visible notice and an empty adapter, so rows left over from
                // tab 1 must also have been cleared.
                return notice.getVisibility() == View.VISIBLE && rows(view).isEmpty();
            }
        });
        assertEquals("您还没有相关订单", notice.getText().toString());
    }

    @Test
    public void voucherGoesToAFriendByWechatQqOrSms() {
        loginAs("test", "123456");
        OrderListActivity list = start(OrderListActivity.class, new Intent().putExtra(OrderListActivity.TYPE, 3));
        ListView view = (ListView) list.findViewById(R.id.order_list);
        Voucher voucher = (Voucher) waitForRows(view, 1).get(0);
        View row = view.getAdapter().getView(1, null, view);
        // The count view is hidden on this voucher row.
        assertEquals(View.GONE, row.findViewById(R.id.count).getVisibility());
        for (int target : new int[] { R.id.send_wx, R.id.send_qq, R.id.send_dx }) {
            // The share dialog closes after each choice, so it is reopened for every target.
            row.findViewById(R.id.send_to_friend).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(target).performClick();
            // Runs the main looper's pending tasks so the dialog's dismissal has taken effect
            // before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // Read once after all three choices; the SMS choice's intent is expected to be the next
        // started one.
        Intent sms = nextStarted(list);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        // The SMS body is built from the voucher's name, number and password with fixed labels.
        assertEquals(voucher.getvName() + " 券号：" + voucher.getvNum() + " 密码：" + voucher.getvPassword(),
                sms.getStringExtra("sms_body"));
    }

    /** The adapter's rows of a pull-to-refresh list, without its header and footer. */
    static List<Object> rows(ListView view) {
        List<Object> rows = new ArrayList<Object>();
        ListAdapter a = view.getAdapter();
        // Returns an empty list while there is no adapter; the index starts after the headers and
        // stops before the footers.
        for (int i = view.getHeaderViewsCount(); a != null && i < a.getCount() - view.getFooterViewsCount(); i++) {
            rows.add(a.getItem(i));
        }
        return rows;
    }

    static List<Object> waitForRows(final ListView view, final int atLeast) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Checked again on every poll until the adapter holds at least atLeast rows.
                return rows(view).size() >= atLeast;
            }
        });
        return rows(view);
    }
}
