/*
 * Tests the screens that host a WebView: the forum tab, the page opened from a home banner link,
 * and the Tenpay page reached through a full order. Each test reads the URL the screen loaded from
 * the ShadowWebView. It then calls the screen's own WebViewClient and WebChromeClient callbacks to
 * check loading indicators, the title, link handling and navigation. started builds a waitFor
 * condition that stores the next started intent in a shared one-element array, so the order chain
 * can pass each intent on to the next start.
 */
package com.zg163.xqtg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zg163.xqtg.activity.XqtgTabHomeActivity;
import com.zg163.xqtg.activity.tg.BulkDetailActivity;
import com.zg163.xqtg.activity.tg.OrderConfirmActivity;
import com.zg163.xqtg.activity.tg.OrderCreatActivity;
import com.zg163.xqtg.activity.tg.OrderPayCFTActivity;
import com.zg163.xqtg.activity.tg.SecondActivity;
import com.zg163.xqtg.activity.tg.TgActivity;
import com.zg163.xqtg.activity.user.OrderListActivity;
import com.zg163.xqtg.activity.xqhg.XqhgActivity;
import com.zg163.xqtg.view.CustomLoading;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The forum tab, the web link from the home banner and the Tenpay page. Robolectric's
 * WebView renders nothing: the tests check what the screens hand it and drive the page callbacks
 * the screens set, as the page would.
 */
public class WebPagesTest extends AppTestCase {

    @Test
    public void forumTabLoadsItsPageAndShowsLoadingAndTitle() {
        XqtgTabHomeActivity home = start(XqtgTabHomeActivity.class, null);
        // This tab button switches the tab host to the forum, whose content becomes the first
        // child of tabcontent.
        home.findViewById(R.id.menu_tab_cart).performClick();
        View tab = ((ViewGroup) home.findViewById(android.R.id.tabcontent)).getChildAt(0);
        WebView web = (WebView) tab.findViewById(R.id.show_web);
        // The WebView's context is the forum activity hosted in the tab, which gives the test its
        // back and forward handlers.
        XqhgActivity forum = (XqhgActivity) web.getContext();
        ShadowWebView page = shadowOf(web);
        assertEquals("http://forum.example/", page.getLastLoadedUrl());

        View reload = tab.findViewById(R.id.refresh_webview);
        View loading = tab.findViewById(R.id.refresh_webview_loading);
        TextView title = (TextView) tab.findViewById(R.id.title_debugging);
        WebViewClient client = page.getWebViewClient();
        // Page start hides reload and shows the loading view spinning. Page finish swaps them back
        // and clears the animation, so the rotation exists only while loading.
        client.onPageStarted(web, "http://forum.example/", null);
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(loading.getAnimation() instanceof RotateAnimation);
        page.getWebChromeClient().onReceivedTitle(web, "论坛首页");
        assertEquals("论坛首页", title.getText().toString());
        client.onPageFinished(web, "http://forum.example/");
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        assertNull(loading.getAnimation());

        // a link stays in the page; back, forward and reload go to the WebView
        assertTrue(client.shouldOverrideUrlLoading(web, "http://forum.example/thread-1.html"));
        assertEquals("http://forum.example/thread-1.html", page.getLastLoadedUrl());
        // Two entries give back and forward something to act on; the assertions count the calls,
        // not the page reached.
        page.pushEntryToHistory("http://forum.example/");
        page.pushEntryToHistory("http://forum.example/thread-1.html");
        forum.backWebView(null);
        assertEquals(1, page.getGoBackInvocations());
        forum.goWebView(null);
        assertEquals(1, page.getGoForwardInvocations());
        // performClick returns true only when a click listener is set, so this also proves reload
        // is wired up.
        assertTrue(reload.performClick());
        assertEquals(1, page.getReloadInvocations());
    }

