/*
 * The SDK handle is created once for each WxPay, from the activity and the fixed app id, and every
 * request reuses it. The listener shows its toast on that same activity. It reports success for
 * ERR_OK, cancelled for ERR_USER_CANCEL and failure for any other code.
 */
package com.zg163.xqtg.pay.wxzf;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApi;

/**
 * 微信支付: builds the pay request from the server's prepay id, nonce and sign and sends it; the
 * answer is shown to the user.
 */
public class WxPay {
	public static final String APP_ID = "YOUR_WX_APP_ID";
	public static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";
	private Activity activity;
	private WXApi api;

	public WxPay(Activity activity) {
		this.activity = activity;
		api = new WXApi(activity, APP_ID);
	}

	public void sendPayReq(String prepayId, String nonceStr, String sign) {
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = PARTNER_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = nonceStr;
		// Whole seconds since the epoch, as text: 1234567 ms becomes "1234".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.sign = sign;
		api.sendReq(req, new WXApi.PayListener() {
			@Override
			public void onResp(int errCode) {
				if (errCode == WXApi.ERR_OK) {
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
				} else if (errCode == WXApi.ERR_USER_CANCEL) {
					Toast.makeText(activity, "支付已取消", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
