/*
 * Registers a user from a form: the fields are checked locally, sent to the REGIST endpoint, and a
 * reply whose status is not "0" leads to a login with the username and the MD5 of the password. On
 * login the user info and token are written to XiQintgApplication statics, the credentials are
 * kept via KeeperInfo, a LOGIN_OK broadcast is sent and the activity closes.
 */
package com.zg163.xqtg.activity.user;

import android.content.Intent;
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
import com.zg163.xqtg.model.UserInfo;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.utils.XiQintgUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity{
	private EditText email;
	private EditText userName;
	private EditText passWord;
	private EditText confirmWord;
	private EditText telPhone;
	/**
	 * Set by doResult from the login reply; it must be filled before login saves it with
	 * KeeperInfo.
	 */
	private String token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		email = (EditText) findViewById(R.id.email);
		userName = (EditText) findViewById(R.id.user_name);
		passWord = (EditText) findViewById(R.id.password);
		confirmWord = (EditText) findViewById(R.id.confirm_pword);
		telPhone = (EditText) findViewById(R.id.phone);
	}
	public void doBack(View v){
		finish();
	}
	
	/**
	 * Checks run in order and the first failure shows a toast and stops: all fields non-empty,
	 * password length 6 to 20, passwords equal (the confirmation field is cleared on mismatch),
	 * email matching isEmail, and phone exactly 11 characters.
	 */
	public void doRegist(View v){
		String emailString = email.getText().toString().trim();
		String usernameString = userName.getText().toString().trim();
		String passwordString = passWord.getText().toString().trim();
		String confirmPwordString  = confirmWord.getText().toString().trim();
		String phoneString = telPhone.getText().toString().trim();
		if(emailString.equals("") || usernameString.equals("") || passwordString.equals("") || confirmPwordString.equals("") || phoneString.equals("")){
			Toast.makeText(this, "请填写完整的注册信息！", 3000).show();
		}else{
			if(passwordString.length() < 6 || passwordString.length() > 20){
				Toast.makeText(this, "密码格式错误，请重新输入！", 3000).show();
			}else{
				if(!passwordString.equals(confirmPwordString)){
					Toast.makeText(this, "密码不一致，请重新输入！", 3000).show();
					confirmWord.setText("");
				}else{
					if(!isEmail(emailString)){
						Toast.makeText(this, "邮箱格式不正确！", 3000).show();
					}else{
						if(phoneString.length() != 11){
							Toast.makeText(this, "手机格式不正确！", 3000).show();
						}else{
							registe(emailString,usernameString,passwordString,confirmPwordString,phoneString);
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Both password fields are sent as typed, while the following login sends the MD5 hash. The
	 * success toast appears as soon as the login request has started, before its reply arrives.
	 */
	private void registe(String email,final String username,final String password1,String password2,String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("username", username);
		params.put("password1", password1);
		params.put("password2", password2);
		params.put("phone", phone);

		ApiAsyncTask.getObject(this, "注册请求中，请稍等...", true,
				HttpConstants.REGIST, params, new AjaxCallBack() {
					@Override
					public void receive(Result result) {
						if (result.isSuccess()) {
							LogUtil.e("", "result is --------"
									+ result.getObj().toString());
							String resultsString = result.getObj().toString();
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(resultsString);
								if (jsonObject.getString("status").equals("0")) {
									Toast.makeText(RegistActivity.this,jsonObject.getString("info"),3000).show();
								} else {
									try {
										// If hashing throws, the login is skipped but the success
										// toast is still shown.
										login(username,XiQintgUtil.getMD5(password1));
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									Toast.makeText(RegistActivity.this,"注册成功！",Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(RegistActivity.this, result.getObj().toString(), 3000).show();
						}
					}
				});

	}

	/**
	 * Same flow as the phone sign-up login: the push ids come from application statics, and on
	 * success the login flag, user info and token are set before the broadcast.
	 */
	private void login(final String username,final String password){
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("baidu_userid", XiQintgApplication.pushUserId);
		params.put("baidu_channelid", XiQintgApplication.pushChannelId);
		ApiAsyncTask.getObject(RegistActivity.this, "登录请求中，请稍等...", false,
				HttpConstants.LOGIN, params, new AjaxCallBack() {
			@Override
			public void receive(Result result) {
				if (result.isSuccess()) {
					LogUtil.e("", "result is --------" + result.getObj().toString());
					String resultsString = result.getObj().toString();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(resultsString);
						if(jsonObject.getString("status").equals("0")){
							Toast.makeText(RegistActivity.this, jsonObject.getString("info"), 3000).show();
						}else{
							XiQintgApplication.isLogin = true;
							XiQintgApplication.userInfo = doResult(jsonObject.getJSONObject("data"));
							
							Intent intent = new Intent(UserActivity.LOGIN_OK);
							sendBroadcast(intent); // 发送广播
							
							KeeperInfo.keepUserName(RegistActivity.this, username);
							// The value saved here is the MD5 hash handed over by registe, not the
							// typed password.
							KeeperInfo.keepPassword(RegistActivity.this, password);
							KeeperInfo.keepToken(RegistActivity.this, token);
							finish();
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(RegistActivity.this, result.getObj().toString(), 3000).show();
				}
			}
		});
	}
	/**
	 * A missing key stops parsing at that field, and the partly filled object is still returned;
	 * token is updated only if every earlier field was present.
	 */
	private UserInfo doResult(JSONObject json){
		UserInfo userInfo = new UserInfo();
		try{
			userInfo.setId(json.getString("id"));
			userInfo.setUsername(json.getString("user_name"));
			userInfo.setBalance(json.getString("money"));
			userInfo.setIntegral(json.getString("score"));
			userInfo.setPhone(json.getString("mobile"));
			userInfo.setCount(json.getString("unused"));
			userInfo.setWait(json.getString("wait"));
			token = json.getString("token");
			XiQintgApplication.token = token;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return userInfo;
	}
	public boolean isEmail(String email){   
        String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";   
        Pattern p = Pattern.compile(str);   
        Matcher m = p.matcher(email);     
        return m.matches();   
    }   
	
}
