/*
 * Lets a signed-in user replace their phone number. onCreate fills the field with the number
 * passed in under OLDPHONE, changePhone checks the edited value, and change posts it to the
 * server. The reply's JSON status picks the outcome: "0" shows the server's info, "2" starts a
 * re-login from stored credentials, and any other status writes the number into the shared user
 * info, returns result code 8888 to the caller and closes the screen.
 */
package com.zg163.xqtg.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.utils.UserLoginApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneActivity extends BaseActivity{

	/**
	 * Intent extra key the starting activity sets; its value becomes oldPhone, both the field's
	 * initial text and the value changePhone compares against.
	 */
	public static String OLDPHONE = "old_phone";

	private EditText oldPhoneEdit;

	private String oldPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		oldPhone = getIntent().getStringExtra(OLDPHONE);
		oldPhoneEdit = (EditText)findViewById(R.id.old_phone);
		oldPhoneEdit.setText(oldPhone);
	}
	
	/**
	 * The checks run in order, so blank input gets its own message before the length test, and
	 * "1381234567" (10 digits) fails on length. A trimmed value equal to the number passed in
	 * sends nothing and shows no message.
	 */
	public void changePhone(View view){
		String phone = oldPhoneEdit.getText().toString().trim();
		if(phone.equals("")){
			Toast.makeText(this, "请输入电话号码！", 3000).show();
		} else if (phone.length() != 11){
			Toast.makeText(this, "手机格式错误！", 3000).show();
		} else if (!oldPhone.equals(phone)){
			change(phone);
		}
		
	}
	
	
	private void change(final String newPhone){
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", newPhone);
		
		ApiAsyncTask.getObject(this, "修改请求中，请稍等...", true, HttpConstants.UPDATEPHONE, params, new AjaxCallBack() {

			@Override
			public void receive(Result result) {
				if(result.isSuccess()) {
					LogUtil.e("", "result is --------"+result.getObj().toString());
					String resultsString = result.getObj().toString();
					try {
						JSONObject jsonObject = new JSONObject(resultsString);
						String status = jsonObject.getString("status");
						if(status.equals("0")) {
							Toast.makeText(ChangePhoneActivity.this, jsonObject.getString("info"), 3000).show();
						} else if(status.equals("2")) {
							UserLoginApi userLoginApi = new UserLoginApi(myContext);
							userLoginApi.login(KeeperInfo.readUserName(myContext), KeeperInfo.readPassword(myContext));
							Toast.makeText(myContext, "用户信息已过期，正在重新登录", 3000).show();
						} else {
							Toast.makeText(ChangePhoneActivity.this, "手机修改成功！", 3000).show();
							
							// Set only here, after the server's status reports success, so other
							// screens reading the shared user info see the accepted number.
							XiQintgApplication.userInfo.setPhone(newPhone);
							
							setResult(8888);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(ChangePhoneActivity.this, result.getObj().toString(), 3000).show();
				}
				
			}
		});
	}
	
	
	
	public void doBack(View view){
		finish();
	}
}
