/*
 * Shows one fixed web address inside an in-app WebView, with a toolbar for title, loading state
 * and navigation. onCreate binds the views and then calls showWebView, which configures the
 * WebView, starts the load and installs two clients. The WebViewClient swaps the refresh button
 * for a spinning loading icon while a page loads and swaps them back when it finishes. The
 * WebChromeClient copies each page title into the title text. The public methods taking a View are
 * click handlers for closing the screen, moving through history and reloading.
 */
package com.zg163.xqtg.activity.xqhg;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.utils.LogUtil;

public class XqhgActivity extends BaseActivity {
	private WebView showWeb;
	private ImageButton refreshWebView;
	private ImageView footerRefresh;
	private TextView title_debugging;
	private static String url_connect = "http://forum.example/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xqhg);
		showWeb = (WebView)findViewById(R.id.show_web);
		refreshWebView = (ImageButton)findViewById(R.id.refresh_webview);
		footerRefresh = (ImageView)findViewById(R.id.refresh_webview_loading);
		title_debugging = (TextView)findViewById(R.id.title_debugging);
		showWebView();
	}

	private void showWebView(){
		showWeb.getSettings().setJavaScriptEnabled(true);
		showWeb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Initial scale is a percentage, so pages open at 39 percent zoom.
		showWeb.setInitialScale(39);
		WebSettings settings = showWeb.getSettings();
		// DOM storage is switched on in addition to JavaScript, so pages can use the web storage
		// APIs.
		settings.setDomStorageEnabled(true);
		showWeb.loadUrl(url_connect);
		showWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.e("", "url-------------"+url);
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 进度条开启，现在显示进度条
				Animation operatingAnim = AnimationUtils.loadAnimation(XqhgActivity.this,R.anim.rotate);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				refreshWebView.setVisibility(View.GONE);
				footerRefresh.setVisibility(View.VISIBLE);
				footerRefresh.startAnimation(operatingAnim);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				footerRefresh.clearAnimation();
				// 关闭进度条，隐藏进度条
				footerRefresh.setVisibility(View.GONE);
				refreshWebView.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}

			public void onProgressChanged(WebView view, int newProgress) {
			}
		});
		
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				title_debugging.setText(title);
			}
		};
		showWeb.setWebChromeClient(wvcc);
	}

	/**
	 * Closes the whole screen, unlike backWebView, which only steps back in the page history.
	 */
	public void goBack(View view) {
		finish();
	}
	
	/**
	 * Forward and back move through this WebView's own page history.
	 */
	public void goWebView(View v){
		showWeb.goForward();
	}
	
	public void backWebView(View v){
		showWeb.goBack();
	}
	
	public void refresh_webview(View v){
		showWeb.reload();
	}
}
