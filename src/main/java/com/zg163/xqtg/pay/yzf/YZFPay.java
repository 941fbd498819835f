/*
 * The MAC is concatenated in a fixed field order, independent of the HashMap's unspecified
 * iteration order. amount and orderTime go in exactly as passed; nothing here formats or checks
 * them.
 */
package com.zg163.xqtg.pay.yzf;

import android.app.Activity;

import com.bestpay.plugin.Plugin;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 翼支付: builds the order parameters with their MAC and hands them to the plugin. The answer
 * reaches the activity's onActivityResult with request code 1000.
 */
public class YZFPay {
	public static final String MERCHANTID = "YOUR_BESTPAY_MERCHANT_ID";
	private static final String KEY = "YOUR_BESTPAY_KEY";
	private Activity activity;

	public YZFPay(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Every argument goes into the map unchanged; a null argument is stored as null in the
	 * HashMap.
	 */
	public void pay(String orderSeq, String orderReqTranSeq, String dealName, String amount,
			String orderTime, String notifyUrl) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("MERCHANTID", MERCHANTID);
		params.put("ORDERSEQ", orderSeq);
		params.put("ORDERREQTRANSEQ", orderReqTranSeq);
		params.put("ORDERTIME", orderTime);
		params.put("ORDERAMOUNT", amount);
		params.put("PRODUCTDESC", dealName);
		params.put("CURTYPE", "RMB");
		params.put("BACKMERCHANTURL", notifyUrl);
		// 签名：MERCHANTID、ORDERSEQ、ORDERREQTRANSEQ、ORDERTIME 及商户密钥的 MD5
		params.put("MAC", DigestUtils.md5Hex("MERCHANTID=" + MERCHANTID + "&ORDERSEQ=" + orderSeq
				+ "&ORDERREQTRANSEQ=" + orderReqTranSeq + "&ORDERTIME=" + orderTime + "&KEY=" + KEY).toUpperCase());
		// At this point MAC holds 32 upper-case hex characters, since md5Hex returns lower-case
		// hex and the result is upper-cased.
		Plugin.pay(activity, params);
	}
}
