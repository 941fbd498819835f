/*
 * Shows a deal's rich description and prices and offers a buy button. Two intent extras drive it:
 * the id string fetches the HTML description from the server, and the Bulk supplies the prices and
 * is forwarded to OrderCreatActivity. When the user is not logged in, buying goes through
 * UserActivity for a result, and onActivityResult continues to the order screen only on the
 * expected request and result codes.
 */
package com.zg163.xqtg.activity.tg;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.activity.user.UserActivity;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.Bulk;
import com.zg163.xqtg.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文详情界面
 */
public class PictureAndTextActivity extends BaseActivity {

	private WebView webView;
	public static String ID = "id";
	private String idString;
	private TextView currentPrice, orignalPrice;
	private Bulk bulk;
	/**
	 * Tags the login request so onActivityResult can recognise its reply.
	 */
	private int requestCode = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_text);

		// The id extra alone picks which description is fetched; the Bulk only affects the prices
		// shown and the order passed on.
		idString = getIntent().getStringExtra(ID);
		bulk = (Bulk) getIntent().getSerializableExtra(
				BulkDetailActivity.BULKNAME);
		if (bulk == null)
			bulk = new Bulk();

		webView = (WebView) findViewById(R.id.show_pic_text);

		currentPrice = (TextView) findViewById(R.id.detail_bulk_price);
		orignalPrice = (TextView) findViewById(R.id.detail_price);
		// The original price is drawn struck through beside the current price.
		orignalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		getDetailPicText(idString);
		currentPrice.setText(bulk.getCurrent_price());
		orignalPrice.setText(bulk.getOrigin_price() + "元");

		// Single-column layout with overview mode fits the server's HTML to the screen width.
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
	}

	/** 获取图文详情信息 **/
	private void getDetailPicText(String dealId) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("id", dealId);
		ApiAsyncTask.getObject(this, "数据加载中...", true, HttpConstants.DETAILINFO, params,
				new AjaxCallBack() {

					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							LogUtil.e("",
									"result is --------"
											+ result.getObj().toString());
							String resultsString = result.getObj().toString();
							doResult(resultsString);
						} else {
							Toast.makeText(PictureAndTextActivity.this,
									result.getObj().toString(), 3000).show();
						}
					}
				});
	}

	/** 处理图文详情请求回来的数据 **/
	protected void doResult(String resultsString) {

		try {
			JSONObject jsonObject = new JSONObject(resultsString);
			String status = jsonObject.getString("status");
			// Status "0" shows the server's message; any other status is treated as carrying data.
			if (status.equals("0")) {
				Toast.makeText(this, jsonObject.getString("info"), 3000).show();
			} else {
				JSONObject jsonObject2 = (JSONObject) jsonObject.get("data");
				LogUtil.e("", "description is -----"
						+ jsonObject2.getString("description"));
				LogUtil.e("", "id is -----" + jsonObject2.getString("id"));
				LogUtil.e("", "name is -----" + jsonObject2.getString("name"));

				// The description is itself an HTML string, rendered directly with no base URL.
				webView.loadDataWithBaseURL(null,
						jsonObject2.getString("description"), "text/html",
						"UTF-8", null);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/** 立即购买 **/
	public void buyNow(View view) {

		// Logged-in users go straight to the order screen; others are sent to log in with ISBUY
		// set.
		if (XiQintgApplication.isLogin) {
			Intent intent = new Intent();
			intent.setClass(PictureAndTextActivity.this,
					OrderCreatActivity.class);

			Bundle bundle = new Bundle();
			bundle.putSerializable(OrderCreatActivity.ORDERBULK, bulk);
			intent.putExtras(bundle);
			startActivity(intent);

		} else {
			Intent intent = new Intent();
			intent.setClass(PictureAndTextActivity.this, UserActivity.class);
			intent.putExtra(UserActivity.ISBUY, true);
			startActivityForResult(intent, requestCode);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 8888 from the login request continues to the order screen; any other
		// result, such as backing out, stays here.
		if (this.requestCode == requestCode && resultCode == 8888) {
			Intent intent = new Intent();
			intent.setClass(PictureAndTextActivity.this,
					OrderCreatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(OrderCreatActivity.ORDERBULK, bulk);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/** 自定义返回键 **/
	public void doBack(View view) {
		this.finish();
	}
}
