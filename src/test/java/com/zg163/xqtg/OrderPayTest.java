/*
 * Robolectric tests of OrderConfirmActivity on orders the test creates itself. newOrder buys a
 * deal through OrderCreateTest and returns the confirmation intent. confirm and comeBack clear the
 * amount due before the activity (re)loads, then wait until the /Order/toPay answer refills it.
 * account reads the balance, coins and unused voucher count from the user center as BigDecimals so
 * tests can compare them before and after. The tests cover how balance, coins and the five channel
 * rows change the amount still due, a payment made wholly from balance and coins, and channels
 * that return without paying, which must leave the account unchanged.
 */
package com.zg163.xqtg;

import static com.zg163.xqtg.OrderCreateTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zg163.xqtg.activity.tg.OrderConfirmActivity;
import com.zg163.xqtg.activity.tg.OrderCreatActivity;
import com.zg163.xqtg.activity.tg.OrderPayCFTActivity;
import com.zg163.xqtg.activity.user.OrderListActivity;
import com.zg163.xqtg.activity.user.UserCenterActivity;
import com.zg163.xqtg.model.OrderConfirmInfo;

import java.math.BigDecimal;
import java.net.URI;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The confirmation screen of an order the test creates (deal detail → buy now → submit):
 * balance, coins and the five channels; paying wholly from balance and coins, and each channel's
 * unpaid answer through its billing stand-in.
 */
public class OrderPayTest extends AppTestCase {

    /** Buys the deal with this count and returns the confirmation screen's intent. */
    static Intent newOrder(String deal, int count, String... delivery) {
        // Presses plus until the count label reads the wanted number.
        OrderCreatActivity form = OrderCreateTest.buyNow(deal);
        while (!text(form, R.id.order_count).equals("" + count)) {
            form.countPlus(null);
        }
        // The optional argument is parsed as a raw view id and tapped inside R.id.group after the
        // receiver fields are filled; callers pass "3".
        if (delivery.length > 0) {
            type(form, R.id.reciever, "张三");
            type(form, R.id.address, "自流井区五星街1号");
            type(form, R.id.reciever_phone, "13800000009");
            form.findViewById(R.id.group).findViewById(Integer.parseInt(delivery[0])).performClick();
        }
        return OrderCreateTest.commit(form);
    }

    /** Opens the confirmation screen and waits until /Order/toPay has refilled it. */
    static ActivityController<OrderConfirmActivity> confirm(Intent intent) {
        // Only create() runs first, so the amount is cleared before start and resume load the
        // order; any text that appears afterwards must come from that load.
        ActivityController<OrderConfirmActivity> c = Robolectric.buildActivity(OrderConfirmActivity.class, intent)
                .create();
        clear(c.get(), R.id.xiqin_need_pay);
        c.start().postCreate(null).resume().visible();
        waitRefilled(c.get(), R.id.xiqin_need_pay);
        return c;
    }

    /** The screen is left (a payment page) and shown again. */
    static void comeBack(ActivityController<OrderConfirmActivity> c) {
        // Pausing and resuming stands in for leaving to a payment page; the field is cleared in
        // between so the wait notices the reload.
        c.pause();
        clear(c.get(), R.id.xiqin_need_pay);
        c.resume();
        waitRefilled(c.get(), R.id.xiqin_need_pay);
    }

    /** The user center's balance, coins and unused vouchers as /User/refresh answers them. */
    static BigDecimal[] account() {
        ActivityController<UserCenterActivity> c = Robolectric.buildActivity(UserCenterActivity.class).create();
        // The same clear-then-wait pattern on the balance field ensures the values come from a
        // fresh /User/refresh.
        clear(c.get(), R.id.user_count);
        c.start().postCreate(null).resume().visible();
        waitRefilled(c.get(), R.id.user_count);
        UserCenterActivity center = c.get();
        // A hidden unused-voucher badge counts as zero.
        String unused = center.findViewById(R.id.unuse_num).getVisibility() == View.VISIBLE
                ? text(center, R.id.unuse_num) : "0";
        // The label prefixes are stripped so BigDecimal can parse the numbers; a changed label
        // would make the parse throw.
        return new BigDecimal[] { new BigDecimal(text(center, R.id.user_count).replace("账户余额：", "")),
                new BigDecimal(text(center, R.id.point).replace("好购金币:", "")), new BigDecimal(unused) };
    }

