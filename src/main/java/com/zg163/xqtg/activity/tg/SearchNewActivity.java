/*
 * Searches merchants by keyword for the current city, offering hot keywords from
 * XiQintgApplication and a saved search history as shortcuts. Both lists and the search button end
 * in search, which records the keyword with keepHistory before sending the request; the callback
 * passes the JSON text to doResult. doResult rebuilds results as one SearchResult per merchant
 * with its deals. It then hides the keyword panel and shows either the result list or the
 * no-result view.
 */
package com.zg163.xqtg.activity.tg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.adapter.SearchListAdapter;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.Bulk;
import com.zg163.xqtg.model.Merchant;
import com.zg163.xqtg.model.SearchResult;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页搜索：热门关键字、搜索历史，结果按商家分组显示
 */
public class SearchNewActivity extends BaseActivity {

	/** 搜索历史最多保存的条数 **/
	private static final int MAX_HISTORY = 10;
	private EditText searchText;
	/**
	 * Panel holding the hot keys and history; it is hidden once any response has been handled.
	 */
	private LinearLayout searchItem;
	private LinearLayout resultLayout;
	private LinearLayout noResultLayout;
	private ListView resultListView;
	private ArrayAdapter<String> historyAdapter;
	/**
	 * Newest first, at most MAX_HISTORY entries; the same list backs historyAdapter.
	 */
	private List<String> histories = new ArrayList<String>();
	/**
	 * Backs searchListAdapter; doResult clears and refills it in place.
	 */
	private List<SearchResult> results = new ArrayList<SearchResult>();
	private SearchListAdapter searchListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_search);

		searchText = (EditText) findViewById(R.id.search_text);
		searchItem = (LinearLayout) findViewById(R.id.search_item);
		resultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
		noResultLayout = (LinearLayout) findViewById(R.id.no_result_layout);
		resultListView = (ListView) findViewById(R.id.search_result_list);
		searchListAdapter = new SearchListAdapter(this, results);
		resultListView.setAdapter(searchListAdapter);

		// 第0项是“热门搜索”标签，从第1项开始才是关键字
		List<String> hotKeys = new ArrayList<String>();
		// With one entry or none the grid stays empty. The keys are copied into a new list, so the
		// grid does not share XiQintgApplication.hotKeys.
		if (XiQintgApplication.hotKeys != null
				&& XiQintgApplication.hotKeys.size() > 1) {
			hotKeys.addAll(XiQintgApplication.hotKeys.subList(1,
					XiQintgApplication.hotKeys.size()));
		}
		GridView hotView = (GridView) findViewById(R.id.gridview);
		hotView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, hotKeys));
		hotView.setOnItemClickListener(keyClickListener);

		// The stored string starts with "&", so splitting gives an empty first piece, which is
		// skipped; for example "&pizza&tea" gives pizza and tea.
		for (String key : KeeperInfo.readSearchHot(this).split("&")) {
			if (!key.equals("")) {
				histories.add(key);
			}
		}
		ListView historyView = (ListView) findViewById(R.id.history_list);
		historyAdapter = new ArrayAdapter<String>(this,
				R.layout.history_list_item, R.id.history_name, histories);
		historyView.setAdapter(historyAdapter);
		historyView.setOnItemClickListener(keyClickListener);
	}

	private AdapterView.OnItemClickListener keyClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Serves both the grid and the history list, since both adapters hold plain strings.
			String key = (String) parent.getItemAtPosition(position);
			searchText.setText(key);
			search(key);
		}
	};

	public void doBack(View view) {
		finish();
	}

	public void doSearch(View view) {
		// Surrounding spaces are trimmed, so "  tea " is searched and saved as "tea".
		search(searchText.getText().toString().trim());
	}

	private void search(String keyword) {
		// An empty keyword reaches neither the history nor the server.
		if (keyword.equals("")) {
			Toast.makeText(this, "请输入搜索关键字！", 3000).show();
			return;
		}
		// History is saved before the request, so a keyword is kept even if the search fails.
		keepHistory(keyword);

		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		params.put("city_id", XiQintgApplication.cityId);
		// Only page 1 is ever requested here.
		params.put("p", "1");
		ApiAsyncTask.getObject(this, "搜索请求中...", true,
				HttpConstants.NEWSEARCH, params, new AjaxCallBack() {
					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							LogUtil.e("", "result is --------"
									+ result.getObj().toString());
							doResult(result.getObj().toString());
						} else {
							Toast.makeText(SearchNewActivity.this,
									result.getObj().toString(), 3000).show();
						}
					}
				});
	}

	/** 最近搜索的关键字放在最前，以“&”分隔保存 **/
	private void keepHistory(String keyword) {
		// Removing first moves a repeated keyword to the front instead of duplicating it; for
		// example [a,b,c] searched with b becomes [b,a,c].
		histories.remove(keyword);
		histories.add(0, keyword);
		// Drops the oldest entries from the end until at most MAX_HISTORY remain.
		while (histories.size() > MAX_HISTORY) {
			histories.remove(histories.size() - 1);
		}
		historyAdapter.notifyDataSetChanged();
		String msg = "";
		// Each entry is prefixed with "&", giving "&b&a&c", which is the format onCreate splits.
		for (int i = 0; i < histories.size(); i++) {
			msg = msg + "&" + histories.get(i);
		}
		KeeperInfo.keepSearchHot(this, msg);
	}

	private void doResult(String resultsString) {
		try {
			JSONObject jsonObject = new JSONObject(resultsString);
			// Cleared before parsing, so an error status shows the no-result view instead of old
			// results.
			results.clear();
			if (jsonObject.getString("status").equals("0")) {
				Toast.makeText(this, jsonObject.getString("info"), 3000).show();
			} else {
				JSONArray array = jsonObject.getJSONObject("data").getJSONArray(
						"list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					Merchant merchant = new Merchant();
					merchant.setId(object.getString("id"));
					merchant.setMerchantName(object.getString("name"));
					merchant.setImgUrl(object.getString("preview"));
					merchant.setMerchantAddress(object.getString("address"));
					List<String> phones = new ArrayList<String>();
					// Phones are read as in the merchant detail response, but deals here carry
					// only id, name, prices and buy count.
					JSONArray tels = object.getJSONArray("tels");
					for (int j = 0; j < tels.length(); j++) {
						phones.add(tels.get(j).toString());
					}
					merchant.setMerchantPhones(phones);

					List<Bulk> bulks = new ArrayList<Bulk>();
					JSONArray deals = object.getJSONArray("deals");
					for (int j = 0; j < deals.length(); j++) {
						JSONObject deal = deals.getJSONObject(j);
						Bulk bulk = new Bulk();
						bulk.setId(deal.getString("id"));
						bulk.setName(deal.getString("name"));
						bulk.setOrigin_price(deal.getString("origin_price"));
						bulk.setCurrent_price(deal.getString("current_price"));
						bulk.setBuy_count(deal.getString("buy_count"));
						bulks.add(bulk);
					}
					SearchResult searchResult = new SearchResult();
					searchResult.setMerchant(merchant);
					searchResult.setBulks(bulks);
					results.add(searchResult);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a JSON error, so the screen always switches to the result area; any
		// merchants parsed before the error are still shown.
		searchItem.setVisibility(View.GONE);
		resultLayout.setVisibility(View.VISIBLE);
		noResultLayout.setVisibility(results.size() == 0 ? View.VISIBLE
				: View.GONE);
		resultListView.setVisibility(results.size() == 0 ? View.GONE
				: View.VISIBLE);
		searchListAdapter.notifyDataSetChanged();
	}
}
