// Stand-in for the WeChat SDK's api: sendReq answers, on the main looper, that the user cancelled
// (errCode -2). Test hook: answerPaid makes it answer paid (errCode 0).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXApi {
	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;
	/** Set only by a test; false: every payment is cancelled. */
	public static boolean answerPaid;

	public interface PayListener {
		void onResp(int errCode);
	}

	public WXApi(Context context, String appId) {
	}

	/**
	 * req is not read. The WeChat SDK sends its answer to the app's WXPayEntryActivity rather than
	 * to a listener.
	 */
	public boolean sendReq(PayReq req, final PayListener listener) {
		final int errCode = answerPaid ? ERR_OK : ERR_USER_CANCEL;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResp(errCode);
			}
		});
		return true;
	}
}
