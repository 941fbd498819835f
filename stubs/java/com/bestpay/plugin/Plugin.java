// Stand-in for the BestPay plugin: no plugin screen; the activity's onActivityResult gets, on the
// main looper, request code 1000 with RESULT_CANCELED. Test hook: answerPaid makes it RESULT_OK.
package com.bestpay.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Map;

public class Plugin {
	public static final int REQUEST_CODE = 1000;
	/** Set only by a test; false: every payment is cancelled. */
	public static boolean answerPaid;

	/**
	 * The params are not read. The reflective call still runs the activity's own onActivityResult,
	 * since invoke dispatches on the object's class.
	 */
	public static void pay(final Activity activity, Map<String, String> params) {
		final int resultCode = answerPaid ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, REQUEST_CODE, resultCode, new Intent());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
