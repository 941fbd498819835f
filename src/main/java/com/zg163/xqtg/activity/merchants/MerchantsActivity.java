/*
 * Lists the merchants of the current city page by page in a pull-to-refresh list and opens detail
 * or map screens from it. getAllMerchant posts the page number and XiQintgApplication.cityId, and
 * its callback parses the reply through doResult, which also overwrites currentPage and totalPage
 * with the server's values. The first page (initial load or pull-down refresh) replaces the
 * merchants list, later pages append to it, and the adapter is told to redraw; hasMore then tells
 * the list whether loading more is still possible. The same merchants list is handed to the map
 * screen under MERCHANTS.
 */
package com.zg163.xqtg.activity.merchants;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.activity.tg.SearchNewActivity;
import com.zg163.xqtg.adapter.MerchantListAdapter;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.Merchant;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.view.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsActivity extends BaseActivity{
	private PullToRefreshListView merchantListView;
	private MerchantListAdapter merchantListAdapter;
	private List<Merchant> merchants;
	/**
	 * Intent extra key that MerchantListForMapShowActivity reads the list back from.
	 */
	public static String MERCHANTS = "merchants";
	private boolean hasMore = true;
	/**
	 * Page of the last parsed reply, starting at 1; totalPage stays 0 until a reply is parsed.
	 */
	private int currentPage = 1;
	private int totalPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchants);
		initView();
		// Only this first load passes true for isShow; refresh and load-more pass false.
		getAllMerchant(""+currentPage,true);
	}
	
	public void doSearch(View view){
		Intent intent = new Intent();
		intent.setClass(this, SearchNewActivity.class);
		startActivity(intent);
	}
	
	public void toMerchantListMap(View view){
		Intent intent = new Intent();
		// Passes the live list as a Serializable extra, so the map screen gets only the pages
		// loaded so far.
		intent.putExtra(MERCHANTS, (Serializable)merchants);
		intent.setClass(this, MerchantListForMapShowActivity.class);
		startActivity(intent);
	}
	
	private void initView() {
		merchantListView = (PullToRefreshListView) findViewById(R.id.merchant_list);
		if(merchants==null){
			merchants = new ArrayList<Merchant>();
		}
		merchantListAdapter = new MerchantListAdapter(MerchantsActivity.this,
				merchants);
		merchantListView.setAdapter(merchantListAdapter);
		merchantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// List positions are one ahead of merchants indices here, so row position 1 opens
				// merchants.get(0).
				Merchant merchant = merchants.get(arg2-1);
				Intent intent = new Intent();
				intent.setClass(MerchantsActivity.this,MerchantDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(MerchantDetailActivity.MERCHANTDEL, merchant);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		merchantListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Resetting to page 1 makes the reply replace the list instead of appending to it.
				currentPage = 1;
				getAllMerchant(currentPage+"",false);
			}
		});
		// 加载更多
		merchantListView.setOnLoadListener(new PullToRefreshListView.OnLoadListener() {
			public void onLoad() {
				// Asks for the next page. doResult then replaces currentPage with the page value the
				// server returns, so a failed load asks for the same page again.
				getAllMerchant((currentPage+1)+"",false);
			}
		});
	}
	
	private void getAllMerchant(String p,boolean isShow) {
		Map<String, String> params = new HashMap<String, String>();
		// p is the page number as a string; city_id comes from the application class.
		params.put("p", p);
		params.put("city_id", XiQintgApplication.cityId);
		ApiAsyncTask
				.getObject(MerchantsActivity.this, "商家列表加载中...", isShow,
						HttpConstants.MERCHANTS, params, new AjaxCallBack() {
							@Override
							public void receive(Result result) {
								if (result.isSuccess()) {
									LogUtil.e("",
											"result is --------"
													+ result.getObj()
															.toString());
									String resultsString = result.getObj()
											.toString();
									try {
										JSONObject jsonObject = new JSONObject(
												resultsString);
										// A status of "0" shows only the server's info message and
										// leaves the list as it is.
										if (jsonObject.getString("status")
												.equals("0")) {
											Toast.makeText(
													MerchantsActivity.this,
													jsonObject
															.getString("info"),
													Toast.LENGTH_LONG).show();
										} else {
											List<Merchant> listMerchants = doResult(jsonObject);
											// Checked after doResult, so currentPage is the page
											// the server reported; page 1 clears the old rows
											// first.
											if (currentPage == 1) {
												merchants.clear();
											}
											merchants.addAll(listMerchants);
											merchantListAdapter
													.notifyDataSetChanged();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								} else {
									Toast.makeText(MerchantsActivity.this,
											result.getObj().toString(), Toast.LENGTH_LONG)
											.show();
								}
								// Runs on both the success and failure branches, so the refresh
								// and load-more indicators stop either way.
								merchantListView.onRefreshComplete();
								// Example: after page 3 with totalPages 3, hasMore is false;
								// before any parsed reply totalPage is 0, so hasMore stays true.
								if (currentPage == totalPage) {
									hasMore = false;
								} else {
									hasMore = true;
								}
								merchantListView.onLoadComplete(hasMore);
							}
						});
	}
	
	
	/**
	 * The local merchants shadows the field; this builds a fresh list for the caller to merge.
	 */
	private List<Merchant> doResult(JSONObject jsonObject) {
		List<Merchant> merchants = new ArrayList<Merchant>();
		try {
			JSONObject object = jsonObject.getJSONObject("data");
			JSONArray array = object.getJSONArray("list");

			for (int i = 0; i < array.length(); i++) {
				Merchant merchant = new Merchant();
				JSONObject tempJSONObject = (JSONObject) array.get(i);
				merchant.setId(tempJSONObject.getString("id"));
				merchant.setImgUrl(tempJSONObject.getString("preview"));
				merchant.setMerchantAddress(tempJSONObject
						.getString("address"));
				merchant.setMerchantName(tempJSONObject.getString("name"));
				merchant.setMerchantPhones(getPhones(tempJSONObject.getJSONArray("tels")));
				// The reply's ypoint is stored as Xpoint and its xpoint as Ypoint; the map screen
				// passes Xpoint as latitude.
				merchant.setXpoint(tempJSONObject.getString("ypoint"));
				merchant.setYpoint(tempJSONObject.getString("xpoint"));
				merchant.setDeal_cate_id(tempJSONObject.getString("deal_cate_id"));
				merchants.add(merchant);
			}
			// Page counters are set only after every item parsed; a JSONException earlier leaves
			// them unchanged and returns the merchants read so far.
			currentPage = Integer.valueOf(object.getString("page"));
			totalPage = Integer.valueOf(object.getString("totalPages"));
			return merchants;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return merchants;
	}
	
	/**
	 * Collects each tels entry in its string form; on an error the phones gathered so far are
	 * returned.
	 */
	private List<String> getPhones(JSONArray jsonArray) {
		List<String> phones = new ArrayList<String>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				phones.add(jsonArray.get(i).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phones;
	}
}
