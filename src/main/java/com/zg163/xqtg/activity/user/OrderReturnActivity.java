/*
 * Shows a paid order passed in the ORDERDETAIL extra and submits a refund request for it. The
 * radio group sets the refund type, "0" for the balance button and "1" for any other, and shows or
 * hides an extra message view. returnOrder checks that a message was typed, then orderReturn posts
 * the type, the order id and the message, and closes the screen when the reply reports success.
 */
package com.zg163.xqtg.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.OrderDetail;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.utils.UserLoginApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderReturnActivity extends BaseActivity {

	private RadioGroup radioGroup;
	private TextView orderNo;
	private TextView orderState;
	private TextView orderTime;
	private TextView orderRemark;
	private TextView orderShouHou;
	private EditText liuyanEditText;
	public static String ORDERDETAIL = "order_detail";
	private OrderDetail orderDetail;
	/**
	 * Starts as "0" to match the balance button checked in initView.
	 */
	private String type = "0";
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_return);
		orderDetail = (OrderDetail) getIntent().getSerializableExtra(
				ORDERDETAIL);
		// Without the extra an empty OrderDetail is used, so the fields show whatever its getters
		// return.
		if (orderDetail == null) {
			orderDetail = new OrderDetail();
		}

		initView();
		initViewValue();
	}

	private void initView() {
		orderNo = (TextView) findViewById(R.id.order_id);
		orderState = (TextView) findViewById(R.id.pay_state);
		orderTime = (TextView) findViewById(R.id.order_time);
		orderRemark = (TextView) findViewById(R.id.order_remark);
		orderShouHou = (TextView) findViewById(R.id.order_shouhou);
		radioGroup = (RadioGroup) findViewById(R.id.return_group);
		liuyanEditText = (EditText) findViewById(R.id.liuyan);

		// Checked before the listener is attached, so no callback runs and type stays "0".
		radioGroup.check(R.id.balance);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				LogUtil.e("", "arg1 is --------" + arg1);
				if (arg1 == R.id.balance) {
					type = "0";
					findViewById(R.id.show_message).setVisibility(View.GONE);
				} else {
					type = "1";
					findViewById(R.id.show_message).setVisibility(
							View.VISIBLE);
				}
			}
		});

	}

	private void initViewValue() {
		orderNo.setText(orderDetail.getOrderSn());
		// Payment state and after-sales state are fixed texts, not read from orderDetail.
		orderState.setText("已支付");
		orderTime.setText(orderDetail.getCreateTime());
		orderRemark.setText(orderDetail.getMemo());
		orderShouHou.setText("正常");

	}

	/**
	 * Posts the refund with tId as "id", type as "refund_type" and the user's message as
	 * "content".
	 */
	private void orderReturn(String tId, String type, String content) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("refund_type", type);
		params.put("id", tId);
		params.put("content", content);

		ApiAsyncTask.getObject(OrderReturnActivity.this, "退款申请中...", true,
				HttpConstants.RERURNORDER, params, new AjaxCallBack() {

					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							LogUtil.e("",
									"result is --------"
											+ result.getObj().toString());
							String resultsString = result.getObj().toString();
							// Any parse error is caught and ignored, so a malformed reply shows
							// nothing.
							try {
								JSONObject jsonObject = new JSONObject(
										resultsString);
								String status = jsonObject.getString("status");
								// Status "0" toasts the server message, "2" logs in again with
								// stored credentials, and any other status counts as success and
								// closes the screen.
								if (status.equals("0")) {

									Toast.makeText(OrderReturnActivity.this,
											jsonObject.getString("info"), 3000)
											.show();
								} else if (status.equals("2")) {
									new UserLoginApi(myContext).login(
											KeeperInfo
													.readUserName(myContext),
											KeeperInfo
													.readPassword(myContext));
									Toast.makeText(myContext, "用户信息已过期，正在重新登录",
											3000).show();
								} else {
									OrderReturnActivity.this.finish();
									Toast.makeText(OrderReturnActivity.this,
											"退款申请提交成功！", 3000).show();
								}
							} catch (Exception e) {
							}
						} else {
							// A failed call toasts the text of the result object.
							Toast.makeText(OrderReturnActivity.this,
									result.getObj().toString(), 3000).show();
						}
					}
				});
	}

	public void returnOrder(View view) {
		content = liuyanEditText.getText().toString();
		// Only an exactly empty message is rejected; a message of spaces is sent.
		if (content.equals("")) {
			Toast.makeText(OrderReturnActivity.this, "请填写您的留言信息！", 3000).show();
		} else {
			orderReturn(orderDetail.getId(), type, content);
		}

	}

	/**
	 * 返回上一页
	 */
	public void doBack(View view) {
		finish();
	}

}
