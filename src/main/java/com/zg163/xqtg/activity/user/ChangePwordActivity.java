/*
 * Changes the signed-in user's password. changePassword validates the three fields, and change
 * posts old, new and confirmation values to the server. The callback reads the JSON status: "0"
 * shows the server's info, "2" logs in again with stored credentials, and anything else counts as
 * success, stores the new password's MD5 through KeeperInfo, returns 8888 and closes. An exception
 * while parsing the reply is only printed, and the screen stays open.
 */
package com.zg163.xqtg.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.utils.UserLoginApi;
import com.zg163.xqtg.utils.XiQintgUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePwordActivity extends BaseActivity{

	private EditText oldPword;
	private EditText newPword;
	private EditText confirmPword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_word);
		oldPword = (EditText)findViewById(R.id.old_password);
		newPword = (EditText)findViewById(R.id.new_password);
		confirmPword = (EditText)findViewById(R.id.confirm_password);
	}
	
	/**
	 * Each field is trimmed before checking, so surrounding spaces never count toward the 6 to 20
	 * character rule; "  abc12 " trims to 5 characters and is rejected. Only the new and
	 * confirmation values must match; the old value is not compared with either.
	 */
	public void changePassword(View view){
		String oldString = oldPword.getText().toString().trim();
		String newString = newPword.getText().toString().trim();
		String confirmString = confirmPword.getText().toString().trim();
		
		if(oldString.equals("") || newString.equals("") || confirmString.equals("")){
			Toast.makeText(this, "请输入完整信息！", 3000).show();
		} else if (oldString.length() < 6 || oldString.length() > 20 || newString.length() < 6 || newString.length() > 20 || confirmString.length() < 6 || confirmString.length() > 20){
			Toast.makeText(this, "密码格式错误！", 3000).show();
		} else if (!newString.equals(confirmString)){
			Toast.makeText(this, "确认密码错误！", 3000).show();
		} else {
			change(oldString, newString, confirmString);
		}
	}
	
	
	private void change(String oldpassword, final String password, String password2){
		Map<String, String> params = new HashMap<String, String>();
		params.put("oldpassword", oldpassword);
		params.put("password", password);
		params.put("password2", password2);
		
		ApiAsyncTask.getObject(this, "修改请求中，请稍等...", true, HttpConstants.CHANGE, params, new AjaxCallBack() {

			@Override
			public void receive(Result result) {
				// When isSuccess is false, the result object's text is shown as is. Only a
				// successful result is parsed as JSON with a "status" field.
				if(result.isSuccess()) {
					LogUtil.e("", "result is --------"+result.getObj().toString());
					String resultsString = result.getObj().toString();
					try {
						JSONObject jsonObject = new JSONObject(resultsString);
						String status = jsonObject.getString("status");
						if(status.equals("0")) {
							Toast.makeText(ChangePwordActivity.this, jsonObject.getString("info"), 3000).show();
						} else if(status.equals("2")) {
							UserLoginApi userLoginApi = new UserLoginApi(myContext);
							// Status "2" only logs in again and shows a notice; the password
							// change is not resent, so the user must submit again.
							userLoginApi.login(KeeperInfo.readUserName(myContext), KeeperInfo.readPassword(myContext));
							Toast.makeText(myContext, "用户信息已过期，正在重新登录", 3000).show();
						} else {
							Toast.makeText(ChangePwordActivity.this, "密码修改成功！", 3000).show();
							// Saves the new password's MD5 locally, as every login stores it, so a
							// later re-login on status "2" reads the current credentials.
							KeeperInfo.keepPassword(ChangePwordActivity.this, XiQintgUtil.getMD5(password));
							
							setResult(8888);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(ChangePwordActivity.this, result.getObj().toString(), 3000).show();
				}
			}
		});
	}
	
	
	public void doBack(View view){
		finish();
	}
}
