/*
 * Lists the signed-in user's orders or unused vouchers in one pull-to-refresh list, one server
 * page at a time, switching between four tabs of a radio group. The starting tab comes from the
 * TYPE extra; onResume attaches the tab listener and loads page 1. Each tab change resets paging,
 * requests page 1 and calls initView, which binds the list to the adapter and listeners of the new
 * mode. Network callbacks parse the JSON reply, update the current page and the total page count,
 * fill the shared list and end the refresh and load indicators.
 */
package com.zg163.xqtg.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.adapter.OrdersAdapter;
import com.zg163.xqtg.adapter.VouchersAdapter;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.Order;
import com.zg163.xqtg.model.Voucher;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.utils.UserLoginApi;
import com.zg163.xqtg.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity {
	private RadioGroup mainbtGroup;
	private PullToRefreshListView ordersListView;
	private OrdersAdapter ordersAdapter;
	/**
	 * Backs OrdersAdapter; page 1 replaces its contents and later pages append to it.
	 */
	private List<Order> orders = new ArrayList<Order>();
	private TextView noOrders;
	/**
	 * Paging state shared by both list modes: currentPage and totalPage are set from the server
	 * reply, and hasMore is derived from them after every call.
	 */
	private boolean hasMore = true;
	private int currentPage = 1;
	private int totalPage;
	/**
	 * Extra key for the starting tab: 1 all orders, 2 awaiting payment, 3 unused vouchers, any
	 * other value refunds.
	 */
	public static String TYPE = "type";
	private int orderType;
	private int lastType;

	private List<Voucher> vouchers = new ArrayList<Voucher>();
	private VouchersAdapter vouchersAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		// Falls back to 1, the all-orders tab, when the extra is absent.
		orderType = getIntent().getIntExtra(TYPE, 1);
		noOrders = (TextView) findViewById(R.id.no_view);
		ordersListView = (PullToRefreshListView) findViewById(R.id.order_list);
		mainbtGroup = (RadioGroup) findViewById(R.id.main_radio);
		initView();

		// The listener is attached later, in onResume, so this check fetches nothing; onResume
		// makes the first request.
		if (orderType == 1) {
			RadioButton radioButton = (RadioButton) findViewById(R.id.order_list_all);
			radioButton.setChecked(true);
		} else if (orderType == 2) {
			RadioButton radioButton = (RadioButton) findViewById(R.id.order_list_wait);
			radioButton.setChecked(true);
		} else if (orderType == 3) {
			RadioButton radioButton = (RadioButton) findViewById(R.id.order_list_unuse);
			radioButton.setChecked(true);
		} else {
			RadioButton radioButton = (RadioButton) findViewById(R.id.order_list_tui);
			radioButton.setChecked(true);
		}
		lastType = orderType;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Replaces the tab listener on every resume, then reloads page 1 of the current mode with
		// a progress dialog.
		initGroup();
		if (orderType != 3) {
			getAllOrders("1", true, orderType);
		} else {
			getAllVouchers("1", true);
		}
	}

	/**
	 * 返回上一页
	 */
	public void doBack(View view) {
		finish();
	}

	/**
	 * Rebinds the list for the current orderType. It is called again on every tab change,
	 * replacing the adapter and all three listeners so refresh, paging and clicks follow the new
	 * mode.
	 */
	private void initView() {
		LogUtil.e("", "orderType is ---------" + orderType);
		if (orderType != 3) {
			// 初始化列表
			if (orders.size() == 0) {
				noOrders.setText("没有更多数据！");
				noOrders.setVisibility(View.VISIBLE);
			}

			ordersAdapter = new OrdersAdapter(this, orders);

			ordersListView.setAdapter(ordersAdapter);
			// 设置订单列表的刷新监听器
			ordersListView
					.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

						@Override
						public void onRefresh() {
							// Pull-down refresh restarts at page 1 so the callback clears the old
							// rows.
							currentPage = 1;
							getAllOrders(currentPage + "", false, orderType);
						}
					});

			// 设置订单列表的加载监听器
			ordersListView.setOnLoadListener(new PullToRefreshListView.OnLoadListener() {

				@Override
				public void onLoad() {
					// Asks for the next page; doResult sets currentPage to the page the server
					// reports, so a failed load leaves it unchanged.
					getAllOrders((currentPage + 1) + "", false, orderType);

				}
			});

			// 设置订单列表单击的监听器
			ordersListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Subtracts one from the clicked position before indexing, so position
							// 1 opens orders[0].
							Order order = orders.get(position - 1);

							Intent intent = new Intent();
							intent.setClass(OrderListActivity.this,
									OrderDetailActivity.class);
							intent.putExtra(OrderDetailActivity.ORDERID,
									order.getId());
							startActivity(intent);
						}
					});
		} else {
			// Voucher mode uses its own list and adapter but shares the view, the empty view and
			// the paging fields.
			vouchersAdapter = new VouchersAdapter(this, vouchers, false, true);
			ordersListView.setAdapter(vouchersAdapter);
			ordersListView
					.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

						@Override
						public void onRefresh() {
							currentPage = 1;
							getAllVouchers(currentPage + "", false);
						}
					});
			ordersListView.setOnLoadListener(new PullToRefreshListView.OnLoadListener() {

				@Override
				public void onLoad() {
					getAllVouchers((currentPage + 1) + "", false);

				}
			});
			ordersListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Voucher voucher = vouchers.get(position - 1);

							Intent intent = new Intent();
							intent.setClass(OrderListActivity.this,
									OrderDetailActivity.class);
							// A voucher opens the detail screen of the order it belongs to.
							intent.putExtra(OrderDetailActivity.ORDERID,
									voucher.getOrderId());
							startActivity(intent);
						}
					});
		}
	}

	/**
	 * Requests page p of the order list chosen by tag; isShow controls the loading dialog.
	 */
	private void getAllOrders(String p, boolean isShow, int tag) {
		String url = "";
		if (tag == 1) {
			url = HttpConstants.ALLORDER;
		} else if (tag == 2) {
			url = HttpConstants.WAITPAY;
		} else if (tag == 3) {

		} else {
			url = HttpConstants.REFUND;
		}
		Map<String, String> params = new HashMap<String, String>();
		// The page number is sent as the "p" parameter.
		params.put("p", p);

		ApiAsyncTask.getObject(OrderListActivity.this, "订单列表加载中...",
				isShow, url, params, new AjaxCallBack() {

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
								String status = jsonObject.getString("status");
								// Status "0" carries a message in "info", "2" means the login
								// expired, and any other value is treated as a page of data.
								if (status.equals("0")) {
									// An empty "data" string clears the list and shows the message
									// in the empty view; otherwise the message is a toast and the
									// rows stay.
									if (jsonObject.getString("data").equals("")) {
										orders.clear();
										noOrders.setText(jsonObject
												.getString("info"));
										noOrders.setVisibility(View.VISIBLE);
									} else {
										Toast.makeText(OrderListActivity.this,
												jsonObject.getString("info"),
												Toast.LENGTH_LONG).show();
									}

								} else if (status.equals("2")) {
									// Logs in again with the stored user name and password; this
									// page is not re-requested here.
									new UserLoginApi(myContext).login(
											KeeperInfo
													.readUserName(myContext),
											KeeperInfo
													.readPassword(myContext));
									Toast.makeText(myContext, "用户信息已过期，正在重新登录",
											Toast.LENGTH_LONG).show();
								} else {
									noOrders.setVisibility(View.GONE);
									List<Order> listOrders = doResult(jsonObject);
									LogUtil.e("", "listOrders is ---------"
											+ listOrders.size());

									// doResult has already set currentPage from the reply, so only
									// a page-1 reply clears the list.
									if (currentPage == 1) {
										orders.clear();
									}
									orders.addAll(listOrders);
									ordersAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Runs for failed as well as successful calls so the indicators always
						// stop.
						ordersListView.onRefreshComplete();
						// Example: a reply with page 3 of totalPages 3 sets hasMore false; before
						// any reply totalPage is 0, so hasMore stays true.
						if (currentPage == totalPage) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						ordersListView.onLoadComplete(hasMore);
					}
				});
	}

	/**
	 * 获取json解析后的对象集合
	 */

	private List<Order> doResult(JSONObject jsonObject) {
		// Builds Order objects from data.list and, as a side effect, updates currentPage and
		// totalPage.
		List<Order> orders = new ArrayList<Order>();
		try {
			JSONObject object1 = jsonObject.getJSONObject("data");
			JSONArray array = object1.getJSONArray("list");

			for (int i = 0; i < array.length(); i++) {
				LogUtil.e("", "1111111111");
				Order order = new Order();
				JSONObject object = (JSONObject) array.get(i);
				String countString = object.getString("item_count");
				String dealName = object.getString("deal_name");
				// Example: item_count 3 and a 12-character deal name give its first 9 characters
				// followed by "等"; a shorter name or a single item is kept whole.
				if (Integer.valueOf(countString) > 1) {
					if (dealName.length() >= 9) {
						String dealNameNew = dealName.substring(0, 9) + "等";
						order.setName(dealNameNew);
					} else {
						order.setName(dealName);
					}
				} else {
					order.setName(dealName);
				}

				order.setImgUrl(object.getString("deal_img"));
				order.setId(object.getString("id"));
				order.setState(object.getString("status"));
				order.setTotal(object.getString("total_price"));
				order.setCount(object.getString("order_sn"));
				orders.add(order);

			}
			// Reached only after every row parses; a JSONException leaves the page fields
			// unchanged and returns the rows parsed so far. A non-numeric item_count or page
			// throws NumberFormatException, which the catch does not handle.
			currentPage = Integer.valueOf(object1.getString("page"));
			totalPage = Integer.valueOf(object1.getString("totalPages"));
			return orders;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orders;
	}

	/**
	 * Each tab resets currentPage to 1, sets orderType and requests page 1 before initView rebinds
	 * the list to the new adapter.
	 */
	public void initGroup() {
		mainbtGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.order_list_all:
							currentPage = 1;
							orderType = 1;
							getAllOrders(currentPage + "", true, orderType);
							initView();
							break;
						case R.id.order_list_wait:
							currentPage = 1;
							orderType = 2;
							getAllOrders(currentPage + "", true, orderType);
							initView();
							break;
						case R.id.order_list_unuse:
							// Hides the empty view left over from the orders mode before vouchers
							// load.
							showNoOrders();
							lastType = orderType;
							currentPage = 1;
							orderType = 3;
							getAllVouchers(currentPage + "", true);
							initView();
							break;
						case R.id.order_list_tui:
							currentPage = 1;
							orderType = 4;
							getAllOrders(currentPage + "", true, orderType);
							initView();
							break;
						}
					}
				});
	}

	/**
	 * Requests page p of unused vouchers; the callback follows getAllOrders, except that status
	 * "0" shows the message in the empty view only when no vouchers are held.
	 */
	private void getAllVouchers(String p, boolean isShow) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("p", p);

		ApiAsyncTask.getObject(OrderListActivity.this, "未消费列表加载中...",
				isShow, HttpConstants.UNUSE, params, new AjaxCallBack() {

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
								String status = jsonObject.getString("status");
								if (status.equals("0")) {
									if (vouchers.size() == 0) {
										noOrders.setText(jsonObject
												.getString("info"));
										noOrders.setVisibility(View.VISIBLE);
									} else {
										Toast.makeText(OrderListActivity.this,
												jsonObject.getString("info"),
												Toast.LENGTH_LONG).show();
									}

								} else if (status.equals("2")) {
									new UserLoginApi(myContext).login(
											KeeperInfo
													.readUserName(myContext),
											KeeperInfo
													.readPassword(myContext));
									Toast.makeText(myContext, "用户信息已过期，正在重新登录",
											Toast.LENGTH_LONG).show();
								} else {
									noOrders.setVisibility(View.GONE);
									List<Voucher> listVouchers = doResultVoucher(jsonObject);

									if (currentPage == 1) {
										vouchers.clear();
									}
									vouchers.addAll(listVouchers);
									vouchersAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						ordersListView.onRefreshComplete();
						if (currentPage == totalPage) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						ordersListView.onLoadComplete(hasMore);
					}
				});
	}

	/**
	 * Builds Voucher objects from data.list and updates currentPage and totalPage in the same way
	 * as doResult.
	 */
	private List<Voucher> doResultVoucher(JSONObject jsonObject) {
		List<Voucher> vouchers = new ArrayList<Voucher>();
		try {
			JSONObject object1 = jsonObject.getJSONObject("data");
			JSONArray array = object1.getJSONArray("list");

			for (int i = 0; i < array.length(); i++) {
				Voucher voucher = new Voucher();
				JSONObject object = (JSONObject) array.get(i);
				voucher.setId(object.getString("id"));
				voucher.setImgUrl(object.getString("deal_img"));
				voucher.setvName(object.getString("name"));
				voucher.setvNum(object.getString("sn"));
				voucher.setvPassword(object.getString("password"));
				voucher.setState(object.getString("status"));
				voucher.setCount(object.getString("num"));
				voucher.setTotal(object.getString("price"));
				voucher.setOrderId(object.getString("order_id"));
				vouchers.add(voucher);
			}
			currentPage = Integer.valueOf(object1.getString("page"));
			totalPage = Integer.valueOf(object1.getString("totalPages"));
			return vouchers;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vouchers;
	}

	/**
	 * Hides the empty view only when it is visible.
	 */
	private void showNoOrders() {
		if (noOrders.getVisibility() == View.VISIBLE) {
			noOrders.setVisibility(View.GONE);
		}
	}

}
