/*
 * Shows the page whose address arrives in the TURNURL extra inside a WebView and keeps the title
 * bar in step with the page title. loadUrl opens a CustomLoading dialog, and HelloWebViewClient
 * closes it when a page finishes. http and https links stay in the WebView, two app schemes are
 * ignored, and other links and downloads go to the system through ACTION_VIEW. The back key walks
 * WebView history but closes the screen when the previous entry matches one of a fixed set of host
 * fragments.
 */
package com.zg163.xqtg.activity.tg;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.view.CustomLoading;

/**
 * 加载连接
 */
public class SecondActivity extends BaseActivity {
	/**
	 * URL地址
	 */
	private static String URL = "";
	/**
	 * URL前面的TAG
	 */
	public static String TURNURL = "url";
	private WebView webView;
	private TextView secondTitle;
	/**
	 * Replaced by a new dialog on every loadUrl call; onPageFinished closes whichever one is
	 * current.
	 */
	CustomLoading pd = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_url);

		// Only a non-empty extra replaces URL, which is static, so otherwise the address from an
		// earlier instance is loaded again.
		if (getIntent().getStringExtra(TURNURL) != null && !getIntent().getStringExtra(TURNURL).equals("")) {
			URL = getIntent().getStringExtra(TURNURL);
		}

		Log.e("", "get url is ------------" + URL);

		webView = (WebView) findViewById(R.id.webview_second);
		secondTitle = (TextView) findViewById(R.id.load_url_title);

		loadUrl(URL);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.setWebViewClient(new HelloWebViewClient());
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				secondTitle.setText(title);
			}
		});

		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void onBack(View view) {
		finish();
	}

	/**
	 * Does nothing while webView is still null, that is, before onCreate has found it.
	 */
	public void loadUrl(String url) {
		if (webView != null) {
			webView.loadUrl(url);
			pd = new CustomLoading(this, "数据请求中...");
			pd.showDialog();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			WebBackForwardList mWebBackForwardList = webView
					.copyBackForwardList();
			// The entry at current index minus one is the page goBack would show.
			String backUrl = mWebBackForwardList.getItemAtIndex(
					mWebBackForwardList.getCurrentIndex() - 1).getUrl();
			Log.e("", "current url is ========" + backUrl);
			// If that previous page matches any listed fragment, the screen closes instead of
			// going back to it.
			if (backUrl.contains("s.click.taobao.com")
					|| backUrl.contains("yiqifa.com")
					|| backUrl.contains("union.click.jd.com")
					|| backUrl.contains("product.dangdang.com")
					|| backUrl.contains("item.yhd.com")
					|| backUrl.contains("promo.dangdang.com")) {
				finish();
			} else {
				webView.goBack(); // goBack()表示返回WebView的上一页面
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("", "url is ------------" + url);
			// Loads the link in this same WebView; returning true below stops the WebView from
			// handling it again.
			if (url.startsWith("http") || url.startsWith("https")) {
				view.loadUrl(url);
			} else if (url.startsWith("tmall:")
					|| url.startsWith("taobaotravel:")) {
				// tmall、taobaotravel 协议不做处理
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// 手机上没有能打开该链接的应用
				}
			}

			// Always true, so every link is handled by one of the branches above.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Navigations from shouldOverrideUrlLoading call view.loadUrl directly and create no
			// dialog, so this closes the one from the last loadUrl.
			pd.closeDialog();
		}
	}
}
