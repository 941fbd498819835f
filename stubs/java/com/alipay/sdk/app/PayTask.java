// Stand-in for the Alipay SDK's PayTask: pay() answers at once that the user cancelled
// (resultStatus 6001). Test hook: answerPaid makes it answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** Set only by a test; false: every payment is cancelled. */
	public static boolean answerPaid;

	/**
	 * The activity is not used, and no Alipay payment screen opens.
	 */
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
