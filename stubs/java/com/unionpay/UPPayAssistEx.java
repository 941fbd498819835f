// Stand-in for the UnionPay plugin starter: no plugin screen; the activity's onActivityResult gets,
// on the main looper, pay_result "cancel". Test hook: answerPaid makes it "success".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
	public static final int REQUEST_CODE = 10;
	/** Set only by a test; false: every payment is cancelled. */
	public static boolean answerPaid;

	/**
	 * tn and mode are not read, and pay_result is never "fail", though the UnionPay plugin can
	 * also report that.
	 */
	public static void startPay(final Activity activity, String tn, String mode) {
		final Intent data = new Intent();
		data.putExtra("pay_result", answerPaid ? "success" : "cancel");
		final int resultCode = answerPaid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, REQUEST_CODE, resultCode, data);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
