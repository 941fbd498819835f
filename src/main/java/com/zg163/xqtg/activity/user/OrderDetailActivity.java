/*
 * Shows one order, fetched from the server by the id passed in the starting intent, and offers the
 * next action that order allows. onCreate sends the detail request, then doResult parses the JSON
 * reply into orderDetail, fills the header text, and sets the wait-pay line and the action button
 * from the order, payment and refund statuses. The action button's label is the only state
 * delOrder(View) reads to decide what a tap does: confirm a cancel, open the comment or refund
 * screen, or cancel the refund. Each server call treats reply status "0" as a refusal that shows
 * its info text and "2" as an expired login that re-logs in with the stored credentials.
 */
package com.zg163.xqtg.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.activity.tg.OrderConfirmActivity;
import com.zg163.xqtg.adapter.OrderDetailsAdapter;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.Comment;
import com.zg163.xqtg.model.Coupon;
import com.zg163.xqtg.model.DetailPackage;
import com.zg163.xqtg.model.OrderConfirmInfo;
import com.zg163.xqtg.model.OrderDetail;
import com.zg163.xqtg.model.OrderDetailItem;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.utils.UserLoginApi;
import com.zg163.xqtg.view.PullToRefreshListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

	/**
	 * Intent extra key under which the caller passes the order id; read once in onCreate.
	 */
	public static String ORDERID = "order_id";
	private String orderId;

	/**
	 * Filled by doResult and later read by the button handlers, which hand it or its first item to
	 * the next screens.
	 */
	private OrderDetail orderDetail = new OrderDetail();

	private TextView orderSn;
	private TextView orderTime;
	private TextView orderTotal;
	private TextView orderAlreadyPay;
	private TextView orderPay;
	private TextView delReturn;

	/**
	 * Null until initListView first runs in onCreate and sets an empty list; doResult then
	 * replaces it with the parsed items.
	 */
	private List<OrderDetailItem> orderDetailItems;
	private OrderDetailsAdapter orderDetailsAdapter;
	private PullToRefreshListView orderDetailListView;
	private LinearLayout showTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);

		
		// The request is sent before the views below are looked up, while its reply handler writes
		// into them, so the reply must be delivered after these lookups.
		orderId=getIntent().getStringExtra(ORDERID);
		getOrderDetail(orderId);
		
		orderSn = (TextView) findViewById(R.id.order_sn);
		orderTime = (TextView) findViewById(R.id.order_time);
		orderTotal = (TextView) findViewById(R.id.total_pay);
		orderAlreadyPay = (TextView) findViewById(R.id.already_pay);
		orderPay = (TextView) findViewById(R.id.wait_pay);
		orderDetailListView = (PullToRefreshListView) findViewById(R.id.order_details);
		delReturn=(TextView) findViewById(R.id.del_order);
		showTitle=(LinearLayout) findViewById(R.id.title_show);
		
		
		
		// Binds an empty list so the screen shows no rows until doResult rebinds it with the
		// parsed items.
		initListView();

	}

	/*
	*获取订单详情
	*/
	private void getOrderDetail(String tId)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", tId);
		// A successful reply body goes to doResult as text; a failed request shows the result
		// object's text as a toast instead.
		ApiAsyncTask.getObject(this, "订单详情加载中...", true,HttpConstants.ORDERDETAIL, map, new AjaxCallBack() {

            @Override
            public void receive(Result result) {
                if (result.isSuccess()) {
                	LogUtil.e("","result is --------"+result.getObj().toString());
                    String resultsString = result.getObj().toString();
                    doResult(resultsString);
                } else {
                    Toast.makeText(OrderDetailActivity.this, result.getObj().toString(), 3000).show();
                }
            }
        });
	}
	
	/**
	 * Any status other than "0" or "2" counts as success and needs a "data" object with every key
	 * read below. A missing key throws JSONException, which is only printed, so the screen stays
	 * partly filled.
	 */
	protected void doResult(String resultsString) {
		try {
			JSONObject jsonObject = new JSONObject(resultsString);
			String status = jsonObject.getString("status");
			if(status.equals("0"))
			{
				Toast.makeText(this, jsonObject.getString("info"), 3000).show();
			}
			else if(status.equals("2"))
			{
				new UserLoginApi(myContext).login(
						KeeperInfo.readUserName(myContext),
						KeeperInfo.readPassword(myContext));
				Toast.makeText(myContext, "用户信息已过期，正在重新登录", 3000)
						.show();
			}else {
				JSONObject datas = (JSONObject) jsonObject.get("data");
				JSONArray items = datas.getJSONArray("items");
				orderDetail.setOrderSn(datas.getString("order_sn"));
				orderDetail.setCreateTime(datas.getString("create_time"));
				orderDetail.setTotalPay(datas.getString("total_price"));
				orderDetail.setAlreadyPay(datas.getString("pay_amount"));
				orderDetail.setStatus(datas.getString("status"));
				orderDetail.setMemo(datas.getString("memo"));
				orderDetail.setRefund_money(datas.getString("refund_money"));
				orderDetail.setRefund_staus(datas.getString("refund_status"));
				orderDetail.setComment(getComment(datas));
				orderDetail.setOrderDetailItems(getOrderItem(items));
				orderDetail.setConfirm_status(datas.getString("confirm_status"));
				orderDetail.setId(orderId);

			
				orderSn.setText("订单编号：" + orderDetail.getOrderSn());
				orderTime.setText("下单时间：" + orderDetail.getCreateTime());
				orderTotal.setText("总价：￥" + orderDetail.getTotalPay());
				orderAlreadyPay.setText("已付：￥" + orderDetail.getAlreadyPay());
				// Example: total_price "100.5" and pay_amount "20.25" show as "待付 ￥80.25".
				orderPay.setText("待付" + " ￥"
						+ getWaitPay(Float.valueOf(orderDetail.getTotalPay()), Float.valueOf(orderDetail.getAlreadyPay())));
				
				// Status "3" leaves nothing to pay. If the order has ended, the button offers a
				// comment when none exists and hides itself when one does; otherwise it offers a
				// refund request.
				if(orderDetail.getStatus().equals("3"))
				{
					orderPay.setVisibility(View.GONE);
					delReturn.setVisibility(View.VISIBLE);
					if(datas.getString("order_end").equals("1")){
						if(orderDetail.getComment()==null)
							delReturn.setText("去评价");
						else
							delReturn.setVisibility(View.GONE);
					}else
					{
						delReturn.setText("申请退款");
						delReturn.setBackgroundColor(Color.TRANSPARENT);
					}
				}else if(orderDetail.getStatus().equals("2"))
				{
					// Status "2" is the refund state: the wait-pay line becomes refund progress or
					// the refunded amount. Only a refund in progress (refund_status "1") shows the
					// cancel-refund button; otherwise the button keeps whatever visibility it had.
					orderPay.setVisibility(View.VISIBLE);
					orderPay.setClickable(false);
					if(orderDetail.getRefund_staus().equals("1"))
					{
						orderPay.setText("退款中...");
						delReturn.setVisibility(View.VISIBLE);
						delReturn.setText("取消退款");
					}else
					{
						orderPay.setText("退款完成：￥"+orderDetail.getRefund_money());
					}
					
				}else
				{
					// Any other status means the order is still open, so a paid order (pay_status
					// "1") may request a refund and an unpaid one may be cancelled.
					orderPay.setVisibility(View.VISIBLE);
					delReturn.setVisibility(View.VISIBLE);
					if(datas.getString("pay_status").equals("1"))
					{
						// The label texts set in this method are compared verbatim in
						// delOrder(View), so changing one requires changing the other.
						delReturn.setText("申请退款");
						delReturn.setBackgroundColor(Color.TRANSPARENT);
					}else
					{
						delReturn.setText("取消订单");
					}
				}
						
				// Every item gets the same order-level comment, which is null when the reply has
				// no message.
				orderDetailItems = orderDetail.getOrderDetailItems();
				for (int i = 0; i < orderDetailItems.size(); i++) {
					orderDetailItems.get(i).setComment(orderDetail.getComment());
				}
				showTitle.setVisibility(View.VISIBLE);
				
				LogUtil.e("", "sn is ---------" + orderDetail.getOrderSn());
				LogUtil.e("", "time is ---------" + orderDetail.getCreateTime());
				LogUtil.e("", "total is ---------" + orderDetail.getTotalPay());
				LogUtil.e("", "already is ---------"+ orderDetail.getAlreadyPay());
				LogUtil.e("", "size is ---------"+ orderDetail.getOrderDetailItems().size());
				
				// Rebinds the list with a new adapter over the parsed items, replacing the empty
				// one set in onCreate.
				initListView();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a new adapter on each call over the current list rather than notifying the old one.
	 */
	private void initListView() {
		if (orderDetailItems == null) {
			orderDetailItems = new ArrayList<OrderDetailItem>();
		}
		orderDetailsAdapter = new OrderDetailsAdapter(this, orderDetailItems);
		orderDetailListView.setAdapter(orderDetailsAdapter);

	}

	/**
	 * 获取订单item
	 */
	private List<OrderDetailItem> getOrderItem(JSONArray items) {

		// An item is added only after all its fields parse, so a failure drops that item and stops
		// the loop, returning the items parsed before it.
		List<OrderDetailItem> itemLists = new ArrayList<OrderDetailItem>();

		try {
			for (int i = 0; i < items.length(); i++) {
				OrderDetailItem item = new OrderDetailItem();

				JSONObject object = (JSONObject) items.get(i);
				item.setId(object.getString("deal_id"));
				item.setName(object.getString("name"));
				item.setTotal(object.getString("total_price"));
				item.setNum(object.getString("num"));
				item.setSubName(object.getString("brief"));
				item.setImgUrl(object.getString("deal_img"));
				// Android's org.json getString turns a JSON null into the text "null", which is
				// why absent values are compared against that string here and below; a null remark
				// shows as an empty remark.
				item.setRemark("备注："
						+ (object.getString("detailsremark").equals("null")?"":object.getString("detailsremark")));
				
				// Package details are read only when present and non-empty; otherwise the item's
				// package list stays unset.
				if (!object.getString("details").equals("null")&&!object.getString("details").equals("")) { //套餐详情
					item.setdPackages(getPackages(object.getJSONArray("details")));
				}
				LogUtil.e("", "coupons is -----------"+object.getString("coupons"));
				if (!object.getString("coupons").equals("null")) { //优惠券
					item.setCoupons(getCounpons(object.getJSONArray("coupons")));
				}
				itemLists.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return itemLists;
	}

	/**
	 * 获取套餐明细
	 */
	private List<DetailPackage> getPackages(JSONArray jsonArray) {
		// Each entry is itself an array holding content, then count, then total. Example: ["A
		// set", "2"] gives content "A set" and count "2". An entry with more than three values
		// keeps its first three. An empty entry throws, and the packages parsed before it are
		// returned.
		List<DetailPackage> packagelists = new ArrayList<DetailPackage>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				DetailPackage dPackage = new DetailPackage();
				if (jsonArray.getJSONArray(i).length() == 1) {
					dPackage.setContent(jsonArray.getJSONArray(i).get(0)
							.toString());
					packagelists.add(dPackage);
				}
				else if (jsonArray.getJSONArray(i).length() == 2) {
					dPackage.setContent(jsonArray.getJSONArray(i).get(0)
							.toString());
					dPackage.setCount(jsonArray.getJSONArray(i).get(1)
							.toString());
					packagelists.add(dPackage);
				} else {
					dPackage.setContent(jsonArray.getJSONArray(i).get(0)
							.toString());
					dPackage.setCount(jsonArray.getJSONArray(i).get(1)
							.toString());
					dPackage.setTotal(jsonArray.getJSONArray(i).get(2)
							.toString());
					packagelists.add(dPackage);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packagelists;
	}

	/**
	 * 获取优惠券
	 */
	private List<Coupon> getCounpons(JSONArray jsonArray) {
		// Builds one coupon per object; a malformed entry ends parsing and returns the coupons
		// parsed before it.
		List<Coupon> coupons = new ArrayList<Coupon>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				Coupon coupon = new Coupon();
				JSONObject object = (JSONObject) jsonArray.get(i);
				coupon.setSn(object.getString("sn"));
				coupon.setPassword(object.getString("password"));
				coupon.setStatus(object.getString("status"));
				coupon.setEndTime(object.getString("end_time"));

				coupons.add(coupon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return coupons;
	}

	/*
	 * 返回
	 */
	public void doBack(View view) {
		finish();
	}

	/*
	 * 去支付
	 */
	public void toPay(View view) {
		// Requests the payment details for this order; a successful reply opens the confirm
		// screen.
		orderPay(orderId);
	}
	/*
	*删除订单
	*/
	public void delOrder(View view)
	{
		// The label was chosen by doResult from the order state, so it selects the action here.
		// Example: an unpaid open order shows "取消订单", so the tap opens the confirm dialog.
		String flag=((TextView)view).getText().toString();
		if(flag.equals("取消订单"))
		dialog();
		else if(flag.equals("去评价"))
		{
			Intent intent=new Intent();
			intent.setClass(this, OrderCommentActivity.class);
			// Uses the first item's deal id, so this path expects the order to have at least one
			// item.
			intent.putExtra(OrderCommentActivity.COMMENT, orderDetail.getOrderDetailItems().get(0).getId());
			intent.putExtra(OrderCommentActivity.ORDERID, orderDetail.getId());
			startActivity(intent);
			this.finish();
		}//取消退款
		else if(flag.equals("取消退款"))
		cancleReturnOrder(orderId);
		else 
		{
			// Any other label, such as the refund request "申请退款", opens the refund screen with the
			// whole parsed order.
			Intent intent=new Intent();
			intent.setClass(this, OrderReturnActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable(OrderReturnActivity.ORDERDETAIL, orderDetail);
			intent.putExtras(bundle);
			startActivity(intent);
			this.finish();
		}
	}
	
	
	/*
	*删除订单提交
	*/
	private void delOrder(String oId)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("id",oId);
		// On success the screen closes and a toast confirms the cancel; statuses "0" and "2" keep
		// the screen open.
		ApiAsyncTask.getObject(this, "订单取消中...", true,
				HttpConstants.DELORDER, map, new AjaxCallBack() {

					@Override
					public void receive(
							Result result) {
						if (result.isSuccess()) {
							LogUtil.e("", "result is --------"
									+ result.getObj().toString());
							String resultsString = result.getObj().toString();
							try {
								JSONObject jsonObject = new JSONObject(resultsString);
								String status=jsonObject.getString("status");
								if (status.equals("0")) {
									Toast.makeText(OrderDetailActivity.this, jsonObject.getString("info"),
											3000).show();
								} else if(status.equals("2"))
								{
									new UserLoginApi(myContext).login(
											KeeperInfo.readUserName(myContext),
											KeeperInfo.readPassword(myContext));
									Toast.makeText(myContext, "用户信息已过期，正在重新登录",
											3000).show();
								}else
								{
									OrderDetailActivity.this.finish();
									Toast.makeText(OrderDetailActivity.this, "取消订单成功！",
											3000).show();				
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(OrderDetailActivity.this,
									result.getObj().toString(),
									3000).show();
						}
					}
				});
	}
	
	/*
	 * 取消退款提交
	 */
	private void cancleReturnOrder(String oId)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("id",oId);
		ApiAsyncTask.getObject(this, "取消退款申请提交中...", true,
				HttpConstants.CANCLEREFUNDORDER, map, new AjaxCallBack() {

					@Override
					public void receive(
							Result result) {
						if (result.isSuccess()) {
							LogUtil.e("", "result is --------"
									+ result.getObj().toString());
							String resultsString = result.getObj().toString();
							try {
								JSONObject jsonObject = new JSONObject(resultsString);
								String status=jsonObject.getString("status");
								// Status "0" is a refusal and "2" re-logs in. Every other status
								// shows the success message and closes the screen.
								if (status.equals("0")) {
									Toast.makeText(OrderDetailActivity.this, jsonObject.getString("info"),
											3000).show();
								} else if(status.equals("2"))
								{
									new UserLoginApi(myContext).login(
											KeeperInfo.readUserName(myContext),
											KeeperInfo.readPassword(myContext));
									Toast.makeText(myContext, "用户信息已过期，正在重新登录",
											3000).show();
								} else
								{
									Toast.makeText(OrderDetailActivity.this, "取消退款申请成功！",
											3000).show();
									OrderDetailActivity.this.finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(OrderDetailActivity.this,
									result.getObj().toString(),
									3000).show();
						}
					}
				});
	}
	/**
	 * 立即支付
	 */
	private void orderPay(String oId)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("id",oId);
		// Unlike the cancel calls, a successful reply does not close this screen, so going back
		// from the confirm screen shows the detail loaded earlier.
		ApiAsyncTask.getObject(this, "支付交易请求中...", true,
				HttpConstants.ORDERPAY, map, new AjaxCallBack() {

					@Override
					public void receive(
							Result result) {
						if (result.isSuccess()) {
							LogUtil.e("", "result is --------"
									+ result.getObj().toString());
							String resultsString = result.getObj().toString();
							try {
								JSONObject jsonObject = new JSONObject(resultsString);
								String status=jsonObject.getString("status");
								if (status.equals("0")) {
									Toast.makeText(OrderDetailActivity.this, jsonObject.getString("info"),
											3000).show();
								} else if(status.equals("2"))
								{
									new UserLoginApi(myContext).login(
											KeeperInfo.readUserName(myContext),
											KeeperInfo.readPassword(myContext));
									Toast.makeText(myContext, "用户信息已过期，正在重新登录",
											3000).show();
								}else
								{
									// doResultToConfirm never returns null; fields after a missing
									// key stay unset.
									OrderConfirmInfo orderConfirmInfo=doResultToConfirm(jsonObject);
									Intent intent=new Intent();
									intent.setClass(OrderDetailActivity.this, OrderConfirmActivity.class);
									Bundle bundle=new Bundle();
									bundle.putSerializable(OrderConfirmActivity.ORDERCONFIRMBULK, orderConfirmInfo);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(OrderDetailActivity.this,
									result.getObj().toString(),
									3000).show();
						}
					}
				});
	}
	/**
	 * 解析
	 */
	private OrderConfirmInfo doResultToConfirm(JSONObject jsonObject)
	{
		// Copies the payment fields from the reply's "data" object. Parsing stops at the first
		// missing key, keeping the fields set before it, and the partly filled object is still
		// returned.
		OrderConfirmInfo orderConfirmInfo=new OrderConfirmInfo();
		 try {
		      JSONObject datas = (JSONObject) jsonObject.get("data"); 
		      orderConfirmInfo.setDeal_id(datas.getString("deal_id"));
		      orderConfirmInfo.setDeal_name(datas.getString("deal_name"));
		      orderConfirmInfo.setNum(datas.getString("num"));
		      orderConfirmInfo.setUnit_price(datas.getString("unit_price"));
		      orderConfirmInfo.setTotal_price(datas.getString("total_price"));
		      orderConfirmInfo.setMoney(datas.getString("money"));
		      orderConfirmInfo.setPaymoney(datas.getString("paymoney"));
		      orderConfirmInfo.setBalance(datas.getString("balance"));
		      orderConfirmInfo.setAlsobalance(datas.getString("alsobalance"));
		      orderConfirmInfo.setReturn_total_score(datas.getString("total_score"));
		      orderConfirmInfo.setIs_payment(datas.getString("is_payment"));
		      orderConfirmInfo.setOrder_id(datas.getString("order_id"));
		      orderConfirmInfo.setScore(datas.getString("score"));
		      }
		      catch (Exception e) {
		      e.printStackTrace();
		    }
		 return orderConfirmInfo;
	}
	
	/*
	 * 删除订单弹窗
	 */
	protected void dialog() {
		// Only the confirm button sends the cancel request; the negative button's empty listener
		// just lets the dialog close.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要取消订单？");
		builder.setTitle("取消订单");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						delOrder(orderId);
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});

		builder.create().show();
	}/*
	*获取评论
	*/
	private Comment getComment(JSONObject datas) {
		// Returns null when the reply's "message" is JSON null, which doResult reads as "no
		// comment yet" and so offers "去评价". A comment whose "imgs" is null gets an empty image
		// list rather than null.
		Comment comment = null;
		try {
			if (!datas.getString("message").equals("null")) {
				comment = new Comment();
				JSONObject objects = datas.getJSONObject("message");
				comment.setId(objects.getString("id"));
				comment.setTitle(objects.getString("content"));
				comment.setCreatTime(objects.getString("create_time"));
				comment.setUserName("123456");
				comment.setPoint(objects.getString("point"));
				if(objects.getString("imgs").equals("null"))
					comment.setImages(new ArrayList<String>());
				else
					comment.setImages(getImages(objects.getJSONArray("imgs")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comment;
	}
	/**
	 * 获取图片
	 */
	private List<String> getImages(JSONArray items) {
		// Stores each element's string form; a failure returns the images collected so far.
		List<String> images = new ArrayList<String>();
		try {
			for (int i = 0; i < items.length(); i++) {
				images.add(items.get(i).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return images;
	}
	/**
	 * Both floats are turned into their shortest decimal text before subtracting, so the
	 * difference uses those decimal digits instead of binary float arithmetic; the result is
	 * turned back into a float for display.
	 */
	private float getWaitPay(float total,float already)
	{
		BigDecimal bTotal=new BigDecimal(Float.toString(total));
		BigDecimal bPay=new BigDecimal(Float.toString(already));
		
		return bTotal.subtract(bPay).floatValue();
	}
}
