/*
 * Lists the user's orders, one row per Order, showing its image, name, order number, total and a
 * state icon, and sets up the row's action text according to the state. Only rows whose state
 * parses to 1 call orderPay when the action is tapped. orderPay posts the order id to the ORDERPAY
 * endpoint and then acts on the JSON status in the reply: it shows a message, logs in again, or
 * turns the reply's data object into an OrderConfirmInfo through doResultToConfirm and opens
 * OrderConfirmActivity with it.
 */
package com.zg163.xqtg.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.tg.OrderConfirmActivity;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.Order;
import com.zg163.xqtg.model.OrderConfirmInfo;
import com.zg163.xqtg.utils.ImageLoadUtil;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.utils.UserLoginApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrdersAdapter extends BaseAdapter {

	private Context context;
	private List<Order> orders;
	/**
	 * Scratch value that each getView call overwrites with the current row's parsed state; it is
	 * shared across rows, so it only holds meaning during the call that set it.
	 */
	private int state;
	private ImageLoadUtil imageLoadUtil;

	public OrdersAdapter(Context context, List<Order> orders) {
		this.context = context;
		this.orders = orders;
		imageLoadUtil = new ImageLoadUtil();
	}

	@Override
	public int getCount() {

		return orders.size();
	}

	@Override
	public Object getItem(int position) {

		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * A new order_list_item view is inflated on every call and convertView is ignored, so each row
	 * starts from the layout's defaults.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(
				R.layout.order_list_item, null);
		view.setBackgroundResource(R.drawable.list_item_selected);
		holder.img = (ImageView) view.findViewById(R.id.voucher_img);
		holder.name = (TextView) view.findViewById(R.id.order_name);
		holder.count = (TextView) view.findViewById(R.id.count);
		holder.total = (TextView) view.findViewById(R.id.total);
		holder.pay = (TextView) view.findViewById(R.id.to_pay);
		holder.state = (ImageView) view.findViewById(R.id.state);
		view.setTag(holder);
		// order is final so the pay listener can capture it and read its id when tapped.
		final Order order = orders.get(position);
		imageLoadUtil.loadImage(order.getImgUrl(), holder.img, true);
		holder.name.setText(order.getName());
		holder.count.setText("订单号：" + order.getCount());
		holder.total.setText("￥" + order.getTotal());
		// getState must hold a decimal integer string; null or any other text makes
		// Integer.valueOf throw NumberFormatException, and the row is not built.
		state = Integer.valueOf(order.getState());
		// State 3 and every state other than 1 relabel the action with a details text on a white
		// background; the two differ only in icon and text colour, and their click handlers only
		// log.
		if (state == 3) {
			holder.state.setBackgroundResource(R.drawable.order_unuse);
			holder.pay.setText("查看详情");
			holder.pay.setTextColor(context.getResources().getColor(
					R.color.blue));
			holder.pay.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			holder.pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.e("", "-------------------------xiangqing");
				}
			});
		} else if (state == 1) {
			// State 1 keeps the layout's own action text and styling, and tapping it starts the
			// payment request for this order.
			holder.state.setBackgroundResource(R.drawable.order_wait);
			holder.pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.e("", "-------------------------付款");
					orderPay(order.getId());
				}
			});
		} else {
			holder.state.setBackgroundResource(R.drawable.order_tui);
			holder.pay.setText("查看详情");
			holder.pay.setTextColor(context.getResources().getColor(
					R.color.pay_down));
			holder.pay.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			holder.pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.e("", "-------------------------tuikuan");
				}
			});
		}

		return view;

	}
	/**
	 * Sends the order id as the "id" parameter to ORDERPAY along with a progress message, and
	 * handles the reply in the callback.
	 */
	private void orderPay(String oId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", oId);
		ApiAsyncTask.getObject(context, "支付交易请求中...", true,HttpConstants.ORDERPAY,
				params, new AjaxCallBack() {
					@Override
					public void receive(Result result) {
						// On success the result object's string form is parsed as JSON, and its
						// "status" decides the outcome: "0" shows the server's "info" text, "2"
						// logs in again, and any other status opens the confirmation screen.
						if (result.isSuccess()) {
							LogUtil.e("", "result is --------"
									+ result.getObj().toString());
							String resultsString = result.getObj()
									.toString();
							try {
								JSONObject jsonObject = new JSONObject(
										resultsString);
								String status = jsonObject
										.getString("status");
								if (status.equals("0")) {
									Toast.makeText(context,
											jsonObject.getString("info"),
											3000).show();
								} else if (status.equals("2")) {
									// Session expired: log in again with the stored credentials
									new UserLoginApi(context)
											.login(KeeperInfo.readUserName(context),
													KeeperInfo
															.readPassword(context));
									Toast.makeText(context,
											"用户信息已过期，正在重新登录",
											3000).show();
								} else {
									// doResultToConfirm never returns null, so the confirmation
									// screen always receives an object, though some of its fields
									// may be unset if the data was incomplete.
									OrderConfirmInfo orderConfirmInfo = doResultToConfirm(jsonObject);
									Intent intent = new Intent();
									intent.setClass(context,
											OrderConfirmActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable(
											OrderConfirmActivity.ORDERCONFIRMBULK,
											orderConfirmInfo);
									intent.putExtras(bundle);
									context.startActivity(intent);
								}
							} catch (Exception e) {
								// Parse errors, or a reply without "status", are only printed and
								// the user sees no message.
								e.printStackTrace();
							}
						} else {
							// On failure the result object's text is shown directly as the
							// message.
							Toast.makeText(context, result.getObj().toString(),
									3000).show();
						}
					}
				});
	}

	/**
	 * Copies the string fields of the reply's "data" object into a new OrderConfirmInfo. getString
	 * throws on the first missing key, and the catch then returns the object with only the fields
	 * set before that key; a missing or non-object "data" leaves every field unset.
	 */
	private OrderConfirmInfo doResultToConfirm(JSONObject jsonObject) {
		OrderConfirmInfo orderConfirmInfo = new OrderConfirmInfo();
		try {

			JSONObject dataObject = (JSONObject) jsonObject.get("data");

			orderConfirmInfo.setDeal_id(dataObject.getString("deal_id"));
			orderConfirmInfo.setDeal_name(dataObject.getString("deal_name"));
			orderConfirmInfo.setNum(dataObject.getString("num"));
			orderConfirmInfo.setUnit_price(dataObject.getString("unit_price"));
			orderConfirmInfo
					.setTotal_price(dataObject.getString("total_price"));
			orderConfirmInfo.setMoney(dataObject.getString("money"));
			orderConfirmInfo.setPaymoney(dataObject.getString("paymoney"));
			orderConfirmInfo.setBalance(dataObject.getString("balance"));
			orderConfirmInfo.setAlsobalance(dataObject.getString("alsobalance"));
			// The return-score field is read from the "total_score" key.
			orderConfirmInfo.setReturn_total_score(dataObject
					.getString("total_score"));
			orderConfirmInfo.setIs_payment(dataObject.getString("is_payment"));
			orderConfirmInfo.setOrder_id(dataObject.getString("order_id"));
			orderConfirmInfo.setScore(dataObject.getString("score"));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderConfirmInfo;
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView count;
		public TextView total;
		public TextView pay;
		public ImageView state;
	}

}