    private static void clear(Activity a, int id) {
        ((TextView) a.findViewById(id)).setText("");
    }

    private static void waitRefilled(final Activity a, final int id) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, id).length() > 0;
            }
        });
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    /** Taps the row that holds this box (the channel rows have no id of their own). */
    private static void row(Activity a, int boxId) {
        ((View) a.findViewById(boxId).getParent()).performClick();
    }

    @Test
    public void paysWhollyFromBalanceAndCoinsAndOpensUnusedVouchers() {
        loginAs("test", "123456");
        BigDecimal[] before = account();
        // Deal 107 at count 2 comes to 24 due.
        Intent intent = newOrder("107", 2);
        OrderConfirmActivity screen = confirm(intent).get();

        click(screen, R.id.show_xiqin_jinbi_view);
        // 500 coins take off 5 yuan, at 100 coins per yuan: 24 − 5 = 19.0.
        type(screen, R.id.jinbi_use, "500");
        assertEquals("￥19.0", text(screen, R.id.xiqin_need_pay));
        click(screen, R.id.show_xiqin_balance_view);
        // The balance then covers the remaining 19, so nothing is due and the channel layout is
        // hidden.
        assertEquals("￥0.0", text(screen, R.id.xiqin_need_pay));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.pay_layout).getVisibility());
        // Cleared so waitForToast cannot match an older toast.
        ShadowToast.reset();
        screen.confirmPay(null);
        waitForToast("支付成功！");
        // A successful payment finishes this screen and opens the order list on the unused voucher
        // tab.
        Intent list = nextStarted(screen);
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        OrderListActivity orders = start(OrderListActivity.class, list);
        assertTrue(((RadioButton) orders.findViewById(R.id.order_list_unuse)).isChecked());

        BigDecimal[] after = account();
        // Compared with compareTo so scale differences do not matter: the balance drops by 19,
        // coins by 500, and unused vouchers rise by one.
        assertEquals(0, before[0].subtract(new BigDecimal("19")).compareTo(after[0]));
        assertEquals(0, before[1].subtract(new BigDecimal("500")).compareTo(after[1]));
        assertEquals(0, before[2].add(BigDecimal.ONE).compareTo(after[2]));

        // the order is paid: the screen's reload gets the server's refusal
        Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup();
        waitForToast("该订单已支付");
    }

    @Test
    public void balanceCoinsAndChannelRowsChangeWhatIsStillToPay() {
        Intent intent = newOrder("107", 2);
        OrderConfirmInfo info = (OrderConfirmInfo) intent.getSerializableExtra(OrderConfirmActivity.ORDERCONFIRMBULK);
        // The info's money and score are used as the user's balance and coins in the expected
        // texts.
        BigDecimal money = new BigDecimal(info.getMoney());
        int score = Integer.parseInt(info.getScore());
        OrderConfirmActivity a = confirm(intent).get();
        // Before any recalculation the amount is shown as the server sent it ("￥24"); after one,
        // it is formatted as a float ("￥24.0").
        assertEquals("￥24", text(a, R.id.xiqin_need_pay));
        assertEquals("使用西秦余额支付24.0元，剩余" + money.subtract(new BigDecimal(24)).floatValue() + "元",
                text(a, R.id.xiqin_release));
        // The coins' worth is score / 100f, the same 100-coins-per-yuan rate.
        assertEquals("可用" + score + "金币，抵￥" + score / 100f, text(a, R.id.xiqin_jinbi_release));

        click(a, R.id.show_xiqin_balance_view);
        assertEquals("￥0.0", text(a, R.id.xiqin_need_pay));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pay_layout).getVisibility());
        // With the balance covering everything, the coin box is disabled.
        assertFalse(a.findViewById(R.id.is_xiqin_jinbi).isEnabled());
        click(a, R.id.show_xiqin_balance_view);
        assertEquals("￥24.0", text(a, R.id.xiqin_need_pay));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pay_layout).getVisibility());

        click(a, R.id.show_xiqin_jinbi_view);
        assertEquals(View.VISIBLE, a.findViewById(R.id.show_xiqin_jinbi_use_view).getVisibility());
        type(a, R.id.jinbi_use, "500");
        assertEquals("￥19.0", text(a, R.id.xiqin_need_pay));
        assertEquals("￥5.0", text(a, R.id.edit_right_text));
        // Input is capped at the smaller of the user's coins and 2400, which is the whole 24 yuan;
        // with 1000 coins the cap is 1000 and 24 − 10 = 14.0 stays due.
        type(a, R.id.jinbi_use, "99999");
        int cap = Math.min(score, 2400);
        assertEquals("" + cap, text(a, R.id.jinbi_use));
        assertEquals("￥" + new BigDecimal(24).subtract(new BigDecimal(cap).movePointLeft(2)).floatValue(),
                text(a, R.id.xiqin_need_pay));
        // An empty coin field counts as zero coins.
        type(a, R.id.jinbi_use, "");
        assertEquals("￥24.0", text(a, R.id.xiqin_need_pay));

        int[] boxes = { R.id.check_zfb, R.id.check_yl, R.id.check_wx, R.id.check_pay_cft, R.id.check_pay_yzf };
        // Selecting any row checks its box and unchecks every other, so at most one channel is
        // chosen.
        for (int box : boxes) {
            row(a, box);
            for (int other : boxes) {
                assertEquals(other == box, checked(a, other));
            }
        }
        // Tapping the chosen row again unchecks it, leaving no channel.
        row(a, R.id.check_pay_yzf);
        assertFalse(checked(a, R.id.check_pay_yzf));
        assertEquals("￥24.0", text(a, R.id.xiqin_need_pay));
        // With no channel and an amount still due, paying only warns and starts nothing.
        a.confirmPay(null);
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));

        // the balance pays part of 336: the rest needs a channel, with or without coins
        a = confirm(newOrder("102", 2)).get();
        String rest = "￥" + new BigDecimal(336).subtract(money).floatValue();
        click(a, R.id.show_xiqin_balance_view);
        assertEquals(rest, text(a, R.id.xiqin_need_pay));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pay_layout).getVisibility());
        ShadowToast.reset();
        a.confirmPay(null);
        assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());
        click(a, R.id.show_xiqin_jinbi_view);
        type(a, R.id.jinbi_use, "500");
        // 500 coins take another 5 off: 331 − money.
        assertEquals("￥" + new BigDecimal(331).subtract(money).floatValue(), text(a, R.id.xiqin_need_pay));
        // Turning coins off restores the earlier rest, and the channel layout stays visible.
        click(a, R.id.show_xiqin_jinbi_view);
        assertEquals(rest, text(a, R.id.xiqin_need_pay));
        assertEquals(View.VISIBLE, a.findViewById(R.id.pay_layout).getVisibility());

        // 1 yuan due: the coins are capped at 100 and nothing is left to pay
        a = confirm(newOrder("123", 1, "3")).get();
        click(a, R.id.show_xiqin_jinbi_view);
        type(a, R.id.jinbi_use, "500");
        assertEquals("100", text(a, R.id.jinbi_use));
        assertEquals("￥0.0", text(a, R.id.xiqin_need_pay));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pay_layout).getVisibility());
        assertFalse(a.findViewById(R.id.is_xiqin).isEnabled());
    }

    @Test
    public void fewerCoinsThanTheTotalFreeTheBalanceBoxAgain() {
        loginAs("pager", "123456");
        // The pager account's coins make 100 coins available for this 1-yuan order.
        OrderConfirmActivity a = confirm(newOrder("123", 1, "3")).get();
        click(a, R.id.show_xiqin_jinbi_view);
        // For both an empty field and 50 coins: 100 coins cover the whole amount and disable the
        // balance box, and any smaller amount enables it again.
        for (String coins : new String[] { "", "50" }) {
            type(a, R.id.jinbi_use, "100");
            assertFalse(a.findViewById(R.id.is_xiqin).isEnabled());
            type(a, R.id.jinbi_use, coins);
            assertTrue(a.findViewById(R.id.is_xiqin).isEnabled());
        }
        // The last value, 50 coins, leaves 1 − 0.5 = 0.5 due.
        assertEquals("￥0.5", text(a, R.id.xiqin_need_pay));
        type(a, R.id.jinbi_use, "");
        click(a, R.id.show_xiqin_balance_view);
        // After coins are cleared, toggling the balance on and off must restore the full 1.0 with
        // no coin deduction left over.
        click(a, R.id.show_xiqin_balance_view);
        assertEquals("￥1.0", text(a, R.id.xiqin_need_pay));
    }

    @Test
    public void coinsChangedAfterABalanceToggleCountOnce() {
        loginAs("pager", "123456");
        // Deal 107: balance toggled on and off, then 600 coins, leaves 24 − 6 = 18.0, so the 600
        // replaces the 500 instead of adding to it.
        payCoinsAroundABalanceToggle(newOrder("107", 2), true, "￥18.0");
        Intent intent = newOrder("102", 2);
        String money = ((OrderConfirmInfo) intent.getSerializableExtra(OrderConfirmActivity.ORDERCONFIRMBULK)).getMoney();
        // Deal 102 with the balance left on: 336 − money − 6 = 330 − money.
        payCoinsAroundABalanceToggle(intent, false, "￥" + new BigDecimal(330).subtract(new BigDecimal(money)).floatValue());
    }

    /** Coins 500, balance on (and off again), then coins 600: what is still to pay. */
    private static void payCoinsAroundABalanceToggle(Intent intent, boolean off, String due) {
        // Coins are entered first, the balance is toggled, and only then are coins changed, which
        // is the order this check depends on.
        OrderConfirmActivity a = confirm(intent).get();
        click(a, R.id.show_xiqin_jinbi_view);
        type(a, R.id.jinbi_use, "500");
        click(a, R.id.show_xiqin_balance_view);
        if (off) {
            click(a, R.id.show_xiqin_balance_view);
        }
        type(a, R.id.jinbi_use, "600");
        assertEquals(due, text(a, R.id.xiqin_need_pay));
    }

    @Test
    public void everyChannelAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
        loginAs("test", "123456");
        // Taken before any attempt; every channel below must leave all three values unchanged.
        BigDecimal[] before = account();
        Intent intent = newOrder("102", 2);
        String orderId = ((OrderConfirmInfo) intent.getSerializableExtra(OrderConfirmActivity.ORDERCONFIRMBULK))
                .getOrder_id();
        // What stays due on 336 once the balance is used.
        String rest = "￥" + new BigDecimal(336).subtract(before[0]).floatValue();
        ActivityController<OrderConfirmActivity> c = confirm(intent);
        OrderConfirmActivity a = c.get();
        click(a, R.id.show_xiqin_balance_view);

        int[] boxes = { R.id.check_zfb, R.id.check_yl, R.id.check_wx, R.id.check_pay_yzf };
        // Each of the four in-app channels reports a cancelled payment in its own wording and
        // starts no activity.
        String[] answers = { "支付已取消", "用户取消了支付", "支付已取消", "支付取消" };
        for (int i = 0; i < boxes.length; i++) {
            row(a, boxes[i]);
            ShadowToast.reset();
            a.confirmPay(null);
            waitForToast(answers[i]);
            assertNull(nextStarted(a));
        }

        // The CFT channel opens a web page instead of answering in place.
        row(a, R.id.check_pay_cft);
        a.confirmPay(null);
        final Intent[] page = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                page[0] = nextStarted(a);
                return page[0] != null;
            }
        });
        assertEquals(OrderPayCFTActivity.class.getName(), page[0].getComponent().getClassName());
        // The expected URL uses the server's host and port from the xqtg.server system property,
        // with the /pay/tenpay path and the order id at the end.
        URI server = new URI(System.getProperty("xqtg.server"));
        String url = page[0].getStringExtra(OrderPayCFTActivity.LOADURL);
        assertTrue(url, url.startsWith("http://" + server.getAuthority() + "/pay/tenpay?sn=") && url.endsWith(orderId));
        OrderPayCFTActivity tenpay = start(OrderPayCFTActivity.class, page[0]);
        // The WebView must load exactly the URL passed in the intent.
        assertEquals(url, shadowOf((WebView) tenpay.findViewById(R.id.web_cft)).getLastLoadedUrl());

        // back from the Tenpay page: the screen reloads the still unpaid order, choices cleared
        comeBack(c);
        assertEquals("￥336", text(a, R.id.xiqin_need_pay));
        assertFalse(checked(a, R.id.check_pay_cft));
        assertFalse(checked(a, R.id.is_xiqin));
        click(a, R.id.show_xiqin_balance_view);
        // Applying the balance again gives the same rest as before.
        assertEquals(rest, text(a, R.id.xiqin_need_pay));
        BigDecimal[] after = account();
        // Balance, coins and unused vouchers all match the first snapshot, so no attempt took any
        // money.
        for (int i = 0; i < 3; i++) {
            assertEquals(0, before[i].compareTo(after[i]));
        }
    }
}