    @Test
    public void bannerLinkOpensWebPageWithLoadingTitleLinksAndBack() {
        final TgActivity tg = start(TgActivity.class, null);
        final ViewPager banner = (ViewPager) tg.findViewById(R.id.viewpager);
        // Waits for more than two banner pages, after which the loop below looks for a link
        // advert.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return banner.getAdapter() != null && banner.getAdapter().getCount() > 2;
            }
        });
        int pos = 0;
        // Finds the first advert of type "2"; with none present, get throws
        // IndexOutOfBoundsException.
        while (!XiQintgApplication.adversList.get(pos).getType().equals("2")) {
            pos++;
        }
        banner.setCurrentItem(pos, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's children are not kept in page order, so the page on screen is the child
        // whose left edge equals the scroll offset, and only that one is clicked.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
        Intent link = nextStarted(tg);
        assertEquals(SecondActivity.class.getName(), link.getComponent().getClassName());

        SecondActivity second = start(SecondActivity.class, link);
        WebView web = (WebView) second.findViewById(R.id.webview_second);
        ShadowWebView page = shadowOf(web);
        String url = "http://forum.example/thread-3258087-1-1.html";
        assertEquals(url, page.getLastLoadedUrl());
        // The loading dialog shown on open must close on onPageFinished.
        CustomLoading dialog = (CustomLoading) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebViewClient client = page.getWebViewClient();
        client.onPageFinished(web, url);
        assertFalse(dialog.isShowing());
        page.getWebChromeClient().onReceivedTitle(web, "帖子");
        assertEquals("帖子", ((TextView) second.findViewById(R.id.load_url_title)).getText().toString());

        // http stays in the page, tmall: is dropped, any other scheme goes to the phone
        assertTrue(client.shouldOverrideUrlLoading(web, "http://forum.example/thread-2.html"));
        assertEquals("http://forum.example/thread-2.html", page.getLastLoadedUrl());
        // The tmall scheme is consumed with nothing loaded and nothing started.
        assertTrue(client.shouldOverrideUrlLoading(web, "tmall://page"));
        assertEquals("http://forum.example/thread-2.html", page.getLastLoadedUrl());
        assertNull(nextStarted(second));
        // Other schemes start an ACTION_VIEW intent with the URL as its data.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:08138888888"));
        Intent dial = nextStarted(second);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:08138888888"), dial.getData());

        page.pushEntryToHistory(url);
        page.pushEntryToHistory("http://forum.example/thread-2.html");
        // With history present, back goes back in the WebView and is consumed, so the activity
        // stays open.
        assertTrue(second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(second.isFinishing());
    }

    @Test
    public void linkToAnAppNotInstalledKeepsThePage() {
        SecondActivity second = start(SecondActivity.class,
                new Intent().putExtra(SecondActivity.TURNURL, "http://forum.example/"));
        WebView web = (WebView) second.findViewById(R.id.webview_second);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when no
        // activity resolves the intent. The link is still consumed, and the screen neither crashes
        // nor finishes.
        shadowOf(second.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/chat"));
        assertNull(nextStarted(second));
        assertFalse(second.isFinishing());
    }

    @Test
    public void tenpayChannelLoadsServerPageAndOnlySuccessOpensOrderList() throws Exception {
        loginAs("test", "123456");
        final BulkDetailActivity detail = start(BulkDetailActivity.class,
                new Intent().putExtra(BulkDetailActivity.BULKNAME, "101"));
        // The deal's name shows once its details have loaded; buyNow is called only after that.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.detail_name)).getText().length() > 0;
            }
        });
        detail.buyNow(null);
        final OrderCreatActivity create = start(OrderCreatActivity.class, nextStarted(detail));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) create.findViewById(R.id.order_tel)).getText().length() > 0;
            }
        });
        create.commitOrder(null);
        // Shared with started, so each waitFor leaves the newly started intent in next[0] for the
        // following start.
        final Intent[] next = new Intent[1];
        waitFor(started(create, next));
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, next[0]);
        // The Tenpay channel is chosen before confirmPay, which must then open
        // OrderPayCFTActivity.
        confirm.checkCFT(null);
        confirm.confirmPay(null);
        waitFor(started(confirm, next));
        assertEquals(OrderPayCFTActivity.class.getName(), next[0].getComponent().getClassName());

        OrderPayCFTActivity cft = start(OrderPayCFTActivity.class, next[0]);
        WebView web = (WebView) cft.findViewById(R.id.web_cft);
        ShadowWebView page = shadowOf(web);
        String url = page.getLastLoadedUrl();
        assertEquals(next[0].getStringExtra(OrderPayCFTActivity.LOADURL), url);
        // The payment URL is built from the xqtg.server property with its client path replaced.
        // The test fetches it for real and expects the amount-due label in the page.
        assertTrue(url, url.startsWith(System.getProperty("xqtg.server").replace("/touch.php/Client", "/pay/tenpay?sn=")));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("应付金额"));
        }
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The WebView's first child is the progress bar: visible while progress is below 100, gone
        // at 100.
        View bar = web.getChildAt(0);
        page.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        page.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        WebViewClient client = page.getWebViewClient();
        // An ordinary link inside the payment flow neither starts anything nor finishes the
        // screen.
        client.shouldOverrideUrlLoading(web, url + "&step=2");
        assertNull(nextStarted(cft));
        assertFalse(cft.isFinishing());
        // Only the success link opens the order list with TYPE 3, finishes the screen and shows
        // the success toast.
        client.shouldOverrideUrlLoading(web, "higo://success");
        Intent list = nextStarted(cft);
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(3, list.getIntExtra(OrderListActivity.TYPE, 0));
        assertTrue(cft.isFinishing());
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each poll stores whatever nextStarted returns, so once waitFor succeeds out[0] holds the
     * started intent.
     */
    private static Callable<Boolean> started(final android.app.Activity a, final Intent[] out) {
        return new Callable<Boolean>() {
            public Boolean call() {
                out[0] = nextStarted(a);
                return out[0] != null;
            }
        };
    }
}
