/*
 * Shows one merchant passed as a Serializable extra, first from the fields already in it, then
 * again once the detail request has filled them in. getMerchantDetail sends the id through
 * ApiAsyncTask; its callback hands the JSON text to doResult. doResult overwrites the merchant's
 * name, image, address and phones, calls showMerchant again, and replaces the bulks list behind
 * the list adapter. Tapping a row opens BulkDetailActivity with that bulk's id.
 */
package com.zg163.xqtg.activity.merchants;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.activity.tg.BulkDetailActivity;
import com.zg163.xqtg.adapter.MainListAdapter;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.Bulk;
import com.zg163.xqtg.model.Merchant;
import com.zg163.xqtg.utils.ImageLoadUtil;
import com.zg163.xqtg.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家详情：商家信息和它的团购
 */
public class MerchantDetailActivity extends BaseActivity {

	/**
	 * Extra key for the Merchant object; the caller must supply it, because onCreate calls
	 * merchant.getId() directly.
	 */
	public static String MERCHANTDEL = "merchant_del";
	private Merchant merchant;
	private ImageView merchantImg;
	private TextView merchantName, address, tel1, tel2;
	private List<Bulk> bulks = new ArrayList<Bulk>();
	private MainListAdapter mainListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_detail);
		merchant = (Merchant) getIntent().getSerializableExtra(MERCHANTDEL);

		merchantImg = (ImageView) findViewById(R.id.merchant_detail_img);
		merchantName = (TextView) findViewById(R.id.merchant_detail_name);
		address = (TextView) findViewById(R.id.address);
		tel1 = (TextView) findViewById(R.id.tel1);
		tel2 = (TextView) findViewById(R.id.tel2);
		ListView productView = (ListView) findViewById(R.id.merchant_product);
		// The adapter holds the same bulks list that doResult clears and refills, so only
		// notifyDataSetChanged is needed afterwards.
		mainListAdapter = new MainListAdapter(this, bulks);
		productView.setAdapter(mainListAdapter);
		productView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MerchantDetailActivity.this,
						BulkDetailActivity.class);
				intent.putExtra(BulkDetailActivity.BULKNAME, bulks.get(position)
						.getId());
				startActivity(intent);
			}
		});

		// Fills the views from the passed merchant so something is shown while the detail request
		// is pending.
		showMerchant();
		getMerchantDetail(merchant.getId());
	}

	private void showMerchant() {
		merchantName.setText(merchant.getMerchantName());
		address.setText(merchant.getMerchantAddress());
		if (merchant.getImgUrl() != null) {
			new ImageLoadUtil().loadImage(merchant.getImgUrl(), merchantImg,
					true);
		}
		List<String> phones = merchant.getMerchantPhones();
		// A missing phone list becomes an empty one so the size checks below work. With no phones
		// tel1 is blank; with one phone the second row is hidden; with three or more only the
		// first two are shown.
		if (phones == null) {
			phones = new ArrayList<String>();
		}
		tel1.setText(phones.size() > 0 ? phones.get(0) : "");
		if (phones.size() > 1) {
			tel2.setText(phones.get(1));
			findViewById(R.id.phone2_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.phone2_layout).setVisibility(View.GONE);
		}
	}

	/** 拨打商家电话，只打开拨号界面 **/
	public void doCall(View view) {
		String phone = ((TextView) view).getText().toString();
		// An empty tel view, as set when the merchant has no phones, opens nothing.
		if (!phone.equals("")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone));
			startActivity(intent);
		}
	}

	public void doBack(View view) {
		finish();
	}

	private void getMerchantDetail(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		ApiAsyncTask.getObject(this, "数据加载中...", true, HttpConstants.MDETAILS,
				params, new AjaxCallBack() {
					@Override
					public void receive(Result result) {
						// On failure, the result object's text is shown directly as the toast
						// message.
						if (result.isSuccess()) {
							LogUtil.e("", "result is --------"
									+ result.getObj().toString());
							doResult(result.getObj().toString());
						} else {
							Toast.makeText(MerchantDetailActivity.this,
									result.getObj().toString(), 3000).show();
						}
					}
				});
	}

	/**
	 * data.merchant 是商家（name、preview、address、tels），data.deals 是它的团购
	 */
	private void doResult(String resultsString) {
		// Any missing or mistyped field ends parsing at that point; changes made before it are
		// kept, and the error is only printed.
		try {
			JSONObject jsonObject = new JSONObject(resultsString);
			// A status of "0" shows the server's info and keeps the current display unchanged.
			if (jsonObject.getString("status").equals("0")) {
				Toast.makeText(this, jsonObject.getString("info"), 3000).show();
				return;
			}
			JSONObject object = jsonObject.getJSONObject("data");
			JSONObject bus = object.getJSONObject("merchant");
			// These setters overwrite the Merchant read from the intent, so the next showMerchant
			// reflects the server data.
			merchant.setMerchantName(bus.getString("name"));
			merchant.setImgUrl(bus.getString("preview"));
			merchant.setMerchantAddress(bus.getString("address"));
			List<String> phones = new ArrayList<String>();
			JSONArray tels = bus.getJSONArray("tels");
			for (int i = 0; i < tels.length(); i++) {
				// Each tel entry is converted with toString, so numeric values also become
				// strings.
				phones.add(tels.get(i).toString());
			}
			merchant.setMerchantPhones(phones);
			showMerchant();

			JSONArray array = object.getJSONArray("deals");
			// Cleared before refilling so a repeated response replaces the list rather than
			// appending to it.
			bulks.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject deal = array.getJSONObject(i);
				Bulk bulk = new Bulk();
				bulk.setId(deal.getString("id"));
				bulk.setName(deal.getString("name"));
				bulk.setSub_name(deal.getString("sub_name"));
				bulk.setImg(deal.getString("icon"));
				bulk.setBrief(deal.getString("brief"));
				bulk.setOrigin_price(deal.getString("origin_price"));
				bulk.setCurrent_price(deal.getString("current_price"));
				bulk.setBuy_count(deal.getString("buy_count"));
				bulks.add(bulk);
			}
			mainListAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
