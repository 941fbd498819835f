package com.zg163.xqtg.activity.tg;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.activity.user.OrderListActivity;
import com.zg163.xqtg.view.ProgressWebView;

/**
 * 财付通支付
 * 
 */
public class OrderPayCFTActivity extends BaseActivity {

	private ProgressWebView webView;
	private String url = "http://www.baidu.com";
	public static String LOADURL = "load_url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_cft);

		webView = (ProgressWebView) findViewById(R.id.web_cft);
		Intent intent = getIntent();
		String loadUrl = intent.getStringExtra(LOADURL);
		// An empty extra is treated the same as a missing one.
		if (loadUrl == null || loadUrl.equals(""))
			loadUrl = url;

		webView.getSettings().setJavaScriptEnabled(true);// 支持js
		webView.getSettings().setDomStorageEnabled(true);// 开启DOM
		WebViewClient client = new HelloWebViewClient();
		webView.setWebViewClient(client);

		webView.loadUrl(loadUrl);
	}

	/** 自定义返回键 **/
	public void doBack(View view) {
		this.finish();
	}

	/**
	 * Returning true for every URL keeps all navigation inside this view instead of handing links
	 * to another app.
	 */
	private class HelloWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.e("", "url is ------------" + url);

			// 支付成功后跳转到订单列表
			if (url.equals("higo://success")) {
				Intent intent = new Intent();
				intent.setClass(OrderPayCFTActivity.this, OrderListActivity.class);
				// Type 3 picks which order list to open.
				intent.putExtra(OrderListActivity.TYPE, 3);
				startActivity(intent);
				
				
				OrderPayCFTActivity.this.finish();
				
				Toast.makeText(OrderPayCFTActivity.this, "支付成功！",3000).show();
				return true;
			}
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

	}
}
