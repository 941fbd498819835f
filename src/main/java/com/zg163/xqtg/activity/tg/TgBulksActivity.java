/*
 * Shows a paged, filterable list of group-buy items loaded from the server, with a sliding panel
 * that offers category and subcategory, area, and rank filters. Each filter choice is written into
 * a slot of the askId array. getAllBulks turns the non-empty slots into request parameters, and
 * every filter change restarts at page 1. The response callback parses items into the shared bulks
 * list behind the adapter and updates the paging state. A zero status replaces the list with
 * either a notice page in a WebView or a message text. Filter data comes from
 * XiQintgApplication.data, which initValue reads unconditionally, so it must be loaded before
 * onCreate.
 */
package com.zg163.xqtg.activity.tg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.adapter.AreaLeftListAdapter;
import com.zg163.xqtg.adapter.CateLeftListAdapter;
import com.zg163.xqtg.adapter.CateRightListAdapter;
import com.zg163.xqtg.adapter.MainListAdapter;
import com.zg163.xqtg.adapter.RankLeftListAdapter;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.Area;
import com.zg163.xqtg.model.Bulk;
import com.zg163.xqtg.model.Cate;
import com.zg163.xqtg.model.Data;
import com.zg163.xqtg.model.Rank;
import com.zg163.xqtg.model.Type;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.utils.SaxBookParser;
import com.zg163.xqtg.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TgBulksActivity extends BaseActivity {
	// 团购节须知的链接
	private static final String URL = "http://forum.example/thread-3258087-1-1.html";
	// 团购列表
	private List<Bulk> bulks;
	/**
	 * Pull-to-refresh list whose refresh and load callbacks drive currentPage; its header row
	 * shifts item positions by one.
	 */
	private PullToRefreshListView bulkListView;
	private MainListAdapter mainListAdapter;
	private Data data;
	/**
	 * Overlay panel holding the filter lists. showPop makes it VISIBLE and closeAnimation sets it
	 * GONE once the slide ends; tapping it or pressing Back closes it.
	 */
	private View view1;
	/**
	 * Last tapped row in the category list; its background goes back to white on the next category
	 * tap.
	 */
	private View selectView;
	private TextView fenlei;
	private TextView diqu;
	private TextView paixu;
	// 弹出的列表
	private ListView leftList;
	private ListView rightList;
	/**
	 * Tag of the button whose panel is open, or "" when none is open; showPop compares against it
	 * to choose between opening, switching and closing.
	 */
	private String chooseTag = "";
	// 分类集合
	private List<Cate> cates;
	// 当前分类下的类型集合
	private List<Type> types;
	// 分类
	private CateLeftListAdapter cateLeftListAdapter;
	// 区域集合
	private List<Area> areas1;
	private List<Area> areas2;
	private List<Area> areas;
	private AreaLeftListAdapter areaLeftListAdapter;
	// 排序集合
	private List<Rank> ranks;
	private RankLeftListAdapter rankLeftListAdapter;
	// 查询的条件数组
	private String[] askId = new String[] { "", "", "", "", "", "" };
	private String showFenLei = "全部";
	/**
	 * Category id passed in the Intent; 0 means no preset category.
	 */
	private int showCateNum = 0;
	public static String CATE = "cate";
	// 显示类型
	private int showTypeNum = 0;
	public static String TYPE = "type";
	// 记录查询的条件
	private int fenLeiNum = 0;
	/**
	 * Category index highlighted in the left list; it only becomes fenLeiNum when a type is picked
	 * on the right.
	 */
	private int fenLeiTypeNum = 0;
	/**
	 * Selected row positions in the area and rank lists, restored when those panels reopen.
	 */
	private int diQuNum = 0;
	private int paiXuNum = 0;
	public static String ISFIRST = "is_first";
	private boolean isFirst;
	// 下拉刷新，上拉加载
	private int totalPage;
	private boolean hasMore = true;
	private boolean isRefresh;
	/**
	 * Overwritten by the page number the server returns in doResult, so it follows the server
	 * rather than only local increments.
	 */
	private int currentPage = 1;
	// 显示团购提示文字
	private TextView showMessage;
	// 解析数据
	private SaxBookParser parser;
	// 网络加载
	private WebView webView;
	// 返回
	private ImageButton backButton;
	// 显示标题
	private TextView showTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bulks);
		bulkListView = (PullToRefreshListView) findViewById(R.id.bulk_list1);
		leftList = (ListView) findViewById(R.id.cate);
		rightList = (ListView) findViewById(R.id.cate_item);
		fenlei = (TextView) findViewById(R.id.fenlei);
		diqu = (TextView) findViewById(R.id.diqu);
		paixu = (TextView) findViewById(R.id.paixu);
		showMessage = (TextView) findViewById(R.id.message_layout);
		webView = (WebView) findViewById(R.id.webview_tg);
		backButton = (ImageButton) findViewById(R.id.back);
		showTitle = (TextView) findViewById(R.id.show_title);
		// Both extras default to 0, which leaves their filter slots empty.
		showCateNum = getIntent().getIntExtra(CATE, 0);
		showTypeNum = getIntent().getIntExtra(TYPE, 0);
		// 判断是否是第一次
		isFirst = getIntent().getBooleanExtra(ISFIRST, false);
		if (isFirst) {
			backButton.setVisibility(View.INVISIBLE);
		}
		// Finds the index of the preset category id in cates. If nothing matches, fenLeiNum stays
		// 0 and showFenLei is left holding the last category's name.
		if (showCateNum != 0) {
			askId[0] = String.valueOf(showCateNum);
			for (int i = 0; i < XiQintgApplication.data.getCates().size(); i++) {
				Cate cate = XiQintgApplication.data.getCates().get(i);
				showFenLei = cate.getName();
				LogUtil.e("", "showCateNum is ---------" + showCateNum);
				LogUtil.e("", "cate name is ---------" + cate.getName());
				if (cate.getId().equals("" + showCateNum)) {
					fenLeiNum = i;
					break;
				}

			}
		}
		if (showTypeNum != 0) {
			askId[1] = String.valueOf(showTypeNum);
		}
		// The request starts before initValue and initView run, but its callback uses bulks and
		// mainListAdapter, which initView creates.
		getAllBulks(askId, true);
		data = XiQintgApplication.data;
		initValue();
		initView();

	}

	/**
	 *  初始化界面
	 */
	private void initView() {
		// Keeps the adapter bound to one list instance; the callback clears and refills this same
		// list instead of replacing it.
		if (bulks == null) {
			bulks = new ArrayList<Bulk>();
		}
		mainListAdapter = new MainListAdapter(TgBulksActivity.this, bulks);
		bulkListView.setAdapter(mainListAdapter);
		bulkListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 列表有头部，位置需减一
						Bulk bulk = bulks.get(position - 1);
						Intent intent = new Intent();
						intent.setClass(TgBulksActivity.this,
								BulkDetailActivity.class);
						intent.putExtra(BulkDetailActivity.BULKNAME,
								bulk.getId());
						startActivity(intent);
					}
				});
		bulkListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			// 下拉刷新
			@Override
			public void onRefresh() {
				// Pull-down always reloads page 1 without the loading dialog; with currentPage at
				// 1, the callback replaces the list instead of appending.
				currentPage = 1;
				askId[5] = String.valueOf(currentPage);
				getAllBulks(askId, false);
			}
		});
		bulkListView.setOnLoadListener(new PullToRefreshListView.OnLoadListener() {
			// 上拉加载
			@Override
			public void onLoad() {
				// Requests the next page, e.g. from 2 to 3; the callback appends page 3's items to
				// the existing ones.
				currentPage += 1;
				askId[5] = String.valueOf(currentPage);
				getAllBulks(askId, false);
			}
		});
		view1 = findViewById(R.id.view);
		view1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the visible overlay dismisses the panel the same way Back does.
				if (view1.getVisibility() == View.VISIBLE) {
					closeAnimation();
				}
			}
		});
		// cates must not be empty, because fenLeiNum (0 at minimum) indexes it directly.
		fenlei.setText(cates.get(fenLeiNum).getName());
		if (isFirst) {
			showTitle.setText(cates.get(fenLeiNum).getName());
		}
	}

	/**
	 * 初始化数据
	 */
	private void initValue() {
		cates = data.getCates();
		areas = new ArrayList<Area>();
		areas1 = data.getAreas();
		areas2 = data.getAreas2();
		ranks = data.getRanks();
		// cityId "15" selects the first area list and any other city the second; the list built
		// one line earlier is always replaced.
		if (XiQintgApplication.cityId.equals("15")) {
			areas = areas1;
		} else {
			areas = areas2;
		}
	}
	
	

	/**
	 * 查询
	 * 
	 * @param view
	 */
	public void doSearch(View view) {
		Intent intent = new Intent();
		intent.setClass(this, SearchNewActivity.class);
		startActivity(intent);
	}

	private void queryMerchantData(boolean isRefresh) {

	}

	/**
	 * 显示筛选弹窗
	 * 
	 * @param view
	 */
	public void showPopWindow(View view) {
		// showCheck switches the button highlight first; showPop then opens, switches or closes
		// the panel.
		showCheck((TextView) view);
		showPop(view);
	}

	/**
	 * 弹出方法
	 * 
	 * @param view
	 *            按钮
	 */
	private void showPop(View view) {
		String tag = (String) view.getTag();
		// A tap on a different button, or on any button while nothing is open, shows that button's
		// list. A second tap on the same button closes the panel. Example: tapping area while cate
		// is open sets chooseTag to "area", skips the slide because view1 is already visible, and
		// only swaps the list contents.
		if (chooseTag.equals("") || !chooseTag.equals(tag)) {
			chooseTag = tag;
			if (view1.getVisibility() == View.GONE) {
				view1.setVisibility(View.VISIBLE);
				// Slides the panel from one full height above its place down to its place over 200
				// ms.
				Animation mShowAction = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1,
						Animation.RELATIVE_TO_SELF, 0.0f);
				mShowAction.setDuration(200);
				AnimationSet anSet = new AnimationSet(false);
				anSet.addAnimation(mShowAction);
				view1.startAnimation(anSet);
			}
			showList(view);
		} else {
			closeAnimation();
		}
	}

	/**
	 * 展示列表
	 * 
	 * @param view
	 *            按钮
	 */
	private void showList(View view) {
		String tag = (String) view.getTag();
		// Tag "cate" uses both columns; "area" and any other tag (rank) use only the left column.
		if (tag.equals("cate")) {
			leftList.setVisibility(View.VISIBLE);
			rightList.setVisibility(View.VISIBLE);
			// 分类
			types = cates.get(fenLeiNum).getTypes();

			if (types == null) {
				types = new ArrayList<Type>();
			}
			cateLeftListAdapter = new CateLeftListAdapter(this, cates);
			leftList.setAdapter(cateLeftListAdapter);
			leftList.setSelection(fenLeiNum);
			cateLeftListAdapter.setPos(fenLeiNum);
			cateRightListAdapter = new CateRightListAdapter(this, types);
			rightList.setAdapter(cateRightListAdapter);
			// 设置监听器
			leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					LogUtil.e("", "position is ==========" + position);
					LogUtil.e("", "fenleiTypeNum is ==========" + fenLeiTypeNum);
					LogUtil.e("", "fenleiNum is ==========" + fenLeiNum);
					for (int i = 0; i < parent.getChildCount(); i++) {
						LogUtil.e("",
								"arg0 is ============" + i
										+ parent.getChildAt(i).getTag()
												.toString());
					}

					// getChildAt counts only the rows currently laid out, from the first visible
					// one. The bound check keeps the index inside those children before the old
					// highlight is cleared.
					int oldChild = fenLeiNum - parent.getFirstVisiblePosition();
					if (oldChild >= 0 && oldChild <= parent.getChildCount() - 1
							&& position != fenLeiNum) {
						parent.getChildAt(oldChild).setBackgroundResource(
								R.color.white);
					}
					if (selectView != null) {
						selectView.setBackgroundColor(Color.WHITE);
					}
					Cate cate = cates.get(position);
					// Category id "0" is the catch-all entry, so it clears the filter instead of
					// sending "0".
					if (!cate.getId().equals("0")) {
						askId[0] = cate.getId();
					} else {
						askId[0] = "";
					}
					// A left-column tap only changes the highlight and the right column; no
					// request is sent until a type is chosen.
					selectView = view;
					cateLeftListAdapter.setPos(position);
					view.setBackgroundColor(Color.parseColor("#f4f4f4"));
					fenLeiTypeNum = position;
					showFenLei = cate.getName();
					cateRightListAdapter = new CateRightListAdapter(
							TgBulksActivity.this, cate.getTypes());
					rightList.setAdapter(cateRightListAdapter);
					cateLeftListAdapter.notifyDataSetChanged();
				}
			});
			// 点击监听
			rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					closeAnimation();
					// 筛选条件改变后从第1页开始
					currentPage = 1;
					askId[5] = "1";
					List<Type> listType = cateRightListAdapter.getTypes();
					String tName = listType.get(position).getName();
					String tId = listType.get(position).getId();
					// A blank or "全部" type shows the category name on the button, so the label
					// stays meaningful when no subtype filter applies.
					if (tName == null || tName.equals("")
							|| tName.equals("全部")) {
						tName = showFenLei;
						fenlei.setText(tName);
					} else {
						fenlei.setText(tName);
					}
					if (tId == null || tId.equals("")) {
						tId = "0";
					}
					// Picking a type confirms the highlighted category, so reopening the panel
					// restores this category.
					fenLeiNum = fenLeiTypeNum;
					if (!tId.equals("0")) {
						askId[1] = tId;
					} else {
						askId[1] = "";
					}
					getAllBulks(askId, true);
				}
			});
		} else {
			// The listener below checks tag again to decide whether the tapped row is an area or a
			// rank.
			if (tag.equals("area")) {
				areaLeftListAdapter = new AreaLeftListAdapter(this, areas);
				leftList.setAdapter(areaLeftListAdapter);
				leftList.setSelection(diQuNum);
				areaLeftListAdapter.setPos(diQuNum);
			} else {
				rankLeftListAdapter = new RankLeftListAdapter(this, ranks);
				leftList.setAdapter(rankLeftListAdapter);
				leftList.setSelection(paiXuNum);
				rankLeftListAdapter.setPos(paiXuNum);
			}
			leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					closeAnimation();
					currentPage = 1;
					askId[5] = "1";
					if (tag.equals("area")) {
						diqu.setText(areas.get(position).getName());
						diQuNum = position;
						if (!areas.get(position).getId().equals("0")) {
							askId[2] = areas.get(position).getId();
						} else {
							askId[2] = "";
						}
						getAllBulks(askId, true);
					} else {
						paixu.setText(ranks.get(position).getName());
						paiXuNum = position;
						if (!ranks.get(position).getId().equals("0")) {
							askId[3] = ranks.get(position).getId();
						} else {
							askId[3] = "";
						}
						// The sort value is always taken from the rank, even when its id is "0"
						// and askId[3] is cleared.
						askId[4] = ranks.get(position).getSort();
						getAllBulks(askId, true);
					}

				}
			});
			// Area and rank lists are single-level, so the right column is hidden.
			rightList.setVisibility(View.GONE);
		}
	}

	/**
	 * 关闭动画
	 */
	private void closeAnimation() {
		// Slides the panel from its place up by its own height. The view only becomes GONE when
		// the animation ends, so it stays drawn during the slide.
		Animation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1);
		mHiddenAction.setDuration(200);
		AnimationSet anSet = new AnimationSet(false);
		anSet.addAnimation(mHiddenAction);
		view1.startAnimation(anSet);
		mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view1.setVisibility(View.GONE);
			}
		});
		// The button labels and chooseTag are reset at once, not after the animation, so the next
		// tap on any button reopens a panel.
		chooseTag = "";
		resetTextview();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the panel is open, Back closes it and consumes the key instead of leaving the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& view1.getVisibility() == View.VISIBLE) {
			closeAnimation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private CateRightListAdapter cateRightListAdapter;

	/**
	 * 根据查询的条件 查询Bulk
	 * 
	 * @param askStrings
	 *            查询的条件
	 * @param isLoad
	 *            是否显示加载提示
	 */
	private void getAllBulks(String[] askStrings, boolean isLoad) {
		// Only non-empty slots become parameters, so an empty slot means that filter is not
		// applied.
		Map<String, String> params = new HashMap<String, String>();
		if (!askStrings[0].equals(""))
			params.put("id", askStrings[0]);// cate_id
		if (!askStrings[1].equals(""))
			params.put("tid", askStrings[1]);// sub_cate_id
		if (!askStrings[2].equals(""))
			params.put("qid", askStrings[2]);// 区
		if (!askStrings[3].equals(""))
			params.put("key", askStrings[3]);
		if (!askStrings[4].equals(""))
			params.put("sort", askStrings[4]);// 排序
		if (!askStrings[5].equals(""))
			params.put("p", askStrings[5]);// 当前页码

		// City and coordinates are sent with every request, whatever the filters.
		params.put("city_id", XiQintgApplication.cityId);// 城市ID
		params.put("lng", "" + XiQintgApplication.longitude);// 经度
		params.put("lat", "" + XiQintgApplication.latituede);// 纬度
		ApiAsyncTask.getObject(TgBulksActivity.this, "数据加载中...", isLoad,
				HttpConstants.ALLBULKS, params, new AjaxCallBack() {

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
								// With status "0", no list is shown. Category "41" opened from
								// inside the app shows the notice page; every other case shows the
								// message text.
								if (jsonObject.getString("status").equals("0")) {
									if (askId[0].equals("41") && !isFirst) {
										showWebView();
									} else {
										showMessage();
									}
								} else {
									showListView();
									List<Bulk> listBulks = doResult(jsonObject);
									// Page 1 replaces the list and later pages append. currentPage
									// has just been set from the server's page by doResult.
									if (currentPage == 1)
										bulks.clear();
									bulks.addAll(listBulks);
									mainListAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						} else {
							Toast.makeText(TgBulksActivity.this,
									result.getObj().toString(), 3000).show();
						}
						// Runs after every response, including failures and zero status, so the
						// refresh and load indicators always stop.
						bulkListView.onRefreshComplete();
						// Example: page 3 of 3 sets hasMore false and stops further loading; page
						// 2 of 3 keeps it true.
						if (currentPage == totalPage)
							hasMore = false;
						else
							hasMore = true;
						bulkListView.onLoadComplete(hasMore);
					}

				});
	}

	// 显示信息
	private void showMessage() {
		hideWebView();
		showMessage.setVisibility(View.VISIBLE);
		bulkListView.setVisibility(View.INVISIBLE);
	}

	// 显示列表
	private void showListView() {
		hideWebView();
		showMessage.setVisibility(View.GONE);
		bulkListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 解析结果
	 * 
	 * @param jsonObject
	 *            结果
	 * @return Bulk集合
	 */
	private List<Bulk> doResult(JSONObject jsonObject) {
		List<Bulk> listBulks = new ArrayList<Bulk>();
		try {
			// Expects data.list as an array of items plus data.page and data.totalPages. A missing
			// key throws JSONException, which is caught here: items parsed so far are still
			// returned, and the paging values keep their old values.
			JSONObject object1 = jsonObject.getJSONObject("data");
			JSONArray array = object1.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				Bulk bulk = new Bulk();
				JSONObject object = (JSONObject) array.get(i);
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
			currentPage = Integer.valueOf(object1.getString("page"));// 当前页
			totalPage = Integer.valueOf(object1.getString("totalPages"));// 总页数
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listBulks;
	}

	// 点击效果
	private void showCheck(TextView myTextview) {
		// setCompoundDrawables draws nothing for a drawable without bounds, so each icon gets
		// bounds at its own minimum size.
		Drawable drawable = getResources().getDrawable(R.drawable.jiatou_xia);
		Drawable drawable0 = getResources().getDrawable(R.drawable.shang);
		Drawable drawable1 = getResources().getDrawable(R.drawable.all_donw);
		Drawable drawable2 = getResources().getDrawable(R.drawable.all);
		Drawable drawable3 = getResources().getDrawable(R.drawable.dingwei);
		Drawable drawable4 = getResources().getDrawable(R.drawable.dingwei_down);
		Drawable drawable5 = getResources().getDrawable(R.drawable.paixu);
		Drawable drawable6 = getResources().getDrawable(R.drawable.paixu_down);

		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		drawable0.setBounds(0, 0, drawable0.getMinimumWidth(),
				drawable0.getMinimumHeight());
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
		drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
				drawable3.getMinimumHeight());
		drawable4.setBounds(0, 0, drawable4.getMinimumWidth(),
				drawable4.getMinimumHeight());
		drawable5.setBounds(0, 0, drawable5.getMinimumWidth(),
				drawable5.getMinimumHeight());
		drawable6.setBounds(0, 0, drawable6.getMinimumWidth(),
				drawable6.getMinimumHeight());
		switch (myTextview.getId()) {
		case R.id.fenlei:
			// The blue text colour marks the active button. Tapping it again resets all three;
			// otherwise the tapped button gets the blue text and its down-state icons, and the
			// other two get their plain icons.
			if (fenlei.getCurrentTextColor() == Color.parseColor("#42b9e5")) {
				resetTextview();
			} else {
				fenlei.setTextColor(Color.parseColor("#42b9e5"));
				myTextview.setCompoundDrawables(drawable1, null, drawable, null);
				diqu.setTextColor(Color.BLACK);
				diqu.setCompoundDrawables(drawable3, null, drawable0, null);
				paixu.setTextColor(Color.BLACK);
				paixu.setCompoundDrawables(drawable5, null, drawable0, null);
			}
			break;
		case R.id.diqu:
			if (diqu.getCurrentTextColor() == Color.parseColor("#42b9e5")) {
				resetTextview();
			} else {
				fenlei.setTextColor(Color.BLACK);
				fenlei.setCompoundDrawables(drawable2, null, drawable0, null);
				diqu.setTextColor(Color.parseColor("#42b9e5"));
				myTextview.setCompoundDrawables(drawable4, null, drawable, null);
				paixu.setTextColor(Color.BLACK);
				paixu.setCompoundDrawables(drawable5, null, drawable0, null);
			}
			break;
		case R.id.paixu:
			if (paixu.getCurrentTextColor() == Color.parseColor("#42b9e5")) {
				resetTextview();
			} else {
				fenlei.setTextColor(Color.BLACK);
				fenlei.setCompoundDrawables(drawable2, null, drawable0, null);
				diqu.setTextColor(Color.BLACK);
				diqu.setCompoundDrawables(drawable3, null, drawable0, null);
				paixu.setTextColor(Color.parseColor("#42b9e5"));
				myTextview.setCompoundDrawables(drawable6, null, drawable, null);
			}
			break;
		default:
			break;
		}
	}

	private void resetTextview() {
		// Puts all three filter buttons back to black text with their default icons.
		Drawable drawable0 = getResources().getDrawable(R.drawable.shang);
		Drawable drawable1 = getResources().getDrawable(R.drawable.all);
		Drawable drawable2 = getResources().getDrawable(R.drawable.dingwei);
		Drawable drawable3 = getResources().getDrawable(R.drawable.paixu);
		drawable0.setBounds(0, 0, drawable0.getMinimumWidth(),
				drawable0.getMinimumHeight());
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
		drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
				drawable3.getMinimumHeight());
		fenlei.setTextColor(Color.BLACK);
		fenlei.setCompoundDrawables(drawable1, null, drawable0, null);
		diqu.setTextColor(Color.BLACK);
		diqu.setCompoundDrawables(drawable2, null, drawable0, null);
		paixu.setTextColor(Color.BLACK);
		paixu.setCompoundDrawables(drawable3, null, drawable0, null);
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void doBack(View view) {
		finish();
	}

	/**
	 * 在WebView中显示须知页面
	 */
	private void showWebView() {
		// The notice page takes the list's place: the search button is hidden and the title
		// changes until hideWebView restores them.
		findViewById(R.id.tg_search).setVisibility(View.GONE);
		showTitle.setText("团购节须知");
		webView.loadUrl(URL);
		webView.setVisibility(View.VISIBLE);
		// Loading every clicked link into this same WebView keeps navigation inside the screen
		// instead of handing the link to another app.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * 离开须知页面，恢复搜索按钮和标题
	 */
	private void hideWebView() {
		// Checks visibility so the title and search button are only restored after the notice page
		// was actually shown; showMessage and showListView both call this first.
		if (webView.getVisibility() == View.VISIBLE) {
			webView.setVisibility(View.GONE);
			findViewById(R.id.tg_search).setVisibility(View.VISIBLE);
			showTitle.setText("团购");
		}
	}

}
