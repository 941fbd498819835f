/*
 * Runs a three-step phone sign-up: the number is sent to request an SMS code, the code is checked,
 * then a password is set and used to log in. Each server call goes through ApiAsyncTask with an
 * AjaxCallBack, and a JSON reply whose status is "0" only shows its info text, while any other
 * status moves the flow to the next panel. A background ticker posts a message every second to a
 * main-thread handler that runs the resend countdown on the code button. After login, the user
 * info, token and login flag go into XiQintgApplication statics, the credentials are kept via
 * KeeperInfo, and a LOGIN_OK broadcast is sent.
 */
package com.zg163.xqtg.activity.user;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zg163.xqtg.R;
import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.activity.BaseActivity;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.UserInfo;
import com.zg163.xqtg.sms.server.SMS;
import com.zg163.xqtg.sms.server.SMSHandler;
import com.zg163.xqtg.sms.server.SMSObserver;
import com.zg163.xqtg.utils.KeeperInfo;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.utils.XiQintgUtil;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegistActivity extends BaseActivity{
	private EditText telPhone;
	private EditText newPword;
	private EditText confirmPword;
	private TextView phoneNumShow;

	/**
	 * Created once in onCreate, started by the first valid getCode and interrupted in onDestroy; a
	 * Java Thread can be started only once, which is why getCode checks isAlive first.
	 */
	private Thread thread;
	private TextView getVerify;
	/**
	 * Seconds left on the resend countdown; the handler decrements it once per tick, and a resend
	 * tap puts it back to 60.
	 */
	private int recLen = 60;
	
	private EditText verifyNum;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	
	/**
	 * Filled by doResult from the login reply and saved by KeeperInfo.keepToken; the token from
	 * the SMS request goes only to XiQintgApplication.token, not here.
	 */
	private String token;
	/**
	 * Number captured in getCode and reused by changePassword, so the password is set for the
	 * number the code was requested for, even if the field is edited later.
	 */
	private String phoneString;
	/**
	 * Kept so that onDestroy can unregister the same observer instance.
	 */
	private ContentObserver mObserver;
	/**
	 * Step labels: the current step is drawn blue and finished steps grey.
	 */
	private TextView text1;
	private TextView text2;
	private TextView text3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_regist);
		telPhone = (EditText) findViewById(R.id.phone_num);
		newPword = (EditText) findViewById(R.id.new_password);
		confirmPword = (EditText) findViewById(R.id.confirm_password);
		phoneNumShow = (TextView) findViewById(R.id.phone_num_show);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		getVerify = (TextView) findViewById(R.id.get_verify);
		verifyNum = (EditText) findViewById(R.id.verify_num);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		

		// Built here but not started until the user asks for a code.
		thread = new Thread(new MyThread());
		
		// Must run after verifyNum is looked up, because the SMSHandler is given that field.
		addSMSObserver();
	}
	public void addSMSObserver() {
		ContentResolver resolver = getContentResolver();
		Handler handler = new SMSHandler(this, verifyNum);
		mObserver = new SMSObserver(resolver, handler);
		// Passing true also reports changes under child URIs of SMS.CONTENT_URI to the observer.
		resolver.registerContentObserver(SMS.CONTENT_URI, true, mObserver);
	}
	@Override
	protected void onDestroy() {
		// Unregistering stops the resolver from holding the observer and its handler after the
		// activity is gone.
		getContentResolver().unregisterContentObserver(mObserver);
		// The interrupt wakes the ticker out of sleep; the resulting exception reaches the catch
		// in MyThread.run, which returns and ends the thread.
		thread.interrupt();
		super.onDestroy();
	}
	public void doBack(View v){
		finish();
	}
	/**
	 * Both fields must be non-empty after trimming, the new password must be 6 to 20 characters
	 * inclusive (so "abc12", 5 characters, is rejected) and the two must match. Only the MD5 hash
	 * is sent; if MD5 is unavailable, nothing is sent.
	 */
	public void changePassword(View v){
		String newPwordString = newPword.getText().toString().trim();
		String confirmPwordString = confirmPword.getText().toString().trim();
		if(!newPwordString.equals("") && !confirmPwordString.equals("")){
			if(newPwordString.length() < 6 || newPwordString.length() > 20){
				Toast.makeText(this, "密码格式错误，请重新输入！", 3000).show();
			}else{
				if(!newPwordString.equals(confirmPwordString)){
					Toast.makeText(this, "密码输入不正确！", 3000).show();
				}else{
					try {
						setPasswordSms(XiQintgUtil.getMD5(newPwordString),phoneString);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			Toast.makeText(this, "请输入密码！", 3000).show();
		}
	}
	/**
	 * Only emptiness is checked; the code is sent untrimmed and without the phone number.
	 */
	public void doRegist(View v){
		String verifyString = verifyNum.getText().toString();
		if(verifyString.equals("")){
			Toast.makeText(this, "请输入短信验证码！", 3000).show();
		}else{
			verifySms(verifyString);
		}
	}
	/**
	 * The number must be exactly 11 characters after trimming; digits are not checked. The view
	 * tag tells the buttons apart: tag "0" copies the number into the second panel's display, and
	 * any other tag restarts the countdown at 60 for a resend. The tag must not be null.
	 */
	public void getCode(View v){
		phoneString = telPhone.getText().toString().trim();
		if(phoneString.length() != 11){
			Toast.makeText(this, "手机格式不正确！", 3000).show();
		}else{
			if(!thread.isAlive()){
				thread.start();
			}
			if(v.getTag().equals("0")){
				phoneNumShow.setText(phoneString);
			}else{
				recLen = 60;
			}
			getSms(phoneString);
		}
	}
	/**
	 * Built on the main thread with that thread's looper, so it can change views. Each tick with
	 * what 1 decrements and disables the button, or re-enables it at 0: from 60, the first tick
	 * shows 59, the sixtieth shows 0, and the sixty-first turns the button blue and clickable
	 * again. Ticks keep coming after that and keep setting the same enabled state.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) { 
            switch (msg.what) {
                case 1:
                	if(recLen == 0){
            			getVerify.setText("重新获取验证码");
            			getVerify.setClickable(true);
            			getVerify.setBackgroundColor(getResources().getColor(R.color.blue));
            		}else{
            			recLen--;
            			getVerify.setText("获取验证码("+recLen+")");
            			getVerify.setClickable(false);
            			getVerify.setBackgroundColor(getResources().getColor(R.color.grey_dark));
            		}
                    break;    
            }    
            super.handleMessage(msg); 
        }
	};
	
	/**
	 * On a non-"0" status the first panel is hidden, the second is shown and highlighted, and
	 * data.token is stored in the application-wide token. On status "0" the info text is shown and
	 * the soft keyboard is toggled.
	 */
	private void getSms(String mobile) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		ApiAsyncTask.getObject(PhoneRegistActivity.this, "注册请求中，请稍等...", false,
				HttpConstants.GETMESSAGE, params, new AjaxCallBack() {
			@Override
			public void receive(Result result) {
				if (result.isSuccess()) {
					LogUtil.e("", "result is --------" + result.getObj().toString());
					String resultsString = result.getObj().toString();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(resultsString);
						if(jsonObject.getString("status").equals("0")){
							Toast.makeText(PhoneRegistActivity.this, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
						}else{
							layout1.setVisibility(View.GONE);
							layout2.setVisibility(View.VISIBLE);
							text1.setTextColor(Color.parseColor("#888888"));
							text2.setTextColor(getResources().getColor(R.color.blue));
							XiQintgApplication.token = jsonObject.getJSONObject("data").getString("token");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(PhoneRegistActivity.this, result.getObj().toString(), 3000).show();
				}
			}
		});
	}
	/**
	 * On a non-"0" status the activity moves from the code panel to the password panel and shifts
	 * the highlight from the second label to the third.
	 */
	private void verifySms(String verifysms) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("verifysms", verifysms);
		ApiAsyncTask.getObject(PhoneRegistActivity.this, "短信验证码，验证中...", true,
				HttpConstants.VERIFYSMS, params, new AjaxCallBack() {
			@Override
			public void receive(Result result) {
				if (result.isSuccess()) {
					LogUtil.e("", "result is --------" + result.getObj().toString());
					String resultsString = result.getObj().toString();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(resultsString);
						if(jsonObject.getString("status").equals("0")){
							Toast.makeText(PhoneRegistActivity.this, jsonObject.getString("info"), 3000).show();
						}else{
							layout2.setVisibility(View.GONE);
							layout3.setVisibility(View.VISIBLE);
							text2.setTextColor(Color.parseColor("#888888"));
							text3.setTextColor(getResources().getColor(R.color.blue));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(PhoneRegistActivity.this, result.getObj().toString(), 3000).show();
				}
			}
		});
	}
	/**
	 * The password arrives already hashed. On success the mobile number is used as the login
	 * username with the same hash, so the credential that is later kept is the hash.
	 */
	private void setPasswordSms(final String password,final String mobile) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("password", password);
		params.put("mobile", mobile);
		ApiAsyncTask.getObject(PhoneRegistActivity.this, "密码设置中...", true,
				HttpConstants.SETPWORDSMS, params, new AjaxCallBack() {
			@Override
			public void receive(Result result) {
				if (result.isSuccess()) {
					LogUtil.e("", "result is --------" + result.getObj().toString());
					String resultsString = result.getObj().toString();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(resultsString);
						if(jsonObject.getString("status").equals("0")){
							Toast.makeText(PhoneRegistActivity.this, jsonObject.getString("info"), 3000).show();
						}else{
							login(mobile, password);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(PhoneRegistActivity.this, result.getObj().toString(), 3000).show();
				}
			}
		});
	}
	/**
	 * The push user and channel ids are read from application statics at call time. On success,
	 * doResult must run before keepToken, because doResult is what fills token from the reply.
	 */
	private void login(final String username,final String password){
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("baidu_userid", XiQintgApplication.pushUserId);
		params.put("baidu_channelid", XiQintgApplication.pushChannelId);
		ApiAsyncTask.getObject(PhoneRegistActivity.this, "登录请求中，请稍等...", false,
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
							Toast.makeText(PhoneRegistActivity.this, jsonObject.getString("info"), 3000).show();
						}else{
							XiQintgApplication.isLogin = true;
							XiQintgApplication.userInfo = doResult(jsonObject.getJSONObject("data"));
							
							Intent intent = new Intent(UserActivity.LOGIN_OK);
							sendBroadcast(intent); // 发送广播
							
							KeeperInfo.keepUserName(PhoneRegistActivity.this, username);
							KeeperInfo.keepPassword(PhoneRegistActivity.this, password);
							KeeperInfo.keepToken(PhoneRegistActivity.this, token);
							finish();
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(PhoneRegistActivity.this, result.getObj().toString(), 3000).show();
				}
			}
		});
	}
	/**
	 * Reads every field as a string; a missing key throws inside the try, so later fields, and
	 * possibly token, are left unset. The object is still returned, partly filled, never null.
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
	/**
	 * Sleeps one second, then posts a new what-1 message, in an endless loop; only an exception,
	 * such as the interrupt from onDestroy, ends it.
	 */
	public class MyThread implements Runnable {
		public void run() {
			while (true) {
				try {
					Thread.sleep(1000); // sleep 1000ms
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (Exception e) {
					return;
				}
			}
		}
	}
}
