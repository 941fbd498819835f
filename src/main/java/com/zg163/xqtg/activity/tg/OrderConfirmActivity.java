/*
 * Shows an order's details and lets the user lower the amount due with a stored balance (isXqPay)
 * and with coins (isXqJB, 100 coins per unit of money), then pick one of five online channels. The
 * listeners all read and rewrite the shared fields needPay, needPay01, balancePay, useValue and
 * money, so the figures on screen depend on the order of the user's taps. onCreate fills the
 * screen from the intent extra, and onResume refetches the order from ORDERPAY and calls
 * initViewValue again, which clears every choice. confirmPay sends the choice to BALANCEPAY, and
 * the reply decides whether the order is done or which payment flow starts; results come back
 * through onActivityResult.
 */
package com.zg163.xqtg.activity.tg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umpay.creditcard.android.UmpayActivity;
import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.activity.user.OrderListActivity;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.OrderConfirmInfo;
import com.zg163.xqtg.pay.wxzf.WxPay;
import com.zg163.xqtg.pay.yzf.YZFPay;
import com.zg163.xqtg.pay.zfbnew.ZFBNewPay;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.utils.UserLoginApi;
import com.zg163.xqtg.utils.YinLianPay;
import com.zg163.xqtg.view.CustomLoading;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends BaseActivity {
	/**
	 * Intent extra key for the serialized OrderConfirmInfo that the calling screen passes in;
	 * onCreate reads it.
	 */
	public static String ORDERCONFIRMBULK="order_confirm_bulk";
	private TextView orderName;
	private TextView orderPrice;
	private TextView orderCount;
	private TextView orderTotal;
	private CheckBox isXqPay;
	private TextView xqOrderRelease;
	private TextView xqNeedPay;
	private TextView xqIntegral;
	private CheckBox zfbPay;
	private CheckBox ylPay;
	private CheckBox wxPay;
	private CheckBox cftPay;
	private CheckBox yzfPay;
	private TextView showRelease;
	private RelativeLayout showBalanceView;
	private RelativeLayout integralView;
	private LinearLayout payLayout;
	private TextView xiqinJBText;
	private CheckBox isXqJB;
	private RelativeLayout jbUseLayout;
	private OrderConfirmInfo orderConfirmInfo;
	/**
	 * Amount still due after the balance and coins are taken off. It sets the xqNeedPay text and
	 * whether payLayout shows, and it is the amount confirmPay sends when the balance is used;
	 * zero means no online channel is needed.
	 */
	private float needPay;
	/**
	 * Also the base for the coin cap in the TextWatcher: the cap is needPay01 in cents, limited by
	 * the coins held.
	 */
	private float needPay01;// 减金币前剩余付款值
	/**
	 * Part of the stored balance applied to this order. initViewValue starts it at min(paymoney,
	 * money): due 30 with balance 12 gives 12, and due 8 with balance 12 gives 8.
	 */
	private float balancePay;
	private int useValue = 0;//使用的金币数值
	private RelativeLayout jbViewLayout;
	private EditText jbValueEdit;
	private TextView editRightText;
	/**
	 * Holds the remainder from the last getRelease() call; the coin checkbox listener reads it as
	 * a side value.
	 */
	private float money;
	/**
	 * Set only from paymoney in initViewValue and never lowered; confirmPay sends it as the
	 * balance amount when nothing is left to pay online.
	 */
	private float pay;//应付金额
	private String oderId;
	private float releaseValue;// 可用使用得余额
	
	//在线支付 通道ID 
	private static String ZFBPAYID="87";
	/**
	 * Sent as payment_id. The balancePay callback compares idString against these same constants
	 * to choose how to handle the server's data.
	 */
	private static String YLPAYID="85";
	private static String CFTPAYID="89";
	private static String WXPAYID="90";
	private static String YZFPAYID="94";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		Intent intent =  getIntent();
		// Must be read before initView, because initView calls initViewValue, which dereferences
		// it.
		orderConfirmInfo = (OrderConfirmInfo) intent.getSerializableExtra(ORDERCONFIRMBULK);
		initView();
		LogUtil.e("", "pay is --------"+pay);
	}

	// 初始化 视图值
	private void initViewValue(OrderConfirmInfo orderConfirmInfo){
		// On a refresh from onResume the listeners are already attached, so these resets run them
		// with the old figures. The assignments below then overwrite needPay, pay, needPay01 and
		// balancePay. On the first call from initView no listener is attached yet.
		jbValueEdit.setText("");
		// 默认不选中西秦金币、余额及各支付方式
		isXqJB.setChecked(false);
		isXqPay.setChecked(false);
		zfbPay.setChecked(false);
		ylPay.setChecked(false);
		cftPay.setChecked(false);
		wxPay.setChecked(false);
		yzfPay.setChecked(false);
		// Both strings are parsed as floats; text that is not a number throws
		// NumberFormatException here.
		needPay = Float.valueOf(orderConfirmInfo.getPaymoney());
		releaseValue = Float.valueOf(orderConfirmInfo.getMoney());
		pay = Float.valueOf(orderConfirmInfo.getPaymoney());
		needPay01 = needPay;
		if (needPay < releaseValue) {
			balancePay = needPay;
		} else {
			balancePay = releaseValue;
		}
		jbUseLayout.setVisibility(View.GONE);
		// Only the exact string "0" hides the row; a value such as "0.00" still shows it.
		if (orderConfirmInfo.getMoney().equals("0")) {
			showBalanceView.setVisibility(View.GONE);
		}else{
			showBalanceView.setVisibility(View.VISIBLE);
		}
		if (orderConfirmInfo.getScore().equals("0")) {
			jbViewLayout.setVisibility(View.GONE);
		}else {
			jbViewLayout.setVisibility(View.VISIBLE);
		}
		if (orderConfirmInfo.getReturn_total_score().equals("0")) {
			integralView.setVisibility(View.GONE);
		}else {
			integralView.setVisibility(View.VISIBLE);
		}
		
		orderName.setText(orderConfirmInfo.getDeal_name());
		orderPrice.setText("￥"+orderConfirmInfo.getUnit_price());
		orderCount.setText("X"+orderConfirmInfo.getNum());
		orderTotal.setText("￥"+orderConfirmInfo.getTotal_price());
		
		showRelease.setText("使用西秦余额支付"+balancePay+"元，剩余"+getRelease()+"元");
		xqNeedPay.setText("￥"+orderConfirmInfo.getPaymoney());
		xqIntegral.setText("获得"+orderConfirmInfo.getReturn_total_score()+"好购金币");
		// dikouValue turns the coin count into money; for example "250" is shown as 2.5.
		xiqinJBText.setText("可用"+orderConfirmInfo.getScore()+"金币，抵￥"+dikouValue(orderConfirmInfo.getScore()));// 可用金币
		xqOrderRelease.setText("￥"+orderConfirmInfo.getMoney());
		// A free order hides the channel picker, forces the balance box on and locks the deduction
		// controls. Checking isXqPay here runs its listener, which sets needPay to 0.
		if (Float.valueOf(orderConfirmInfo.getTotal_price()) == 0) {
			payLayout.setVisibility(View.INVISIBLE);
			isXqPay.setChecked(true);
			isXqPay.setEnabled(false);
			isXqJB.setEnabled(false);
			jbViewLayout.setEnabled(false);
			showBalanceView.setEnabled(false);
		}
	}

	/**
	 * Finds the views and fills them before attaching any listener, so the first initViewValue
	 * call runs no listener.
	 */
	private void initView() {
		orderName = (TextView) findViewById(R.id.order_name);
		orderPrice = (TextView) findViewById(R.id.order_price);
		orderCount = (TextView) findViewById(R.id.order_count);
		orderTotal = (TextView) findViewById(R.id.order_total);
		isXqPay = (CheckBox) findViewById(R.id.is_xiqin);
		xqOrderRelease = (TextView) findViewById(R.id.xiqin_order_release);
		xqNeedPay = (TextView) findViewById(R.id.xiqin_need_pay);
		xqIntegral = (TextView) findViewById(R.id.xiqin_integral);
		zfbPay = (CheckBox) findViewById(R.id.check_zfb);
		ylPay = (CheckBox) findViewById(R.id.check_yl);
		wxPay = (CheckBox) findViewById(R.id.check_wx);
		cftPay = (CheckBox) findViewById(R.id.check_pay_cft);
		yzfPay = (CheckBox) findViewById(R.id.check_pay_yzf);
		showRelease = (TextView) findViewById(R.id.xiqin_release);// 余额支付剩余
		showBalanceView = (RelativeLayout) findViewById(R.id.show_xiqin_balance_view);
		integralView = (RelativeLayout) findViewById(R.id.itergral_view);
		payLayout = (LinearLayout) findViewById(R.id.pay_layout);
		xiqinJBText = (TextView) findViewById(R.id.xiqin_jinbi_release);// 使用金币
		isXqJB = (CheckBox) findViewById(R.id.is_xiqin_jinbi);
		jbUseLayout = (RelativeLayout) findViewById(R.id.show_xiqin_jinbi_use_view);
		jbViewLayout = (RelativeLayout) findViewById(R.id.show_xiqin_jinbi_view);
		jbValueEdit = (EditText) findViewById(R.id.jinbi_use);
		editRightText = (TextView) findViewById(R.id.edit_right_text);
		initViewValue(orderConfirmInfo);
		
		// 金币输入视图：输入前取应付款与总金币中较小者为可用上限，
		// 输入后限制在上限内并计算抵扣价格
		jbValueEdit.addTextChangedListener(new TextWatcher() {
			// Kept between callbacks: beforeTextChanged sets both, and afterTextChanged uses them
			// for the clamp and for the add-back when the field is cleared.
			int maxUse = 0;
			int beforeNum = 0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				LogUtil.e("", "s change is ----------"+s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// new BigDecimal(float) takes the float's exact binary value; scaling by 100 and
				// rounding half up gives cents. Example: needPay01 12.5 gives 1250.
				BigDecimal b1 = new BigDecimal(needPay01);
				BigDecimal b2 = new BigDecimal(100);
				if (!s.toString().equals("")) {
					// Integer.valueOf throws on text that is not all digits. If the old text was
					// empty, beforeNum keeps its earlier value.
					beforeNum = Integer.valueOf(s.toString());
				}
				// maxUse is min(cents due, coins held). With 12.50 due and 800 coins it is 800;
				// with 3.00 due and 800 coins it is 300.
				if (b1.multiply(b2).setScale(0, BigDecimal.ROUND_HALF_UP).intValue() > Integer.valueOf(orderConfirmInfo.getScore())) {
					maxUse = Integer.valueOf(orderConfirmInfo.getScore());
				} else {
					maxUse = b1.multiply(b2).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
					LogUtil.e("", "maxUse is ----------"+maxUse);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !s.toString().equals("")) {
					useValue = Integer.valueOf(s.toString());
					// Writing maxUse back runs this watcher again with a value inside the cap, so
					// it goes only one level deep.
					if (useValue > maxUse) {
						useValue = maxUse;
						jbValueEdit.setText(""+maxUse);
					}
					// Example: 350 coins take 3.5 off. Float.toString gives the decimal strings to
					// BigDecimal, so 12.5 − 3.5 becomes 9.0 without float noise.
					float dikouValue = useValue/100f;
					BigDecimal b1 = new BigDecimal(Float.toString(needPay01));
					BigDecimal b2 = new BigDecimal(Float.toString(dikouValue));
					needPay = b1.subtract(b2).floatValue();
					xqNeedPay.setText("￥"+needPay);
					editRightText.setText("￥"+dikouValue);
					if (needPay == 0) {
						payLayout.setVisibility(View.INVISIBLE);
					} else {
						payLayout.setVisibility(View.VISIBLE);
					}
					// With the balance box off, adding getRelease() (releaseValue − balancePay,
					// never below 0) raises balancePay to releaseValue, then it is capped at
					// needPay. Example: release 12, balancePay 10 gives 12, and needPay 8.5 caps
					// it to 8.5.
					if (!isXqPay.isChecked()) {
						balancePay += getRelease();
						if (needPay < balancePay) {
							balancePay = needPay;
						}
						// If no balance applies, the balance checkbox and its row are locked so
						// they cannot be ticked.
						if (balancePay == 0) {
							showBalanceView.setEnabled(false);
							isXqPay.setEnabled(false);
						}else {
							showBalanceView.setEnabled(true);
							isXqPay.setEnabled(true);
						}
					}
					LogUtil.e("", "text balance is ========"+balancePay);
					showRelease.setText("使用西秦余额支付"+balancePay+"元，剩余"+getRelease()+"元");
				}else{
					// Clearing the field gives back the coins that were in it before the edit.
					// Example: the field held 200 and needPay was 10.5, so needPay becomes 12.5.
					useValue = 0;
					editRightText.setText("￥0.00");
					BigDecimal b1 = new BigDecimal(Float.toString(needPay));
					BigDecimal b2 = new BigDecimal(Float.toString(beforeNum/100f));
					needPay = b1.add(b2).floatValue();
					xqNeedPay.setText("￥"+needPay);
					// An empty field puts the full balance back as the applied amount; with the
					// balance box off, no more than is due.
					balancePay = Float.valueOf(orderConfirmInfo.getMoney());
					if (!isXqPay.isChecked() && balancePay > needPay) {
						balancePay = needPay;
					}
					// A non-zero balance brings the row back even if initViewValue hid it.
					if (balancePay != 0) {
						showBalanceView.setVisibility(View.VISIBLE);
						showBalanceView.setEnabled(true);
						isXqPay.setEnabled(true);
					}
				}
			}
		});

		//是否使用余额支付
		isXqPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				LogUtil.e("", "ischeck is --------"+isCheck);
				// needPay becomes balancePay − needPay. A negative result means the balance falls
				// short and its absolute value is still due; zero or more means the balance covers
				// it all. Example: balance 12 against 30 gives −18, so 18 is due; against 8 it
				// gives 4, so 0 is due.
				if (isCheck) {
					BigDecimal b1 = new BigDecimal(Float.toString(balancePay));
					BigDecimal b2 = new BigDecimal(Float.toString(needPay));
					needPay = b1.subtract(b2).floatValue();
					LogUtil.e("", "need pay is ==========="+needPay);
					// Keeps the coin cap base in line: 18 still due with 500 coins applied gives
					// needPay01 = 18 + 5 = 23.
					needPay01 = Math.abs(needPay) + (isXqJB.isChecked() ? useValue/100f : 0);
					if (needPay < 0) {
						needPay = Math.abs(needPay);
						xqNeedPay.setText("￥"+needPay);
					} else {
						needPay = 0;
						// Coin controls are locked when nothing is left to pay; the coin field is
						// locked in both cases.
						if (!isXqJB.isChecked()) {
							isXqJB.setEnabled(false);
							jbViewLayout.setEnabled(false);
						}
						jbValueEdit.setEnabled(false);
						payLayout.setVisibility(View.INVISIBLE);
						xqNeedPay.setText("￥"+needPay);
					}
				} else {
					// Unchecking adds the applied balance back, so 18 due plus 12 becomes 30
					// again.
					jbValueEdit.setEnabled(true);
					isXqJB.setEnabled(true);
					jbViewLayout.setEnabled(true);
					payLayout.setVisibility(View.VISIBLE);
					needPay += balancePay;
					needPay01 = needPay + (isXqJB.isChecked() ? useValue/100f : 0);
					xqNeedPay.setText("￥"+needPay);
					// Raises balancePay to the full remaining balance, unless coins are on or the
					// amount now due equals balancePay.
					if (!isXqJB.isChecked() && needPay != balancePay) {
						balancePay += getRelease();
						showRelease.setText("使用西秦余额支付"+balancePay+"元，剩余"+getRelease()+"元");
					}
				}
			}
		});

		// 是否使用 西秦金币
		isXqJB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Setting "0" runs the TextWatcher, so needPay becomes needPay01 − 0. Subtracting
				// useValue/100 (now 0) leaves needPay unchanged.
				if (isChecked) { // 使用
					jbValueEdit.setEnabled(true);
					jbValueEdit.setText("0");
					useValue = 0;
					BigDecimal b1 = new BigDecimal(Float.toString(needPay));
					BigDecimal b2 = new BigDecimal(Float.toString(useValue/100f));
					needPay = b1.subtract(b2).floatValue();
					xqNeedPay.setText("￥"+needPay);
					jbUseLayout.setVisibility(View.VISIBLE);
					if (needPay == 0) {
						payLayout.setVisibility(View.INVISIBLE);
					}
				}else{
					// Unchecking coins unlocks the balance controls again, then takes one of three
					// paths: balance on with a non-zero balance field, balance on with "0", or
					// balance off.
					isXqPay.setEnabled(true);
					showBalanceView.setEnabled(true);
					if (isXqPay.isChecked()) { // 使用余额则
						// 判断是否 使用余额支付
						if (!orderConfirmInfo.getBalance().equals("0")) {
							jbUseLayout.setVisibility(View.GONE);
							BigDecimal b1 = new BigDecimal(Float.toString(money));
							BigDecimal b2 = new BigDecimal(Float.toString(useValue/100f));
							// money is the remainder stored by the last getRelease() call; it takes
							// back what the coins paid as far as it goes. Nothing else due, 500
							// coins (5.00) against a remainder of 2: 3.00.
							needPay = b2.add(new BigDecimal(Float.toString(needPay))).subtract(b1).floatValue();
							// If something is still due, it is shown with the channel picker, and
							// the remainder taken from money is added to balancePay.
							if (needPay > 0) {
								needPay01 = needPay;
								balancePay += money;
								xqNeedPay.setText("￥"+needPay);
								payLayout.setVisibility(View.VISIBLE);
								showRelease.setText("使用西秦余额支付"+balancePay+"元，剩余"+getRelease()+"元");
							} else {
								needPay = 0;
								balancePay += useValue/100f;
								xqNeedPay.setText("￥"+needPay);
								payLayout.setVisibility(View.INVISIBLE);
								showRelease.setText("使用西秦余额支付"+balancePay+"元，剩余"+getRelease()+"元");
								isXqJB.setEnabled(false);
								jbViewLayout.setEnabled(false);
							}
						}else{
							// With a balance field of "0", the coin value is simply added back to
							// the amount due.
							jbUseLayout.setVisibility(View.GONE);
							needPay += useValue/100f;
							needPay01 = needPay;
							xqNeedPay.setText("￥"+needPay);
							payLayout.setVisibility(View.VISIBLE);
						}
					} else {
						// Example: balancePay 5 and release 12 give balancePay 12; needPay 8 plus
						// 300 coins gives 11, so balancePay is capped to 11.
						jbUseLayout.setVisibility(View.GONE);
						balancePay += getRelease();
						needPay +=  useValue/100f;
						if (balancePay > needPay) {
							balancePay = needPay;
						}
						xqNeedPay.setText("￥"+needPay);
						payLayout.setVisibility(View.VISIBLE);
						showRelease.setText("使用西秦余额支付"+balancePay+"元，剩余"+getRelease()+"元");
					}
				}
			}
		});


		// The five channel boxes act as a single choice: checking one unchecks the other four,
		// which run their own listeners with false and do nothing. Unchecking a box changes no
		// other box.
		zfbPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if (isCheck) {
					ylPay.setChecked(false);
					cftPay.setChecked(false);
					wxPay.setChecked(false);
					yzfPay.setChecked(false);
				}
			}
		});

		ylPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if (isCheck) {
					zfbPay.setChecked(false);
					cftPay.setChecked(false);
					wxPay.setChecked(false);
					yzfPay.setChecked(false);
				}

			}
		});

		cftPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if (isCheck) {
					zfbPay.setChecked(false);
					ylPay.setChecked(false);
					wxPay.setChecked(false);
					yzfPay.setChecked(false);
				}
			}
		});

		wxPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					zfbPay.setChecked(false);
					ylPay.setChecked(false);
					cftPay.setChecked(false);
					yzfPay.setChecked(false);
				}
			}
		});

		yzfPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ylPay.setChecked(false);
					cftPay.setChecked(false);
					wxPay.setChecked(false);
					zfbPay.setChecked(false);
				}
			}
		});
	}
	/**
	 * Runs every time the screen comes to the front, including on return from a payment screen.
	 * The reply resets all selections through initViewValue.
	 */
	@Override
	public void onResume() {
		super.onResume();
		orderPay(orderConfirmInfo.getOrder_id());
	}


	/**
	 * 	确认支付操作
	 */
	public void confirmPay(View view){
		// With the balance on, needPay goes to the chosen channel. The channels are tried in the
		// order zfb, yl, wx, yzf, and cft is used when none of the others is checked. When needPay
		// is 0, the full pay is sent with an empty payment_id.
		if (isXqPay.isChecked()) { // 判断是否使用余额、为真使用、false 直接第三方支付
			if (needPay == 0) {  // 判断使用使用余额后 应付金额为 0 、直接使用余额支付
				balancePay(String.valueOf(pay),"");
			}else {// 应付不为0  输出 支付选择并且选择支付
				if (!zfbPay.isChecked() && !ylPay.isChecked() && !cftPay.isChecked() && !wxPay.isChecked() && !yzfPay.isChecked()) {
					Toast.makeText(this, "请选择支付方式！", 3000).show();
				}else{
					if (zfbPay.isChecked()) { // 判断用户使用什么方式支付 支付宝
						balancePay(String.valueOf(needPay),ZFBPAYID);
					}else if (ylPay.isChecked()) {// 银联
						balancePay(""+needPay,YLPAYID);
					}else if (wxPay.isChecked()) {// 微信
						balancePay(""+needPay,WXPAYID);
					}else if (yzfPay.isChecked()) {// YZF 支付
						balancePay(""+needPay,YZFPAYID);
					}else {// 财付通
						balancePay(""+needPay,CFTPAYID);
					}
				}
			}
		}else {// 不适用余额支付 判断是否全部金币支付 否直接则进行第三方支付
			// Without the balance, an empty balance string is sent with the channel id; when coins
			// cover everything, pay goes with an empty id as above.
			if (needPay == 0) {
				balancePay(String.valueOf(pay),"");
			}else {
				if (!zfbPay.isChecked() && !ylPay.isChecked() && !cftPay.isChecked() && !wxPay.isChecked() && !yzfPay.isChecked()) {
					Toast.makeText(this, "请选择支付方式！", 3000).show();
				}else{
					if (zfbPay.isChecked()) {
						balancePay("",ZFBPAYID);
					}else if (ylPay.isChecked()) {
						balancePay("",YLPAYID);
					}else if (wxPay.isChecked()) {
						balancePay("",WXPAYID);
					}else if (yzfPay.isChecked()) {
						balancePay("",YZFPAYID);
					}else {
						balancePay("",CFTPAYID);
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Three kinds of result are handled: UMPAY_REQUEST_CODE from ufPay, request 1000 with
		// RESULT_OK or RESULT_CANCELED, and any other result whose data has a pay_result extra.
		LogUtil.e("", "request code ------------"+requestCode);
		LogUtil.e("", "resultCode is -----------"+resultCode);
		// 88888 is treated as the Umpay screen's success code.
		if (UMPAY_REQUEST_CODE == requestCode && resultCode == 88888) {
			Toast.makeText(this, 
					resultCode
							+" umpResultMessage:"+data.getStringExtra("umpResultMessage")
							+"\n umpResultCode:"+data.getStringExtra("umpResultCode")
							+"\n orderId:"+data.getStringExtra("orderId") 
							, Toast.LENGTH_LONG).show();
			super.onActivityResult(requestCode, resultCode, data);
		}else if (UMPAY_REQUEST_CODE == requestCode) {
			Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
		}else if (requestCode == 1000) {
			if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "支付取消", Toast.LENGTH_LONG).show();
			}
			else if (resultCode == RESULT_OK) {
				Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setClass(OrderConfirmActivity.this, OrderListActivity.class);
				intent.putExtra(OrderListActivity.TYPE, 3);
				startActivity(intent);
				this.finish();
			}
		}else if(data !=null){
			// Only "success", "fail" and "cancel" set a message; any other value leaves msg empty,
			// so the toast is blank.
			String msg = "";
			String str = data.getExtras().getString("pay_result");
			Log.v("zftphone", "2 "+data.getExtras().getString("merchantOrderId"));
			if(str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				Intent intent = new Intent();
				intent.setClass(OrderConfirmActivity.this, OrderListActivity.class);
				intent.putExtra(OrderListActivity.TYPE, 3);
				startActivity(intent);
				this.finish();
			}
			else if(str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			}
			else if(str.equalsIgnoreCase("cancel")){ 
				msg = "用户取消了支付";
			}
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 *  支付宝支付
	 */
	private void zfbPay(String pay,String subName,String body,String tradeNo,String notifyUrl){
		// Passes the fields on in the order ZFBNewPay.pay takes them: subject, body, amount, trade
		// number, notify URL.
		new ZFBNewPay(this).pay(subName,body,pay,tradeNo,notifyUrl);
	}

	/**
	 * 银联支付
	 */
	private void yLianPay(String tn){
		// Runs YinLianPay on a new thread with the tn string from the server.
		new Thread(new YinLianPay(this,tn)).start();
	}
	/**
	 * 微信支付
	 */
	private void WxPay(String tn) {
		// tn must be JSON with prepay_id, nonce_str and sign. If parsing fails, only the stack
		// trace is printed and no request is sent.
		try {
			JSONObject object = new JSONObject(tn);
			new WxPay(this).sendPayReq(object.getString("prepay_id"), object.getString("nonce_str"), object.getString("sign"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Starts UmpayActivity with payType 9; its result comes back to onActivityResult under
	 * UMPAY_REQUEST_CODE.
	 */
	private void ufPay(String tradNo){
		Intent intent = new Intent();
        intent.putExtra("tradeNo",tradNo);
        intent.putExtra("payType", 9);
        intent.setClass(this, UmpayActivity.class);
        startActivityForResult(intent, UMPAY_REQUEST_CODE);
	}
	/**
	 * Closes the screen without sending anything to the server.
	 */
	public void doBack(View view){
		finish();
	}


	/**
	 * An empty idString means the balance and coins alone pay. The server status is read as: "0"
	 * shows its info text, "2" logs in again with the stored name and password, so the user must
	 * confirm again, and any other value completes the order or starts the channel flow for
	 * idString.
	 */
	private void balancePay(String pay,final String idString){
		Map<String, String> params = new HashMap<String, String>();

		params.put("payment_id",idString);
		params.put("order_id", orderConfirmInfo.getOrder_id());
		params.put("balance",pay);
		params.put("is_gold",isXqJB.isChecked()?"1":"0");
		// The coin count is sent as a whole number; the server gets it in coins, not money.
		params.put("gold",""+useValue);
		params.put("alsobalance",orderConfirmInfo.getAlsobalance());

		ApiAsyncTask.getObject(this, "正在支付...", true,
				HttpConstants.BALANCEPAY, params, new AjaxCallBack() {
					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							LogUtil.e("", "result is --------"+result.getObj().toString());
							String resultsString = result.getObj().toString();
							//  依据服务器返回的状态通知用户或启动对应的支付方式
							try {
								JSONObject jsonObject = new JSONObject(resultsString);
								String status = jsonObject.getString("status");
								if (status.equals("0")) {
									Toast.makeText(OrderConfirmActivity.this, jsonObject.getString("info"), 3000).show();
								}else if (status.equals("2")) {
									// 自动登录
									new UserLoginApi(myContext).login(KeeperInfo.readUserName(myContext),KeeperInfo.readPassword(myContext));
									Toast.makeText(myContext, "用户信息已过期，正在重新登录", 3000).show();
								} else{
									if (idString.equals("")) {
										Intent intent = new Intent();
										intent.setClass(OrderConfirmActivity.this, OrderListActivity.class);
										intent.putExtra(OrderListActivity.TYPE, 3);
										startActivity(intent);
										finish();
										Toast.makeText(OrderConfirmActivity.this, "支付成功！", Toast.LENGTH_LONG).show();
									} else if(idString.equals(ZFBPAYID)){// 支付宝
										// These channels return an object under data, while the
										// yl, wx and cft channels return a string.
										JSONObject object = jsonObject.getJSONObject("data");
										String tradeNo = object.getString("out_tradde_no");
										String subject = object.getString("subject");
										String total_fee = object.getString("total_fee");
										String body = object.getString("body");
										String notify_url = object.getString("notify_url");
										zfbPay(total_fee, subject, body, tradeNo, notify_url);
									} else if (idString.equals(YLPAYID)) { // 银联
										String tn = jsonObject.getString("data");
										yLianPay(tn);
									} else if(idString.equals(YZFPAYID)){// YZF 支付
										JSONObject object = jsonObject.getJSONObject("data");
										String orderSeq = object.getString("ORDERSEQ");
										String orderReturnSeq = object.getString("ORDERREQTRANSEQ");
										String amount = object.getString("ORDERAMT");
										String orderTime = object.getString("ORDERREQTIME");
										String notifyUrl = object.getString("NOTIFY_URL");
										new YZFPay(OrderConfirmActivity.this).pay(orderSeq,orderReturnSeq,orderConfirmInfo.getDeal_name(),amount,orderTime,notifyUrl);

									}else if (idString.equals(WXPAYID)) {//微信支付
										String tn = jsonObject.getString("data");
										Log.e("", "tn is ============="+tn);
										WxPay(tn);
										// A loading dialog covers the switch to the external app
										// and is closed after 3500 ms if it is still showing.
										final CustomLoading ld = new CustomLoading(OrderConfirmActivity.this, "微信支付启动中...");
										ld.showDialog();
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												if (ld.isShowing()) {
													ld.closeDialog();
												}
											}
										}, 3500);
									}else if (idString.equals(CFTPAYID)) {// 财付通
										String urlString = jsonObject.getString("data");
										Intent intent = new Intent();
										intent.setClass(OrderConfirmActivity.this, OrderPayCFTActivity.class);
										intent.putExtra(OrderPayCFTActivity.LOADURL, urlString);
										startActivity(intent);
									}
								}
							} catch (Exception e) {
							}
						} else {
							Toast.makeText(OrderConfirmActivity.this, result.getObj().toString(), 3000).show();
						}
					}
				});
	}

	/**
	 * Toggles zfbPay when its row is tapped. Checking it clears the other four here, and its
	 * listener clears them again with the same effect.
	 */
	public void checkZFB(View view){
		if (zfbPay.isChecked()) {
			zfbPay.setChecked(false);
		}else{
			zfbPay.setChecked(true);
			ylPay.setChecked(false);
			cftPay.setChecked(false);
			wxPay.setChecked(false);
			yzfPay.setChecked(false);
		}
	}
	/**
	 * Same toggle as checkZFB, for ylPay.
	 */
	public void checkYL(View view){
		if (ylPay.isChecked()) {
			ylPay.setChecked(false);
		}else{
			ylPay.setChecked(true);
			zfbPay.setChecked(false);
			cftPay.setChecked(false);
			wxPay.setChecked(false);
			yzfPay.setChecked(false);
		}
	}
	/**
	 * Same toggle as checkZFB, for cftPay.
	 */
	public void checkCFT(View view){
		LogUtil.e("", "ctfpay is ----------"+cftPay.isChecked());
		if (cftPay.isChecked()) {
			cftPay.setChecked(false);
		}else{
			ylPay.setChecked(false);
			zfbPay.setChecked(false);
			cftPay.setChecked(true);
			wxPay.setChecked(false);
			yzfPay.setChecked(false);
		}
	}
	/**
	 * Same toggle as checkZFB, for wxPay.
	 */
	public void checkWX(View view){
		if (wxPay.isChecked()) {
			wxPay.setChecked(false);
		}else{
			ylPay.setChecked(false);
			zfbPay.setChecked(false);
			cftPay.setChecked(false);
			wxPay.setChecked(true);
			yzfPay.setChecked(false);
		}
	}
	/**
	 * Same toggle as checkZFB, for yzfPay.
	 */
	public void checkYZF(View view){
		if (yzfPay.isChecked()) {
			yzfPay.setChecked(false);
		}else{
			ylPay.setChecked(false);
			zfbPay.setChecked(false);
			cftPay.setChecked(false);
			yzfPay.setChecked(true);
			wxPay.setChecked(false);
		}
	}
	/**
	 * Toggling the box runs the isXqPay listener, so a row tap changes the figures the same way as
	 * ticking the box itself.
	 */
	public void checkXiQin(View view){
		if (isXqPay.isChecked()) {
			isXqPay.setChecked(false);
		}else{
			isXqPay.setChecked(true);
		}


	}
	/**
	 * Toggling runs the isXqJB listener; checking it resets the coin field to "0".
	 */
	public void checkXiQinJB(View view){
		if (isXqJB.isChecked()) {
			isXqJB.setChecked(false);
		}else{
			isXqJB.setChecked(true);
			
		}
	}

	/**
	 * 100 coins are worth one unit of money: "150" gives "1.5". Text that is not a number throws.
	 */
	private String dikouValue(String score){
		float scoreValue = Float.valueOf(score);
		return String.valueOf(scoreValue/100f);
	}
	/**
	 * Request code given to UmpayActivity by ufPay and matched in onActivityResult.
	 */
	private static final int UMPAY_REQUEST_CODE = 888;

	// 刷新订单数据
	private void orderPay(String oId){
		// On status "0" or "2", or on a parse error, the screen keeps its current order data.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", oId);
		ApiAsyncTask.getObject(this, "支付交易请求中...", false,
				HttpConstants.ORDERPAY, params, new AjaxCallBack() {
					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							LogUtil.e("", "result is --------"+result.getObj().toString());
							String resultsString = result.getObj().toString();
							try {
								JSONObject jsonObject = new JSONObject(resultsString);
								String status = jsonObject.getString("status");
								if (status.equals("0")) {
									Toast.makeText(OrderConfirmActivity.this, jsonObject.getString("info"), 3000).show();
								}else if (status.equals("2")) {
									// 自动登录
									new UserLoginApi(myContext).login(KeeperInfo.readUserName(myContext),KeeperInfo.readPassword(myContext));
									Toast.makeText(myContext, "用户信息已过期，正在重新登录", 3000).show();
								} else{
									orderConfirmInfo = null;
									// Replaces the order data with the server's copy and rebuilds
									// every figure and choice from it.
									orderConfirmInfo = doResultToConfirm(jsonObject);
									initViewValue(orderConfirmInfo);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(OrderConfirmActivity.this, result.getObj().toString(), 3000).show();
						}
					}
				});
	}

	private OrderConfirmInfo doResultToConfirm(JSONObject jsonObject){
		// The JSON key total_score goes into return_total_score. If a key is missing, getString
		// throws, so the fields after it stay unset in the returned object.
		OrderConfirmInfo orderConfirmInfo = new OrderConfirmInfo();
		JSONObject jsonObject2;
		try {
			jsonObject2 = (JSONObject) jsonObject.get("data");
			orderConfirmInfo.setDeal_id(jsonObject2.getString("deal_id"));
			orderConfirmInfo.setDeal_name(jsonObject2.getString("deal_name"));
			orderConfirmInfo.setNum(jsonObject2.getString("num"));
			orderConfirmInfo.setUnit_price(jsonObject2.getString("unit_price"));
			orderConfirmInfo.setTotal_price(jsonObject2.getString("total_price"));
			orderConfirmInfo.setMoney(jsonObject2.getString("money"));
			orderConfirmInfo.setPaymoney(jsonObject2.getString("paymoney"));
			orderConfirmInfo.setBalance(jsonObject2.getString("balance"));
			orderConfirmInfo.setAlsobalance(jsonObject2.getString("alsobalance"));
			orderConfirmInfo.setReturn_total_score(jsonObject2.getString("total_score"));
			orderConfirmInfo.setIs_payment(jsonObject2.getString("is_payment"));
			orderConfirmInfo.setOrder_id(jsonObject2.getString("order_id"));
			orderConfirmInfo.setScore(jsonObject2.getString("score"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderConfirmInfo;
	}

	/**
	 * Returns the balance left after balancePay, never below 0, and also stores it in money.
	 * Example: 12 − 8.5 gives 3.5, and 5 − 8 gives 0.
	 */
	private float getRelease(){
		BigDecimal b1 = new BigDecimal(Float.toString(releaseValue));
		BigDecimal b2 = new BigDecimal(Float.toString(balancePay));
		if (b1.subtract(b2).floatValue() < 0) {
			money = 0;
		}else{
			money = b1.subtract(b2).floatValue();
		}
		return money;
	}
}
