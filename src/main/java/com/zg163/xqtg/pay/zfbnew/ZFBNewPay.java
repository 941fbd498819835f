/*
 * Each pay call makes one worker thread and sends one message. The order string is built on the
 * calling thread, the blocking PayTask call runs on the worker, and its raw answer travels as
 * msg.obj to mHandler. mHandler runs on the main looper, so it can show toasts. The stored
 * activity is used by both the pay task and the toasts.
 */
package com.zg163.xqtg.pay.zfbnew;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付: builds the order string and hands it to PayTask on a worker thread (pay blocks);
 * the answer is shown to the user on the main thread.
 */
public class ZFBNewPay {
	// 商户PID 及 收款账号
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	public static final String SELLER = "YOUR_ALIPAY_SELLER";
	private static final int SDK_PAY_FLAG = 1;
	private Activity activity;

	/**
	 * Bound to the main looper no matter which thread built this object, so handleMessage may
	 * touch the UI even though results are sent from the worker thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			String resultStatus = getResultStatus((String) msg.obj);
			// 9000 支付成功，6001 用户取消
			if ("9000".equals(resultStatus)) {
				Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
			} else if ("6001".equals(resultStatus)) {
				Toast.makeText(activity, "支付已取消", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	public ZFBNewPay(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Values are placed verbatim between double quotes, e.g. price "0.01" adds &total_fee="0.01".
	 * The method returns at once, and the outcome shows only as a toast.
	 */
	public void pay(String subject, String body, String price, String tradeNo, String notifyUrl) {
		final String orderInfo = getOrderInfo(subject, body, price, tradeNo, notifyUrl);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo);
				mHandler.sendMessage(mHandler.obtainMessage(SDK_PAY_FLAG, result));
			}
		}).start();
	}

	private String getOrderInfo(String subject, String body, String price, String tradeNo, String notifyUrl) {
		String orderInfo = "partner=\"" + PARTNER + "\"";
		orderInfo += "&seller_id=\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=\"" + tradeNo + "\"";
		orderInfo += "&subject=\"" + subject + "\"";
		orderInfo += "&body=\"" + body + "\"";
		orderInfo += "&total_fee=\"" + price + "\"";
		orderInfo += "&notify_url=\"" + notifyUrl + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		return orderInfo;
	}

	/**
	 * Reads the value of "resultStatus={...}" from the answer; null if it has none.
	 */
	private static String getResultStatus(String result) {
		// Example: an answer resultStatus={6001};memo={} yields 6001. A null answer, or one
		// without the key, yields null, which matches neither case above and so shows the failure
		// toast.
		String key = "resultStatus={";
		int start = result == null ? -1 : result.indexOf(key);
		if (start < 0) {
			return null;
		}
		start += key.length();
		return result.substring(start, result.indexOf("}", start));
	}
}
