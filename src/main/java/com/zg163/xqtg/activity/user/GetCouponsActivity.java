/*
 * Redeems a coupon by code. The user types the code or scans it with CaptureActivity, and
 * doGetCoupons posts it as "sn" to "/User/useVoucher". Unlike the profile screens, any status
 * other than "0" shows the server's info and closes the screen, while "0" shows the info and stays
 * open.
 */
package com.zg163.xqtg.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCouponsActivity extends BaseActivity{

	private EditText couponsCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_coupons);
		couponsCode = (EditText)findViewById(R.id.coupons_code);
	}

	public void doGetCoupons(View v){
		// Not trimmed, so a code made only of spaces passes the empty check and is sent.
		String couponsCodeString = couponsCode.getText().toString();
		if(couponsCodeString.equals("")){
			Toast.makeText(GetCouponsActivity.this, "优惠券编码不能为空！", 3000).show();
		} else {
			getCoupons(couponsCodeString);
		}
	}
	
	public void doBack(View v){
		finish();
	}
	
	public void toSaoYiSao(View v) {
		Intent intent = new Intent();
		intent.setClass(this, CaptureActivity.class);
		// Scanning submits nothing; it only fills the code field, and the user still taps to
		// redeem.
		startActivityForResult(intent, 0);
	}
	
	private void getCoupons(String sn){
		Map<String, String> params = new HashMap<String, String>();
		params.put("sn", sn);
		ApiAsyncTask.getObject(this, "请求提交中，请稍等...", true, "/User/useVoucher", params, new AjaxCallBack() {
			
			@Override
			public void receive(Result result) {
				if(result.isSuccess()) {
					LogUtil.e("", "result is --------"+result.getObj().toString());
					String resultsString = result.getObj().toString();
					try {
						JSONObject jsonObject = new JSONObject(resultsString);
						String status = jsonObject.getString("status");
						// Both branches show the server's info. Only the non-"0" branch finishes,
						// so a rejected code stays in the field for correction.
						if(status.equals("0")) {
							Toast.makeText(GetCouponsActivity.this, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(GetCouponsActivity.this, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(GetCouponsActivity.this, result.getObj().toString(), 3000).show();
				}
				
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Only CaptureActivity's result is handled. Its intent carries the scanned text under "Code".
		switch (resultCode) {
		case CaptureActivity.RESULT_CODE:
			// 条码内容显示
			String code = intent.getStringExtra("Code");
			// The scanned text must start with "voucher" and have a second segment between
			// underscores, which becomes the code, so "voucher_AB12_x" gives "AB12".
			if(code.startsWith("voucher") && code.split("_").length > 1) {
				// Segments after the second are ignored. "voucher_" alone splits to one element
				// and gets the error toast, and "voucherX_AB" still passes the prefix test, giving
				// "AB".
				couponsCode.setText(code.split("_")[1]);
			} else {
				Toast.makeText(GetCouponsActivity.this, "优惠券格式不正确！", 3000).show();
			}
			
			
			break;
		}

	}
}
