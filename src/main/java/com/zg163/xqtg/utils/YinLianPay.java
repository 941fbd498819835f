/*
 * A Runnable, so callers can post or run the launch where they choose. run only passes the stored
 * transaction number and MODE to UPPayAssistEx.startPay.
 */
package com.zg163.xqtg.utils;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

/**
 * 银联支付: hands the server's transaction number to the UnionPay plugin. The answer reaches the
 * activity's onActivityResult with the extra pay_result (success, fail or cancel).
 */
public class YinLianPay implements Runnable {
	// "00" 正式环境，"01" 测试环境
	private static final String MODE = "00";
	private Activity activity;
	private String tn;

	public YinLianPay(Activity activity, String tn) {
		this.activity = activity;
		this.tn = tn;
	}

	@Override
	public void run() {
		UPPayAssistEx.startPay(activity, tn, MODE);
	}
}
