/*
 * Builds and submits a group-buy order for the Bulk passed in the intent. onCreate fills the name
 * and unit price from that Bulk, then getBuyInfo fetches the deal's rules. Its reply, parsed by
 * doResult, sets the purchase limits, the coin values, the contact phone and whether delivery is
 * needed, and builds the courier radio buttons. The quantity buttons stay inert until that reply
 * has set jifen. commitOrder checks the form and calls commitInfo. On success, doResultToConfirm
 * fills orderConfirmInfo, which is handed to OrderConfirmActivity.
 */
package com.zg163.xqtg.activity.tg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.Bulk;
import com.zg163.xqtg.model.KuaiDi;
import com.zg163.xqtg.model.OrderConfirmInfo;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.utils.UserLoginApi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreatActivity extends BaseActivity {

	/**
	 * Quantity and totals are read back from and written to these views, so orderCount's text is
	 * the source of truth for the chosen count.
	 */
	private TextView orderName, orderPrice, orderTotal, orderCount,
			total_jifen;
	private EditText recieveRemark, telPhone, reciever, recieveAddress,
			recieverPhone;
	private LinearLayout deliveryLayout;

	/**
	 * Unit price parsed once from the Bulk in initView; every total is this times the count.
	 */
	private float price;
	private int count = 1;
	/**
	 * Set from the server's is_delivery; 1 makes the address form, courier choice and phone checks
	 * mandatory.
	 */
	private int isDelivery;// 判断是否有配送

	private Bulk bulk;
	private OrderConfirmInfo orderConfirmInfo;
	private String sum_jifen;
	public static String ORDERBULK = "order_bulk";
	private RelativeLayout jifenLayout;
	private List<KuaiDi> kuaiDis; // 快递方式
	private RadioGroup group;
	/**
	 * Holds the checked courier's server id (radio button ids are those ids); -1 means none
	 * chosen, and that value is still sent when delivery is not required.
	 */
	private int kuaiDiId = -1;
	/**
	 * Coins earned per unit as a numeric string; stays null until doResult succeeds, which keeps
	 * countPlus and countMinus from running.
	 */
	private String jifen;
	/**
	 * Per-user purchase limits from the server; 0 means no limit on that side.
	 */
	private int min;
	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_commit);

		Intent intent = getIntent();
		// A missing extra falls back to an empty Bulk so later getters don't act on a null
		// reference.
		bulk = (Bulk) intent.getSerializableExtra(ORDERBULK);
		if (bulk == null)
			bulk = new Bulk();

		initView();
		kuaiDis = new ArrayList<KuaiDi>();
		orderConfirmInfo = new OrderConfirmInfo();

		// The deal rules arrive asynchronously, so until this reply lands the quantity buttons
		// return early and delivery stays at its default of 0.
		getBuyInfo(bulk.getId());

	}

	private void initView() {
		orderName = (TextView) findViewById(R.id.order_name);
		orderPrice = (TextView) findViewById(R.id.order_price);
		orderTotal = (TextView) findViewById(R.id.order_total);
		orderCount = (TextView) findViewById(R.id.order_count);
		total_jifen = (TextView) findViewById(R.id.jifen_order);

		telPhone = (EditText) findViewById(R.id.order_tel);
		deliveryLayout = (LinearLayout) findViewById(R.id.peisong_layout);
		reciever = (EditText) findViewById(R.id.reciever);
		recieveAddress = (EditText) findViewById(R.id.address);
		recieverPhone = (EditText) findViewById(R.id.reciever_phone);
		recieveRemark = (EditText) findViewById(R.id.remark);
		jifenLayout = (RelativeLayout) findViewById(R.id.jifen_layout);
		group = (RadioGroup) findViewById(R.id.group);

		// Shown totals start at one unit, matching the initial count of 1.
		price = Float.valueOf(bulk.getCurrent_price());
		orderName.setText(bulk.getName());
		orderPrice.setText(price + "元");
		orderTotal.setText(price + "元");
	}

	/**
	 * Reads the current count from the view and raises it by one unless max is non-zero and
	 * already reached; e.g. price 12.5, count 2, max 0 gives count 3, total 37.50元, and with jifen
	 * "5" the coin line reads 15.
	 */
	public void countPlus(View view) {
		if (jifen == null)
			return;
		int point = Integer.valueOf(jifen);

		count = Integer.valueOf(orderCount.getText().toString());
		if (max != 0 && count < max) {
			count = count + 1;
		} else if (max == 0) {
			count = count + 1;
		}

		// BigDecimal(float) holds the float's exact binary value, so the product is rounded
		// half-up to two places; 19.9f times 3 shows as 59.70.
		BigDecimal b1 = new BigDecimal(price);
		BigDecimal b2 = new BigDecimal(count);
		orderCount.setText(count + "");
		orderTotal.setText(b1.multiply(b2).setScale(2, BigDecimal.ROUND_HALF_UP)
				+ "元");
		total_jifen.setText("获得 " + count * point
				+ " 好购金币,我的当前金币" + sum_jifen);
	}

	/**
	 * Lowers the count by one but not below min; with min 0 the floor is 1, so min 3 and count 3
	 * leave it at 3.
	 */
	public void countMinus(View view) {
		if (jifen == null)
			return;
		int point = Integer.valueOf(jifen);

		count = Integer.valueOf(orderCount.getText().toString());

		if (min != 0 && count > min) {
			count = count - 1;
		} else if (min == 0) {
			if (count != 1) {
				count = count - 1;
			}
		}

		BigDecimal b1 = new BigDecimal(price);
		BigDecimal b2 = new BigDecimal(count);
		orderCount.setText(count + "");
		orderTotal.setText(b1.multiply(b2).setScale(2, BigDecimal.ROUND_HALF_UP)
				+ "元");
		total_jifen.setText("获得 " + count * point
				+ " 好购金币,我的当前金币" + sum_jifen);
	}

	/** 确认下单 **/
	public void commitOrder(View view) {

		String rName = reciever.getText().toString().trim();
		String rAddress = recieveAddress.getText().toString().trim();
		String rPhone = telPhone.getText().toString().trim();
		String rMobile = recieverPhone.getText().toString().trim();
		String rRemark = recieveRemark.getText().toString().trim();
		// This local string is the displayed quantity and hides the count field inside this
		// method.
		String count = orderCount.getText().toString().trim();

		LogUtil.e("", "rName is --------" + rName);
		LogUtil.e("", "rAddress is --------" + rAddress);
		LogUtil.e("", "rPhone is --------" + rPhone);
		LogUtil.e("", "rRemark is --------" + rRemark);
		LogUtil.e("", "count is --------" + count);

		// With delivery, name, address and the order phone must be filled, both phone fields must
		// be exactly 11 characters and a courier must be checked before submitting; without
		// delivery the form is sent as entered.
		if (isDelivery == 1) {

			if (rName.equals("") || rAddress.equals("") || rPhone.equals("")) {
				Toast.makeText(this, "请填写完整的配送信息！", Toast.LENGTH_LONG).show();
			} else {
				if (rPhone.length() == 11 && rMobile.length() == 11) { // 号码是否合法
					if (kuaiDiId == -1) {
						Toast.makeText(this, "请选择快递方式！", Toast.LENGTH_LONG).show();
					} else
						commitInfo(bulk.getId(), count, rName, rAddress,
								rMobile, rPhone, rRemark, String.valueOf(kuaiDiId));
				} else
					Toast.makeText(this, "电话格式不正确！", Toast.LENGTH_LONG).show();
			}
		} else {
			commitInfo(bulk.getId(), count, rName, rAddress,
					rMobile, rPhone, rRemark, String.valueOf(kuaiDiId));
		}

	}

	/** 提交购买信息 **/
	private void commitInfo(String dealId, String num, String consignee,
			String address, String mobile, String coupon_mobile, String memo,
			String deliveryId) {

		// The order phone goes out as coupon_mobile and the receiver phone as consigneemobile.
		Map<String, String> params = new HashMap<String, String>();
		params.put("deal_id", dealId);
		params.put("num", num);
		params.put("consignee", consignee);
		params.put("address", address);
		params.put("consigneemobile", mobile);
		params.put("coupon_mobile", coupon_mobile);
		params.put("memo", memo);
		params.put("imei", XiQintgApplication.imei);
		params.put("delivery", deliveryId);

		ApiAsyncTask.getObject(this, "购买信息提交中...", true, HttpConstants.ORDERCHECK, params,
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
								String status = jsonObject
										.getString("status");
								// Status "0" is a refusal whose reason is in info; "2" starts a
								// re-login with the stored name and password but does not retry
								// the order.
								if (status.equals("0")) {
									Toast.makeText(OrderCreatActivity.this,
											jsonObject.getString("info"), Toast.LENGTH_LONG)
											.show();
								} else if (status.equals("2")) {
									new UserLoginApi(myContext).login(
											KeeperInfo.readUserName(myContext),
											KeeperInfo
													.readPassword(myContext));
									Toast.makeText(myContext, "用户信息已过期，正在重新登录",
											Toast.LENGTH_LONG).show();

								} else {
									// Any other status parses the same reply into orderConfirmInfo
									// before it is passed on, so the next screen gets the server's
									// figures rather than the locally shown ones.
									doResultToConfirm(resultsString);

									Intent intent = new Intent();
									intent.setClass(OrderCreatActivity.this,
											OrderConfirmActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable(
											OrderConfirmActivity.ORDERCONFIRMBULK,
											orderConfirmInfo);
									intent.putExtras(bundle);
									startActivity(intent);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(OrderCreatActivity.this,
									result.getObj().toString(), Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/** 获取购买详情 **/
	private void getBuyInfo(String dealId) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("deal_id", dealId);
		ApiAsyncTask.getObject(this, "购买信息加载中...", true, HttpConstants.BUY, params,
				new AjaxCallBack() {

					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							LogUtil.e("",
									"result is --------"
											+ result.getObj().toString());
							String resultsString = result.getObj().toString();

							// Parsing and UI updates happen here in the callback, so the fields it
							// sets are undefined before the reply arrives.
							doResult(resultsString);
						} else {
							Toast.makeText(OrderCreatActivity.this,
									result.getObj().toString(), Toast.LENGTH_LONG).show();
						}
					}
				});

	}

	/** 处理购买详情信息提交订单返回的数据 **/
	protected void doResultToConfirm(String resultsString) {

		try {
			// Reached from commitInfo only after status was neither "0" nor "2", so on that path
			// the data branch runs.
			JSONObject jsonObject = new JSONObject(resultsString);
			String status = jsonObject.getString("status");
			if (status.equals("0")) {
				Toast.makeText(this, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
			} else {
				JSONObject jsonObject2 = (JSONObject) jsonObject.get("data");

				orderConfirmInfo.setDeal_id(jsonObject2.getString("deal_id"));
				orderConfirmInfo.setDeal_name(jsonObject2
						.getString("deal_name"));
				orderConfirmInfo.setNum(jsonObject2.getString("num"));
				orderConfirmInfo.setUnit_price(jsonObject2
						.getString("unit_price"));
				orderConfirmInfo.setTotal_price(jsonObject2
						.getString("total_price"));
				orderConfirmInfo.setMoney(jsonObject2.getString("money"));
				orderConfirmInfo.setPaymoney(jsonObject2.getString("paymoney"));
				orderConfirmInfo.setBalance(jsonObject2.getString("balance"));
				orderConfirmInfo.setAlsobalance(jsonObject2
						.getString("alsobalance"));
				// The server's total_score field is stored as the return total score.
				orderConfirmInfo.setReturn_total_score(jsonObject2
						.getString("total_score"));

				orderConfirmInfo.setIs_payment(jsonObject2
						.getString("is_payment"));
				orderConfirmInfo.setOrder_id(jsonObject2.getString("order_id"));
				orderConfirmInfo.setScore(jsonObject2.getString("score"));

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/** 处理购买详情请求到的数据 **/
	protected void doResult(String resultsString) {

		try {
			JSONObject jsonObject = new JSONObject(resultsString);
			String status = jsonObject.getString("status");
			if (status.equals("0")) {
				Toast.makeText(this, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
			} else if (status.equals("2")) {
				new UserLoginApi(myContext).login(
						KeeperInfo.readUserName(myContext),
						KeeperInfo.readPassword(myContext));
				Toast.makeText(myContext, "用户信息已过期，正在重新登录", Toast.LENGTH_LONG).show();

			} else {
				JSONObject jsonObject2 = (JSONObject) jsonObject.get("data");
				// Limits, delivery flag and coin values all come from the nested deal object,
				// while the courier list and phone sit directly in data.
				JSONObject object = jsonObject2.getJSONObject("deal");
				min = Integer.valueOf(object.getString("user_min_bought"));// 最少购买数
				max = Integer.valueOf(object.getString("user_max_bought"));// 最多购买数
				isDelivery = Integer.valueOf(object.getString("is_delivery"));// 是否有快递方式

				// org.json reports a JSON null as the string "null" through getString, so this
				// skips parsing when no courier list is sent.
				if (!jsonObject2.getString("delivery").equals("null")) {
					JSONArray array2 = jsonObject2.getJSONArray("delivery");
					// 获取快递方式列表
					kuaiDis = getDelivery(array2);
				}

				// Prefills the order phone from the account, which commitOrder later requires to
				// be 11 characters when delivering.
				telPhone.setText(jsonObject2.getString("mobile"));
				jifen = object.getString("deal_score");
				sum_jifen = object.getString("user_score");

				// A deal worth no coins hides the coin line entirely.
				if (jifen.equals("0")) {
					jifenLayout.setVisibility(View.GONE);
				}
				total_jifen.setText("获得 " + jifen
						+ " 好购金币,我的当前金币" + sum_jifen);

				LogUtil.e("", "delivery is ========" + deliveryLayout);

				// Courier buttons are built only here, so they exist only for deals with
				// is_delivery 1.
				if (isDelivery == 1) {

					deliveryLayout.setVisibility(View.VISIBLE);
					showRadiogroup();
				} else
					deliveryLayout.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 从json数组中读取快递方式列表。
	 * 
	 * @param array2
	 */
	private List<KuaiDi> getDelivery(JSONArray array2) {
		// On a malformed entry, the entries read before it are still returned, so the list may be
		// partial but is never null.
		List<KuaiDi> kuaiDis2 = new ArrayList<KuaiDi>();

		try {

			for (int i = 0; i < array2.length(); i++) {
				KuaiDi kuaiDi = new KuaiDi();
				JSONObject object = (JSONObject) array2.get(i);
				kuaiDi.setId(object.getString("id"));
				kuaiDi.setName(object.getString("name"));
				kuaiDis2.add(kuaiDi);
			}

			return kuaiDis2;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return kuaiDis2;
	}

	/** 显示快递方式列表 **/
	private void showRadiogroup() {

		// Each courier id is parsed as an int and used as the button's view id, so the checked id
		// can be sent back as-is.
		for (int i = 0; i < kuaiDis.size(); i++) {
			KuaiDi kuaiDi = kuaiDis.get(i);
			RadioButton radioButton = (RadioButton) getLayoutInflater()
					.inflate(R.layout.order_creat_radiobutton, null);
			radioButton.setText(kuaiDi.getName());
			radioButton.setId(Integer.valueOf(kuaiDi.getId()));
			radioButton.setLayoutParams(new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.WRAP_CONTENT));

			group.addView(radioButton);
		}

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Only selection changes are tracked, so kuaiDiId stays -1 until the user taps a
				// courier.
				kuaiDiId = checkedId;
			}
		});
	}

	/** 自定义返回键 **/
	public void doBack(View view) {
		this.finish();
	}
}
