/*
 * Runs the group-buy home screen. onCreate starts async requests for banner adverts, hot deals,
 * hot search keywords and categories for the current city. Each callback either fills shared state
 * on XiQintgApplication or rebuilds part of the layout. Adverts become one ImageView page each in
 * a ViewPager, with one dot per page. Auto-scroll is a loop: sendAutoScrollMsg posts a delayed
 * message, myHandler moves the pager, and the resulting onPageSelected posts the next message.
 * Choosing a city rewrites the shared cityId, persists it and reloads the city-specific data.
 */
package com.zg163.xqtg.activity.tg;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.zg163.xqtg.R;
import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.Advers;
import com.zg163.xqtg.model.Area;
import com.zg163.xqtg.model.Bulk;
import com.zg163.xqtg.model.Cate;
import com.zg163.xqtg.model.Rank;
import com.zg163.xqtg.model.Type;
import com.zg163.xqtg.utils.ImageLoadUtil;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.utils.UpdateAppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TgActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Assigned only in initViews, which getAdvers calls before the first auto-scroll message is
	 * posted, so myHandler never sees it unset.
	 */
	private ViewPager vp;
	private MainViewPagerAdapter vpAdapter;
	/**
	 * One page view per XiQintgApplication.adversList entry, in the same order, so index i in both
	 * lists refers to the same advert.
	 */
	private List<View> views;
	/**
	 * Index of the dot currently shown as selected; initDots resets it to 0 and setCurrentDot
	 * moves it.
	 */
	private int currentIndex;
	private ImageView[] dots; // 小圆点数组
	/**
	 * Read only in onPageSelected, where it is checked for null; the pager pages themselves come
	 * from the downloaded adverts.
	 */
	private int[] urls = new int[] { R.drawable.baner, R.drawable.baner1,
			R.drawable.baner3 };

	/**
	 * Message code for the auto-scroll message; onDestroy and sendAutoScrollMsg remove pending
	 * messages by this code.
	 */
	private static final int HANDLER_AUTO_SCROLL_PIC_MSG = 0;
	private static final int AUTO_SCROLL_PIC_MSG_DELAY = 3000;// 轮循延迟时间

	/**
	 * Replaced with a new list by each successful getHotBulks response, then rendered by initView.
	 */
	private List<Bulk> bulks;
	private LinearLayout hotBulkView;
	private RelativeLayout adversLayout;
	private LinearLayout cityLayout;
	private TextView city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tg);
		// The view fields are looked up before any request starts, because the request callbacks
		// write into hotBulkView and adversLayout.
		hotBulkView = (LinearLayout) findViewById(R.id.hot_bulk);
		adversLayout = (RelativeLayout) findViewById(R.id.adverse_layout);
		cityLayout = (LinearLayout) findViewById(R.id.show_city);
		city = (TextView) findViewById(R.id.city);
		getAdvers();
		getHotBulks(XiQintgApplication.token);
		getHotKey();
		getCategories(XiQintgApplication.cityId);
		// City id "18" labels the screen 内江 and every other id labels it 自贡; cityId must be
		// non-null here or equals would throw.
		if (XiQintgApplication.cityId.equals("18")) {
			city.setText("内江");
		} else {
			city.setText("自贡");
		}
		new UpdateAppUtil(this).updateCheck(false);
		// Push work is started only while both stored push ids are still empty strings.
		if (XiQintgApplication.pushUserId.equals("")
				&& XiQintgApplication.pushChannelId.equals("")) {
			// Push: 以apikey的方式登录
			PushManager.startWork(this, 0,
					"YOUR_BAIDU_PUSH_API_KEY");
		}

	}

	/**
	 * Rebuilds the pager pages from the shared advert list, using advers_default as the
	 * placeholder while each image loads.
	 */
	private void initViews() {
		views = new ArrayList<View>();
		for (int i = 0; i < XiQintgApplication.adversList.size(); i++) {
			final Advers advers = XiQintgApplication.adversList.get(i);
			ImageView img = new ImageView(this);
			img.setClickable(true);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			new ImageLoadUtil().loadImage(advers.getImg(),
					R.drawable.advers_default, img, true);
			views.add(img);
		}
		// A new adapter is set on each call, so the pager reads the count of the freshly built
		// views list instead of the old one.
		vpAdapter = new MainViewPagerAdapter();
		vp = (ViewPager) findViewById(R.id.viewpager);
		vp.setAdapter(vpAdapter);
		// Page selections go to onPageSelected, which keeps the auto-scroll loop running.
		vp.setOnPageChangeListener(this);
	}

	/**
	 * 初始化圆点的view
	 */
	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		// Old dots are removed first, so reloading adverts after a city change does not stack a
		// second row of dots.
		ll.removeAllViews();
		dots = new ImageView[views.size()];

		// 循环取得小点图片
		for (int i = 0; i < views.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setPadding(15, 15, 15, 15);
			imageView.setImageResource(R.drawable.dot_line);
			dots[i] = imageView;
			// Enabled means unselected here; the selected dot is the one set to disabled.
			dots[i].setEnabled(true);// 都设为未选中状态
			ll.addView(imageView);
		}
		currentIndex = 0;
		// With no adverts the array has length 0, and indexing dots[0] would throw.
		if (dots.length != 0) {
			dots[currentIndex].setEnabled(false);// 设置为选中状态
		}

	}

	/**
	 * 初始化团购view
	 */
	private void initView() {

		// Falls back to an empty list so the method can run before any response arrives; the loop
		// then adds nothing.
		if (bulks == null) {
			bulks = new ArrayList<Bulk>();
		}
		// Clearing first makes a refresh replace the rows instead of appending a second copy.
		hotBulkView.removeAllViews();
		for (int i = 0; i < bulks.size(); i++) {
			final Bulk bulk = bulks.get(i);
			ViewHolder holder = new ViewHolder();

			// Each row is inflated fresh with no parent, so the item root's own layout params are
			// not applied; rows are not recycled.
			View convertView = LayoutInflater.from(this).inflate(
					R.layout.tg_bulk_list_item, null);
			convertView.setClickable(true);
			convertView.setBackgroundResource(R.drawable.list_item_selected);
			holder.img = (ImageView) convertView.findViewById(R.id.bulk_img);
			holder.title = (TextView) convertView.findViewById(R.id.bulk_name1);
			holder.titlesub = (TextView) convertView
					.findViewById(R.id.bulk_name2);
			holder.bulkprice = (TextView) convertView
					.findViewById(R.id.bulk_price);

			holder.price = (TextView) convertView.findViewById(R.id.price);
			// Draws the original price struck through; for example origin_price "99" shows as a
			// struck-out "99元" beside the current price.
			holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.users = (TextView) convertView.findViewById(R.id.bulk_users);
			holder.bottomView = convertView.findViewById(R.id.bottom_view);
			new ImageLoadUtil().loadImage(bulk.getImg(), holder.img, true);
			holder.title.setText(bulk.getName());
			holder.titlesub.setText(bulk.getBrief());
			holder.bulkprice.setText(bulk.getCurrent_price());
			holder.price.setText(bulk.getOrigin_price() + "元");
			holder.users.setText(bulk.getBuy_count() + "人");
			holder.bottomView.setVisibility(View.VISIBLE);

			// bulk is final per iteration, so each row opens BulkDetailActivity with its own deal
			// id.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(TgActivity.this, BulkDetailActivity.class);
					intent.putExtra(BulkDetailActivity.BULKNAME, bulk.getId());
					startActivity(intent);
				}
			});

			hotBulkView.addView(convertView);

			// Runs only on the last row: it appends a button that opens the full list and a 2 px
			// divider. When bulks is empty the loop body never runs, so no button is shown.
			if (i + 1 == bulks.size()) {
				Button button = new Button(this);
				button.setText("查看全部团购");
				button.setPadding(0, 15, 0, 15);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				button.setLayoutParams(params);
				button.setBackgroundResource(R.drawable.list_item_selected);
				button.setTextColor(getResources()
						.getColor(R.color.title_blue));
				button.setTextSize(14);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes 0 for both category and type, the same id doCate gives its
						// leading 全部 entries.
						toBList(0, 0);
					}
				});
				hotBulkView.addView(button);

				View view = new View(this);
				view.setBackgroundColor(getResources().getColor(
						R.color.content_bg));
				ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 2);
				view.setLayoutParams(params1);
				hotBulkView.addView(view);
			}
		}

	}

	/**
	 * Groups one row's child views only while initView binds it; a new holder is made per row and
	 * is not attached to the view.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView titlesub;
		public TextView bulkprice;
		public TextView users;
		public TextView price;
		public View bottomView;
	}

	/**
	 * Sizes a ListView so all rows show at once, by summing each row's measured height plus one
	 * divider between each pair. For example, 3 rows of 100 px with 2 px dividers give 300 + 2 × 2
	 * = 304.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
			// natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	public void doSearch(View v) {
		Intent intent = new Intent();
		intent.setClass(this, SearchNewActivity.class);
		startActivity(intent);
	}

	/**
	 * Serves the prebuilt views list; destroyItem detaches a page and instantiateItem reattaches
	 * the same view object, which also serves as the page key.
	 */
	public class MainViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Depends on views and adversList having the same order, as initViews builds them.
			final Advers advers = XiQintgApplication.adversList.get(position);
			View pageView = views.get(position);
			pageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.e("xl", "xl:arrive here." + position);
					// Type "9" carries "cate&type" from doAdversList, so "8&31" calls toBList(8,
					// 31); a non-numeric part throws NumberFormatException. Type "14" carries a
					// deal id and "2" a URL for SecondActivity; other types do nothing on tap.
					if (advers.getType().equals("9")) {
						toBList(Integer.valueOf(advers.getTypeData().split("&")[0]),
								Integer.valueOf(advers.getTypeData().split("&")[1]));
					} else if (advers.getType().equals("14")) {
						Intent intent = new Intent();
						intent.setClass(TgActivity.this, BulkDetailActivity.class);
						intent.putExtra(BulkDetailActivity.BULKNAME, advers.getTypeData());
						startActivity(intent);
					} else if (advers.getType().equals("2")) {
						Intent intent = new Intent();
						intent.setClass(TgActivity.this, SecondActivity.class);
						intent.putExtra(SecondActivity.TURNURL, advers.getTypeData());
						startActivity(intent);
					}
				}
			});
			((ViewPager) container).addView(pageView);
			// Returning the view itself lets isViewFromObject match pages by identity.
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Ignores positions outside the page range or equal to the current one. Otherwise it swaps the
	 * states: with currentIndex 0 and position 2, dots[2] is disabled (selected), dots[0] is
	 * enabled and currentIndex becomes 2.
	 */
	private void setCurrentDot(int position) {
		if (position < 0 || position > views.size() - 1
				|| currentIndex == position) {
			return;
		}
		dots[position].setEnabled(false);
		dots[currentIndex].setEnabled(true);

		currentIndex = position;
	}

	/**
	 * Fires for both user swipes and the handler's setCurrentItem, so each selection reposts the
	 * timer from the new page and the cycle continues.
	 */
	@Override
	public void onPageSelected(int position) {
		// Re-arming is checked against views. A single page schedules nothing.
		if (urls != null) {
			if (views.size() > position && views.size() > 1) {
				sendAutoScrollMsg(position);
			}

		}
	}

	/**
	 * Computes the page after index, wrapping to the start. With 3 pages, index 1 gives 2 and
	 * index 2 gives 0.
	 */
	private void sendAutoScrollMsg(int index) {
		int nextIndex = 0;
		if (views.size() - 1 == index) {
			nextIndex = 0;
		} else {
			nextIndex = index + 1;
		}

		// Removing the pending message keeps at most one queued; without it each swipe would add
		// another timer and pages would advance faster and faster.
		myHandler.removeMessages(HANDLER_AUTO_SCROLL_PIC_MSG);
		// 轮播过程中如果用户将page拖动到中间某一位置，则从此位置开始，在延迟时间后继续轮播
		Message msg = myHandler.obtainMessage(HANDLER_AUTO_SCROLL_PIC_MSG,
				index, nextIndex);
		// arg1 holds the current page and arg2 the target; the handler reads only arg2.
		myHandler.sendMessageDelayed(msg, AUTO_SCROLL_PIC_MSG_DELAY);

		// The dot is updated here rather than in the handler, so it follows manual swipes as well
		// as automatic turns.
		setCurrentDot(index);
	}

	/**
	 * Created as a field while the activity is constructed, so it handles messages on that
	 * thread's looper and may touch the pager.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_AUTO_SCROLL_PIC_MSG:
				// Changing the page triggers onPageSelected, which schedules the next turn.
				vp.setCurrentItem(msg.arg2);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// 轮播消息会不断重新发送，离开时移除
		myHandler.removeMessages(HANDLER_AUTO_SCROLL_PIC_MSG);
		super.onDestroy();
	}

	/**
	 * Opens the deal list with no category or type extras, unlike toBList.
	 */
	public void toAllBulks(View v) {
		Intent intent = new Intent();
		intent.setClass(this, TgBulksActivity.class);
		startActivity(intent);
	}

	private void accessBanner() {
		ApiAsyncTask.getObject(this, "1111111", false, HttpConstants.GETADVERS, null,
				new AjaxCallBack() {

					@Override
					public void receive(Result result) {
						LogUtil.e("", "result is ---------"
								+ result.getObj().toString());

					}

				});
	}

	/**
	 * Requests hot deals with the token, current city id and stored coordinates. Status "0" shows
	 * the server's info text; any other status is parsed into a new bulks list and the hot section
	 * is rebuilt.
	 */
	private void getHotBulks(String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("city_id", XiQintgApplication.cityId);
		params.put("lat", String.valueOf(XiQintgApplication.latituede));
		params.put("lng", String.valueOf(XiQintgApplication.longitude));
		ApiAsyncTask.getObject(this, "数据加载中...", true, "", params,
				new AjaxCallBack() {

					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							String resultsString = result.getObj().toString();
							LogUtil.e("", "resultstring is ------------"
									+ resultsString);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(resultsString);

								if (jsonObject.getString("status")
										.equals("0")) {
									Toast.makeText(TgActivity.this,
											jsonObject.getString("info"), 3000)
											.show();

								} else {
									// A fresh list means a refresh never duplicates old deals.
									bulks = new ArrayList<Bulk>();
									
									
									// Expects data to be an object holding a list array; a missing
									// key or wrong type throws JSONException, which is caught, so
									// the previous rows stay on screen.
									JSONArray array = ((JSONObject) jsonObject
											.get("data")).getJSONArray("list");

									for (int i = 0; i < array.length(); i++) {
										Bulk bulk = new Bulk();

										JSONObject object = (JSONObject) array
												.get(i);
										bulk.setId(object.getString("id"));
										bulk.setName(object.getString("name"));
										bulk.setSub_name(object
												.getString("sub_name"));
										// The server's icon field becomes the deal image; sub_name
										// is stored but initView shows brief.
										bulk.setImg(object.getString("icon"));
										bulk.setBrief(object
												.getString("brief"));
										bulk.setOrigin_price(object
												.getString("origin_price"));
										bulk.setCurrent_price(object
												.getString("current_price"));
										bulk.setBuy_count(object
												.getString("buy_count"));

										bulks.add(bulk);
									}

									initView();

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(TgActivity.this,
									result.getObj().toString(), 3000).show();
						}

					}
				});
	}

	private void getBulkData(String token) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		ApiAsyncTask.getObject(this, "数据加载中...", false,
				"", params, new AjaxCallBack() {

					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							String resultsString = result.getObj().toString();
							LogUtil.e("", "resultstring is ------------"
									+ resultsString);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(resultsString);

								if (jsonObject.getString("status")
										.equals("0")) {

								} else {
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(TgActivity.this,
									result.getObj().toString(), 3000).show();
						}

					}
				});
	}

	public void toBulksList(View v) {

		// Taps are ignored until getCategories has stored categories on the shared data object.
		// Each button maps to a fixed category and type pair passed to toBList.
		if (XiQintgApplication.data.getCates() != null) {
			switch (v.getId()) {
			case R.id.btn1:
				toBList(8, 0);
				break;
			case R.id.btn2:
				toBList(37, 0);
				break;
			case R.id.btn3:
				toBList(9, 0);
				break;
			case R.id.btn4:
				toBList(22, 0);
				break;
			case R.id.btn5:
				toBList(8, 31);
				break;
			case R.id.btn6:
				toBList(8, 37);
				break;
			case R.id.btn7:
				toBList(8, 35);
				break;
			case R.id.btn8:
				toBList(0, 0);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Passes the category and type ids as int extras read by TgBulksActivity.
	 */
	private void toBList(int cate, int type) {
		Intent intent = new Intent();
		intent.putExtra(TgBulksActivity.CATE, cate);
		intent.putExtra(TgBulksActivity.TYPE, type);
		intent.setClass(TgActivity.this, TgBulksActivity.class);
		startActivity(intent);
	}

	/**
	 * Reloads hot deals, search keywords and categories; adverts are reloaded only by onCreate and
	 * selectCity.
	 */
	public void mainRefresh(View v) {
		getHotBulks(XiQintgApplication.token);
		getHotKey();
		getCategories(XiQintgApplication.cityId);
	}

	public void closeAdverse(View v) {
		findViewById(R.id.adverse_layout).setVisibility(View.GONE);
	}

	/**
	 * Toggles the city picker panel between shown and gone.
	 */
	public void chooseCity(View v) {
		if (cityLayout.getVisibility() == View.VISIBLE) {
			cityLayout.setVisibility(View.GONE);
		} else {
			cityLayout.setVisibility(View.VISIBLE);
		}
	}

	public void showNearbyMerchants(View v) {
		Intent intent = new Intent();
		intent.setClass(this, NearbyMerchantsForMapShowActivity.class);
		startActivity(intent);
	}

	public void selectCity(View v) {
		// Tag "15" selects 自贡, and any other tag selects city "18". The choice is persisted and
		// the adverts, hot list and categories reload.
		if (v.getTag().toString().equals("15")) {
			city.setText("自贡");
			cityLayout.setVisibility(View.GONE);
			KeeperInfo.keepCity(this, "15");
			// Set before the reloads below, because getAdvers and getHotBulks read
			// XiQintgApplication.cityId instead of taking it as an argument.
			XiQintgApplication.cityId = "15";
			getAdvers();
			getHotBulks(XiQintgApplication.token);
			getCategories(XiQintgApplication.cityId);

		} else {
			city.setText("内江");
			cityLayout.setVisibility(View.GONE);
			KeeperInfo.keepCity(this, "18");
			XiQintgApplication.cityId = "18";
			getAdvers();
			getHotBulks(XiQintgApplication.token);
			getCategories(XiQintgApplication.cityId);
		}
	}

	/**
	 * 获取分类数据信息
	 * 
	 * @param cityID
	 */
	private void getCategories(String cityID) {
		// Only status "1" is handled; "0" and any other status leave the shared data as it was.
		Map<String, String> params = new HashMap<String, String>();
		params.put("city_id", cityID);
		ApiAsyncTask.getObject(this, "登录请求中，请稍等...", false,
				HttpConstants.GETCATEGORY, params, new AjaxCallBack() {
					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							LogUtil.e("", "categories result is --------"
									+ result.getObj().toString());
							String resultsString = result.getObj().toString();
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(resultsString);
								String status = jsonObject.getString("status");
								if (status.equals("0")) {
								} else if (status.equals("1")) {
									// If cate, area or rank is missing, getJSONArray throws and
									// the catch below skips every later setter and the save.
									JSONObject object = jsonObject
											.getJSONObject("data");
									// Writes into the shared data object. toBulksList requires
									// the categories before it navigates.
									XiQintgApplication.data.setCates(doCate(object
											.getJSONArray("cate")));
									// Each city keeps its own area list, as TgBulksActivity reads it.
									if (cityID.equals("15")) {
										XiQintgApplication.data.setAreas(doAreas(object
												.getJSONArray("area")));
									} else {
										XiQintgApplication.data.setAreas2(doAreas(object
												.getJSONArray("area")));
									}
									XiQintgApplication.data.setRanks(doRank(object
											.getJSONArray("rank")));
									// Persists the whole shared data object after all three lists
									// are updated.
									KeeperInfo.saveProduct(TgActivity.this,
											XiQintgApplication.data);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
	}

	/**
	 * 获取搜索关键字数据
	 */
	private void getHotKey() {
		// Rebuilds the shared hot keyword list and persists it on status "1".
		ApiAsyncTask.getObject(this, "登录请求中，请稍等...", false,
				HttpConstants.GETHOTKEY, null, new AjaxCallBack() {
					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							LogUtil.e("", "categories result is --------"
									+ result.getObj().toString());
							String resultsString = result.getObj().toString();
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(resultsString);
								String status = jsonObject.getString("status");
								if (status.equals("0")) {
								} else if (status.equals("1")) {
									JSONArray array = jsonObject
											.getJSONArray("data");
									if (XiQintgApplication.hotKeys.size() != 0) {
										XiQintgApplication.hotKeys.clear();
									}
									// Index 0 always holds the 热门搜索 label, with keywords after it;
									// two keywords from the server give a list of three entries.
									XiQintgApplication.hotKeys.add("热门搜索");
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = new JSONObject(
												array.get(i).toString());
										XiQintgApplication.hotKeys.add(object
												.getString("keyword"));
									}
									KeeperInfo.keepHotKey(TgActivity.this,
											XiQintgApplication.hotKeys);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
	}

	/**
	 * Builds the category list with a synthetic 全部 category (id "0", holding only a 全部 type)
	 * first. Each server category also gets a leading 全部 type with id "0" before its own types.
	 */
	private List<Cate> doCate(JSONArray arrayCate) {
		List<Cate> cates = new ArrayList<Cate>();
		Cate cate1 = new Cate();
		Type type0 = new Type();
		List<Type> allTypes = new ArrayList<Type>();
		type0.setId("0");
		type0.setName("全部");
		allTypes.add(type0);
		cate1.setId("0");
		cate1.setName("全部");
		cate1.setTypes(allTypes);
		cates.add(cate1);
		try {
			for (int i = 0; i < arrayCate.length(); i++) {
				JSONObject cateObject = new JSONObject(arrayCate.get(i)
						.toString());
				Cate cate = new Cate();
				cate.setId(cateObject.getString("cid"));
				cate.setName(cateObject.getString("cname"));
				cate.setNum(cateObject.getString("num"));

				List<Type> types = new ArrayList<Type>();
				Type type = new Type();
				type.setId("0");
				type.setName("全部");
				types.add(type);
				// Categories without subtypes send "0" for types; any other value is read as an
				// array. A category whose types hold one entry with id 31 ends with types [0, 31].
				if (!cateObject.getString("types").equals("0")) {
					JSONArray typeArray = cateObject.getJSONArray("types");
					for (int j = 0; j < typeArray.length(); j++) {
						JSONObject typeObject = new JSONObject(typeArray.get(j)
								.toString());
						Type type1 = new Type();
						type1.setId(typeObject.getString("id"));
						type1.setName(typeObject.getString("name"));
						type1.setNum(typeObject.getString("num"));
						types.add(type1);
					}
				}

				cate.setTypes(types);
				cates.add(cate);
			}

			return cates;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cates;
	}

	/**
	 * Parses id and name for each area; a bad entry stops parsing and the areas read before it are
	 * returned.
	 */
	private List<Area> doAreas(JSONArray arrayAreas) {
		List<Area> areas = new ArrayList<Area>();
		try {
			for (int i = 0; i < arrayAreas.length(); i++) {
				JSONObject areaObject = new JSONObject(arrayAreas.get(i)
						.toString());
				Area area = new Area();
				area.setId(areaObject.getString("id"));
				area.setName(areaObject.getString("name"));
				areas.add(area);
			}

			return areas;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return areas;
	}

	/**
	 * Parses rid, rname and sort for each rank; like doAreas, it returns the entries read before
	 * the first failure.
	 */
	private List<Rank> doRank(JSONArray arrayRank) {
		List<Rank> ranks = new ArrayList<Rank>();
		try {
			for (int i = 0; i < arrayRank.length(); i++) {
				JSONObject rankObject = new JSONObject(arrayRank.get(i)
						.toString());
				Rank rank = new Rank();
				rank.setId(rankObject.getString("rid"));
				rank.setName(rankObject.getString("rname"));
				rank.setSort(rankObject.getString("sort"));
				ranks.add(rank);
			}

			return ranks;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ranks;
	}

	/**
	 * 获取广告信息
	 */
	private void getAdvers() {
		// Sends the current city id as id; only status "1" is handled.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", XiQintgApplication.cityId);
		ApiAsyncTask.getObject(this, "登录请求中，请稍等...", false,
				HttpConstants.GETADVERS, params, new AjaxCallBack() {
					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							LogUtil.e("", "categories result is --------"
									+ result.getObj().toString());
							String resultsString = result.getObj().toString();
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(resultsString);
								String status = jsonObject.getString("status");
								if (status.equals("0")) {
								} else if (status.equals("1")) {
									// Results replace the shared list. views and
									// instantiateItem index it in step, so page i shows and acts
									// on adversList entry i.
									XiQintgApplication.adversList.clear();
									XiQintgApplication.adversList.addAll(
											doAdversList(jsonObject
													.getJSONArray("data")));
									// Hides the banner area when the city has no adverts.
									if (XiQintgApplication.adversList.size() == 0) {
										adversLayout.setVisibility(View.GONE);
									}
									// The order matters: initViews fills views, initDots sizes the
									// dots from views, and sendAutoScrollMsg(0) then indexes both.
									initViews();
									initDots();
									sendAutoScrollMsg(0);

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
	}

	/**
	 * Each entry is parsed in its own try, so a bad entry is skipped and the rest are kept.
	 * typeData depends on type: "9" joins cate_id and t_id with "&" (cate_id 8 and t_id 31 give
	 * "8&31"), "14" uses data_id, and any other type uses url.
	 */
	protected ArrayList<Advers> doAdversList(JSONArray jsonArray) {
		ArrayList<Advers> adversList = new ArrayList<Advers>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Advers advers = new Advers();
			try {
				JSONObject object = new JSONObject(jsonArray.get(i).toString());
				String type = object.getString("type");
				advers.setId(object.getString("id"));
				advers.setImg(object.getString("img"));
				advers.setType(type);
				if (type.equals("9")) {
					advers.setTypeData(object.getJSONObject("data")
							.getString("cate_id")
							+ "&"
							+ object.getJSONObject("data").getString("t_id"));
				} else if (type.equals("14")) {
					advers.setTypeData(object.getJSONObject("data").getString(
							"data_id"));
				} else {
					advers.setTypeData(object.getJSONObject("data").getString(
							"url"));
				}
				// Reached only when every field parsed, so adverts with a missing field are never
				// added.
				adversList.add(advers);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return adversList;
	}

	/**
	 * 选择城市
	 * 
	 * @param tId
	 */
	private void setCity(String tId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", tId);
		// Stores tId locally only after the server answers with a status other than "0".
		ApiAsyncTask.getObject(this, "数据加载中...", false, HttpConstants.CITYSET,
				params, new AjaxCallBack() {

					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							LogUtil.e("", "result is --------"
									+ result.getObj().toString());
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result.getObj()
										.toString());
								if (jsonObject.getString("status").equals("0")) {
								} else {

									KeeperInfo.keepCity(TgActivity.this, tId);

								}
							} catch (Exception e) {
							}

						} else {
							Toast.makeText(TgActivity.this,
									result.getObj().toString(), 3000).show();
						}
					}

				});
	}

}
