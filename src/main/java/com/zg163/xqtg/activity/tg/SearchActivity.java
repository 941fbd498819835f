/*
 * Lets the user search either deals (type 0) or merchants (type 1) by keyword, with the kind
 * chosen by the SEARCHTAG intent extra or the dropdown. Every path that searches ends in the
 * private doSearch, which posts keyword, page and city id to one of two endpoints: the search
 * button, a hot tag, switching kind, pull-to-refresh and load-more. Its callback parses the JSON
 * into Bulk or Merchant objects and overwrites currentPage and totalPage from the response. It
 * then replaces or appends to the list behind the current adapter. initListView must run before
 * any search so that the adapter and backing list for the active type exist.
 */
package com.zg163.xqtg.activity.tg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.activity.merchants.MerchantDetailActivity;
import com.zg163.xqtg.adapter.MainListAdapter;
import com.zg163.xqtg.adapter.MerchantListAdapter;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.Bulk;
import com.zg163.xqtg.model.Merchant;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity {

	/**
	 * SEARCHTAG 0为商品，1为商家
	 */
	public static String SEARCHTAG = "search_tag";
	/**
	 * 搜索类型 TAB
	 */
	private int type = 0;
	/**
	 * 输入框
	 */
	private EditText searchText;
	/**
	 * 共用的搜索layout
	 */
	private LinearLayout searchShow;
	/**
	 * 搜索的标签
	 */
	private TextView searchItem;
	/**
	 * Shared by both kinds; initListView swaps its adapter and all three listeners whenever the
	 * type changes.
	 */
	private PullToRefreshListView searchListView;
	private MainListAdapter mainListAdapter;
	private MerchantListAdapter merchantListAdapter;
	/**
	 * 搜索到的商品
	 */
	private List<Bulk> bulks;
	/**
	 * Backing list for MerchantListAdapter, created once and reused, so merchants loaded earlier
	 * stay until the next page-1 result clears them.
	 */
	private List<Merchant> merchants;
	/**
	 * 搜索结果的容器
	 */
	private LinearLayout resultLayout;
	private LinearLayout hot_view_bulk;
	private LinearLayout hot_view_merchant;
	/**
	 * Passed to onLoadComplete after every response to tell the list whether load-more may fire
	 * again.
	 */
	private boolean hasMore = true;
	/**
	 * 1-based page of the last request; load-more increments it before requesting, and parsing a
	 * response overwrites it with the server's page.
	 */
	private int currentPage = 1;
	/**
	 * Server-reported page count; stays 0 until a response parses, so currentPage == totalPage is
	 * false until then.
	 */
	private int totalPage;
	/**
	 * 存储搜索的关键字
	 */
	private String keyWord = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// Defaults to the deal search when the extra is absent.
		type = getIntent().getIntExtra(SEARCHTAG, 0);

		searchText = (EditText) findViewById(R.id.search_text);
		searchShow = (LinearLayout) findViewById(R.id.search_show);
		searchItem = (TextView) findViewById(R.id.search_item);
		searchListView = (PullToRefreshListView) findViewById(R.id.search_result_list);
		resultLayout = (LinearLayout) findViewById(R.id.result_layout);
		hot_view_bulk = (LinearLayout) findViewById(R.id.hot_view_bulk);
		hot_view_merchant = (LinearLayout) findViewById(R.id.hot_view_merchant);

		// Binds the adapter before any search can run, so the callback always finds a non-null
		// list and adapter for this type.
		initListView(type);

		if (type == 0) {
			searchItem.setText("商品");
			hot_view_bulk.setVisibility(View.VISIBLE);
			hot_view_merchant.setVisibility(View.GONE);
		} else {
			searchItem.setText("商家");
			hot_view_merchant.setVisibility(View.VISIBLE);
			hot_view_bulk.setVisibility(View.GONE);
		}

		// Returning false leaves the touch unconsumed, so hot tags inside still get their clicks
		// while the dropdown closes.
		hot_view_bulk.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (searchShow.getVisibility() == View.VISIBLE) {
					searchShow.setVisibility(View.GONE);
				}
				return false;
			}
		});

		hot_view_merchant.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (searchShow.getVisibility() == View.VISIBLE) {
					searchShow.setVisibility(View.GONE);
				}
				return false;
			}
		});

		// Shows the keyboard once, 500 ms after creation; the task cancels its own timer so the
		// timer thread ends after that single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) searchText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(searchText, 0);
				timer.cancel();
			}
		}, 500);

	}

	/**
	 * 返回上一页
	 * 
	 * @param view
	 */
	public void doBack(View view) {
		finish();
	}

	/**
	 * 进行搜索
	 * 
	 * @param view
	 */
	public void doSearch(View view) {
		if (searchShow.getVisibility() == View.VISIBLE) {
			searchShow.setVisibility(View.GONE);
		}

		keyWord = searchText.getText().toString();

		// An empty keyword sends nothing and leaves the list and hot views as they are.
		if (!keyWord.equals("")) {
			if (type == 0) {
				// A new search always asks for page 1 with the progress dialog shown.
				doSearch(keyWord, "1", true, false);
			} else {
				doSearch(keyWord, "1", true, true);
			}
		}
	}

	/**
	 * 初始化ListView
	 * 
	 * @param type
	 */
	private void initListView(int type) {
		// Each call builds a fresh adapter over the existing list, so switching kind back and
		// forth keeps each kind's loaded items.
		if (type == 0) {
			if (bulks == null) {
				bulks = new ArrayList<Bulk>();
			}

			mainListAdapter = new MainListAdapter(this, bulks);
			searchListView.setAdapter(mainListAdapter);
			searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Row 0 is not mapped to an element, so position 1 opens bulks.get(0).
					Bulk bulk = bulks.get(position - 1);
					Intent intent = new Intent();
					intent.setClass(SearchActivity.this,
							BulkDetailActivity.class);
					// Only the id is passed; the detail screen has to load the rest itself.
					intent.putExtra(BulkDetailActivity.BULKNAME, bulk.getId());
					startActivity(intent);
				}
			});

			searchListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// Refresh restarts at page 1 without the progress dialog, and the page-1
					// result replaces the list.
					currentPage = 1;
					doSearch(keyWord, "" + currentPage, false, false);
				}
			});

			searchListView.setOnLoadListener(new PullToRefreshListView.OnLoadListener() {

				@Override
				public void onLoad() {
					// Incremented before the request; the response then sets currentPage to the
					// page the server actually returned.
					++currentPage;
					doSearch(keyWord, "" + currentPage, false, false);
				}
			});

		} else {
			if (merchants == null) {
				merchants = new ArrayList<Merchant>();
			}
			merchantListAdapter = new MerchantListAdapter(this, merchants);

			searchListView.setAdapter(merchantListAdapter);
			searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Merchant merchant = merchants.get(position - 1);
					Intent intent = new Intent();
					intent.setClass(SearchActivity.this,
							MerchantDetailActivity.class);
					Bundle bundle = new Bundle();
					// Unlike deals, the whole Merchant object is passed serialized, so the detail
					// screen gets it without another request.
					bundle.putSerializable(MerchantDetailActivity.MERCHANTDEL,
							merchant);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			searchListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					currentPage = 1;
					doSearch(keyWord, "" + currentPage, false, true);
				}
			});

			searchListView.setOnLoadListener(new PullToRefreshListView.OnLoadListener() {

				@Override
				public void onLoad() {
					++currentPage;
					doSearch(keyWord, "" + currentPage, false, true);
				}
			});

		}

	}

	/**
	 * 展示搜索可选择的layout
	 * 
	 * @param view
	 */
	public void showSearchView(View view) {
		// Toggles the kind dropdown that several other handlers close.
		if (searchShow.getVisibility() == View.VISIBLE) {
			searchShow.setVisibility(View.GONE);
		} else {
			searchShow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置搜索内容
	 * 
	 * @param view
	 */
	public void show(View view) {
		keyWord = searchText.getText().toString();
		LogUtil.e("", "keyword is -----------" + keyWord);
		// The view tag must be the string "0" or "1"; a non-numeric tag makes Integer.valueOf
		// throw NumberFormatException.
		type = Integer.valueOf((String) view.getTag());
		searchItem.setText(((TextView) view).getText().toString());
		searchShow.setVisibility(View.GONE);

		// Rebinds the list to the new kind before searching, so results land in the matching
		// adapter.
		initListView(type);
		if (!keyWord.equals("")) {
			if (type == 0) {
				doSearch(keyWord, "1", true, false);
			} else {
				doSearch(keyWord, "1", true, true);
			}
		} else {
			// 把展示的结果隐蔽
			resultLayout.setVisibility(View.GONE);
			if (type == 0) {
				hot_view_bulk.setVisibility(View.VISIBLE);
				hot_view_merchant.setVisibility(View.GONE);
			} else {
				hot_view_merchant.setVisibility(View.VISIBLE);
				hot_view_bulk.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 对热门标签进行搜索
	 * 
	 * @param view
	 */
	public void searchHot(View view) {
		if (searchShow.getVisibility() == View.VISIBLE) {
			searchShow.setVisibility(View.GONE);
		}
		// The tag is only logged; the search uses the tag's visible text.
		String idString = (String) view.getTag();

		// Replaces the typed keyword, so later refresh and load-more pages continue this hot-tag
		// search.
		keyWord = ((TextView) view).getText().toString();
		LogUtil.e("", "tag is ----------" + idString);

		if (type == 0) {
			doSearch(keyWord, "1", true, false);
		} else {
			doSearch(keyWord, "1", true, true);
		}
	}

	/**
	 * 发起搜索的请求
	 * 
	 * @param keywords
	 * @param page
	 * @param isShow
	 * @param isMerchant
	 */
	private void doSearch(String keywords, String page, boolean isShow,
			final boolean isMerchant) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", keywords);
		params.put("p", page);
		// Every search is scoped to the city held in the application class.
		params.put("city_id", XiQintgApplication.cityId);

		String url;
		if (isMerchant) {
			url = HttpConstants.BSEARCH;
		} else {
			url = HttpConstants.DSEARCH;
		}
		// isShow decides whether a progress dialog with this message appears; refresh and
		// load-more pass false.
		ApiAsyncTask.getObject(this, "搜索请求中...", isShow, url, params,
				new AjaxCallBack() {
					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							LogUtil.e("",
									"result is --------"
											+ result.getObj().toString());

							String resultsString = result.getObj().toString();
							try {
								JSONObject jsonObject = new JSONObject(
										resultsString);
								// A status of "0" is a failure whose message is in info; any other
								// status is treated as results.
								if (jsonObject.getString("status").equals("0")) {
									Toast.makeText(SearchActivity.this,
											jsonObject.getString("info"), 3000)
											.show();
								} else {
									resultLayout.setVisibility(View.VISIBLE);
									if (isMerchant){
										// Parsing runs first because it overwrites currentPage;
										// the page-1 check then uses the server's page. For
										// example, load-more requests page 2, the reply says page
										// 2, and the items are appended.
										List<Merchant> listMerchants = doMerchantResult(jsonObject);
										if (currentPage == 1) {
											merchants.clear();
										}
										merchants.addAll(listMerchants);
										merchantListAdapter.notifyDataSetChanged();
									} else {
										List<Bulk> listBulks = doBulkResult(jsonObject);
										if (currentPage == 1) {
											bulks.clear();
										}
										bulks.addAll(listBulks);
										mainListAdapter.notifyDataSetChanged();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(SearchActivity.this,
									result.getObj().toString(), 3000).show();
						}

						// Runs on success and failure alike, so the refresh and load indicators
						// always stop.
						searchListView.onRefreshComplete();
						// Example: a reply for page 3 of 3 sets hasMore false; page 1 of 3 sets it
						// true.
						if (currentPage == totalPage) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						searchListView.onLoadComplete(hasMore);
					}
				});
	}

	/**
	 * 解析返回的商家信息JSON串
	 * 
	 * @param jsonObject
	 * @return
	 */
	private List<Merchant> doMerchantResult(JSONObject jsonObject) {
		// This local list shadows the merchants field; the caller merges it into the field.
		List<Merchant> merchants = new ArrayList<Merchant>();
		try {
			JSONObject infoObject = jsonObject.getJSONObject("data");
			JSONArray jsonArray = infoObject.getJSONArray("list");
			// A missing key throws JSONException, which is caught below, so the items parsed so
			// far are returned and the page counts are left unchanged.
			for (int i = 0; i < jsonArray.length(); i++) {
				Merchant merchant = new Merchant();
				JSONObject object = (JSONObject) jsonArray.get(i);
				merchant.setId(object.getString("id"));
				merchant.setImgUrl(object.getString("preview"));
				merchant.setMerchantAddress(object.getString("address"));
				merchant.setMerchantName(object.getString("name"));
				merchant.setMerchantPhones(getPhones(object
						.getJSONArray("tels")));
				merchants.add(merchant);
			}

			// Integer.valueOf throws NumberFormatException on a non-numeric page string, and the
			// catch below does not handle it.
			currentPage = Integer.valueOf(infoObject.getString("page"));
			totalPage = Integer.valueOf(infoObject.getString("totalPages"));

			return merchants;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return merchants;
	}

	/**
	 * 解析商家的号码
	 * 
	 * @param jsonArray
	 * @return
	 */
	private List<String> getPhones(JSONArray jsonArray) {
		// Any exception stops the loop, and only the numbers gathered before it are returned.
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

	/**
	 * 从JSON串获取bulk
	 * 
	 * @param jsonObject
	 * @return
	 */
	private List<Bulk> doBulkResult(JSONObject jsonObject) {
		// Follows the same parse, catch and page-update order as doMerchantResult, with deal
		// fields in place of merchant fields.
		List<Bulk> listBulks = new ArrayList<Bulk>();

		try {
			JSONObject infoObject = jsonObject.getJSONObject("data");
			JSONArray jsonArray = infoObject.getJSONArray("list");

			for (int i = 0; i < jsonArray.length(); i++) {
				Bulk bulk = new Bulk();
				JSONObject object = (JSONObject) jsonArray.get(i);
				bulk.setId(object.getString("id"));
				bulk.setName(object.getString("name"));
				bulk.setSub_name(object.getString("sub_name"));
				bulk.setImg(object.getString("icon"));
				bulk.setBrief(object.getString("brief"));
				bulk.setOrigin_price(object.getString("origin_price"));
				bulk.setCurrent_price(object.getString("current_price"));
				bulk.setBuy_count(object.getString("buy_count"));
				listBulks.add(bulk);
			}

			// Only reached when every item parsed, so a malformed item leaves currentPage as the
			// request set it.
			currentPage = Integer.valueOf(infoObject.getString("page"));
			totalPage = Integer.valueOf(infoObject.getString("totalPages"));

			return listBulks;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return listBulks;
	}

}
