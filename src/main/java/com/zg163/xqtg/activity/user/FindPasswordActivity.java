/*
 * Walks a forgotten-password reset through three panels, each with a highlighted step label.
 * toNext sends the entry to verifyUname, which on success moves to panel two, stores the server
 * token in XiQintgApplication.token and keeps the returned mobile in phoneString. getCode requests
 * an SMS code for that number and starts a once-per-second countdown. doRegist sends the typed
 * code to verifySms, which opens panel three, and changePassword hashes the new password with MD5
 * for setPasswordSms, which closes the screen on success. An SMS content observer and the
 * countdown thread live from onCreate to onDestroy.
 */
package com.zg163.xqtg.activity.user;

import android.content.ContentResolver;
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
import com.zg163.xqtg.sms.server.SMS;
import com.zg163.xqtg.sms.server.SMSHandler;
import com.zg163.xqtg.sms.server.SMSObserver;
import com.zg163.xqtg.utils.LogUtil;
import com.zg163.xqtg.utils.XiQintgUtil;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 *
 */
public class FindPasswordActivity extends BaseActivity{
	/**
	 * Panel-one field whose raw text is sent to verifyUname.
	 */
	private EditText telPhone;
	private EditText newPword;
	private EditText confirmPword;
	
	private TextView phoneNumShow;
	
	private TextView text1;
	private TextView text2;
	private TextView text3;
	
	
	private TextView yourUname;
	private TextView yourPhone;

	private EditText verifyNum;
	
	private TextView getVerify;//获取验证码
	/**
	 * Seconds left on the resend countdown. The handler lowers it by one per tick, and getCode
	 * puts it back to 60 on a repeat request.
	 */
	private int recLen = 60;
	
	private String token;
	
	/**
	 * Taken from the server's "mobile" field, not from user input. getCode both checks and sends
	 * this number.
	 */
	private String phoneString;
	
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	
	/**
	 * getCode starts it on the first code request. While it runs, later requests only reset
	 * recLen.
	 */
	private Thread thread;
	
	private ContentObserver mObserver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		
		telPhone = (EditText)findViewById(R.id.phone_num);
		newPword = (EditText)findViewById(R.id.new_password);
		confirmPword = (EditText)findViewById(R.id.confirm_password);
		
		phoneNumShow = (TextView)findViewById(R.id.phone_num_show);
		
		text1 = (TextView)findViewById(R.id.text1);
		text2 = (TextView)findViewById(R.id.text2);
		text3 = (TextView)findViewById(R.id.text3);
		
		yourUname = (TextView)findViewById(R.id.your_uname);
		yourPhone = (TextView)findViewById(R.id.your_phone);
		
		
		getVerify = (TextView)findViewById(R.id.get_verify);
		verifyNum = (EditText)findViewById(R.id.verify_num);
		
		
		layout1 = (LinearLayout)findViewById(R.id.layout1);
		layout2 = (LinearLayout)findViewById(R.id.layout2);
		layout3 = (LinearLayout)findViewById(R.id.layout3);
		
		
		// The thread is built here but not started, so the countdown does not tick until the first
		// code request.
		thread = new Thread(new MyThread());
		addSMSObserver();
	}
	
	/**
	 * Watches SMS.CONTENT_URI and its descendants. The observer is given an SMSHandler built with
	 * verifyNum.
	 */
	public void addSMSObserver(){
		 ContentResolver resolver = getContentResolver();
		 Handler hand = new SMSHandler(this, verifyNum); //回调接口  
		 mObserver = new SMSObserver(resolver,hand);  
		 resolver.registerContentObserver(SMS.CONTENT_URI,true,mObserver);  
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with onCreate. The interrupt wakes MyThread from its sleep, and its catch returns,
		// ending the loop.
		getContentResolver().unregisterContentObserver(mObserver);
		thread.interrupt();
		super.onDestroy();
	}
	
	public void doBack(View view){
		finish();
	}
	
	/**
	 * Only the new and confirmation fields exist here. Length is tested on the new value, then the
	 * confirmation must equal it exactly, so "abc123" and "abc124" fail. If MD5 is unavailable,
	 * the exception is printed and nothing is sent.
	 */
	public void changePassword(View view){
		String newString = newPword.getText().toString().trim();
		String confirmString = confirmPword.getText().toString().trim();
		if(newString.equals("") || confirmString.equals("")){
			Toast.makeText(this, "请输入密码！", 3000).show();
		} else if (newString.length() < 6 || newString.length() > 20){
			Toast.makeText(this, "密码格式错误，请重新输入！", 3000).show();
		} else if (!newString.equals(confirmString)){
			Toast.makeText(this, "密码输入不正确！", 3000).show();
		} else {
			try {
				setPasswordSms(XiQintgUtil.getMD5(newString));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends the code exactly as typed, without trimming; only an empty field is refused here.
	 */
	public void doRegist(View view){
		String verifyString = verifyNum.getText().toString();
		if(verifyString.equals("")) {
			Toast.makeText(this, "请输入短信验证码！", 3000).show();
		} else {
			verifySms(verifyString);
		}
		
	}
	
	
	
	/**
	 * phoneString is set only when verifyUname succeeds. A view tag of "0" marks the first
	 * request, which also shows the number and tags the button "1". Any other tag restarts the
	 * countdown at 60.
	 */
	public void getCode(View view){
		// Only the length is checked, so any 11-character value returned by the server passes.
		if(phoneString.length() != 11){
			Toast.makeText(this, "手机格式不正确！", 3000).show();
		} else {
			if(!thread.isAlive()){
				thread.start();
			}
			
			Object tag = view.getTag();
			if(tag.equals("0")) {
				phoneNumShow.setText(phoneString);
				view.setTag("1");
			} else {
				// The running thread picks this up: the next tick shows 59 and disables the button
				// again.
				recLen = 60;
			}
			getSms(phoneString);
		}
	}
	
	public void toNext(View view){
		if(telPhone.getText().toString().equals("")){
			Toast.makeText(this, "请输入西秦帐号或手机号", 3000).show();
		} else {
			verifyUname(telPhone.getText().toString());
		}
		
	}
	
	
	/**
	 * 获取短信验证码
	 */
	private void getSms(String mobile){
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		ApiAsyncTask.getObject(this, "注册请求中，请稍等...", false, HttpConstants.RETRIEVESMS, params, new AjaxCallBack() {
			
			@Override
			public void receive(Result result) {
				if(result.isSuccess()) {
					LogUtil.e("", "result is --------"+result.getObj().toString());
					String resultsString = result.getObj().toString();
					try {
						JSONObject jsonObject = new JSONObject(resultsString);
						String status = jsonObject.getString("status");
						// Status "0" shows the server's info and toggles the soft keyboard. Any
						// other status sets the same panel and label state that verifyUname sets
						// on success.
						if(status.equals("0")) {
							Toast.makeText(FindPasswordActivity.this, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
	    					imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
						} else {
							layout1.setVisibility(View.GONE);
							layout2.setVisibility(View.VISIBLE);
							
							text1.setTextColor(Color.parseColor("#888888"));
							text2.setTextColor(getResources().getColor(R.color.blue));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(FindPasswordActivity.this, result.getObj().toString(), 3000).show();
				}
				
			}
		});
	}
	
	
	/**
	 * 短信验证码验证
	 */
	private void verifySms(String verifysms){
		Map<String, String> params = new HashMap<String, String>();
		params.put("verifysms", verifysms);
		ApiAsyncTask.getObject(this, "短信验证码，验证中...", true, HttpConstants.VERIFYSMS, params, new AjaxCallBack() {
			
			@Override
			public void receive(Result result) {
				if(result.isSuccess()) {
					LogUtil.e("", "result is --------"+result.getObj().toString());
					String resultsString = result.getObj().toString();
					try {
						JSONObject jsonObject = new JSONObject(resultsString);
						String status = jsonObject.getString("status");
						// Status "0" keeps panel two and shows the server's info. Any other status
						// is taken as an accepted code and opens panel three.
						if(status.equals("0")) {
							Toast.makeText(FindPasswordActivity.this, jsonObject.getString("info"), 3000).show();
						} else {
							layout2.setVisibility(View.GONE);
							layout3.setVisibility(View.VISIBLE);
							
							text2.setTextColor(Color.parseColor("#888888"));
							text3.setTextColor(getResources().getColor(R.color.blue));
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(FindPasswordActivity.this, result.getObj().toString(), 3000).show();
				}
			}
		});
	}
	
	
	/**
	 * 短信设置新密码
	 */
	private void setPasswordSms(String password){
		Map<String, String> params = new HashMap<String, String>();
		params.put("password", password);
		// The password arrives already MD5-hashed from changePassword, and it is the only
		// parameter posted.
		ApiAsyncTask.getObject(this, "密码修改中...", true, HttpConstants.RSETPASSWORD, params, new AjaxCallBack() {
			
			@Override
			public void receive(Result result) {
				if(result.isSuccess()) {
					LogUtil.e("", "result is --------"+result.getObj().toString());
					String resultsString = result.getObj().toString();
					try {
						JSONObject jsonObject = new JSONObject(resultsString);
						String status = jsonObject.getString("status");
						if(status.equals("0")) {
							Toast.makeText(FindPasswordActivity.this, jsonObject.getString("info"), 3000).show();
						} else {
							// Success only closes the screen; unlike the signed-in password
							// change, nothing is saved through KeeperInfo.
							Toast.makeText(FindPasswordActivity.this, "密码修改成功！", 3000).show();
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(FindPasswordActivity.this, result.getObj().toString(), 3000).show();
				}
				
			}
		});
	}
	
	
	/**
	 * 验证用户帐号
	 */
	private void verifyUname(String userName){
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_name", userName);
		ApiAsyncTask.getObject(this, "用户帐号验证中...", true, HttpConstants.VERIFYUSERNAME, params, new AjaxCallBack() {
			
			@Override
			public void receive(Result result) {
				if(result.isSuccess()) {
					LogUtil.e("", "result is --------"+result.getObj().toString());
					String resultsString = result.getObj().toString();
					try {
						JSONObject jsonObject = new JSONObject(resultsString);
						String status = jsonObject.getString("status");
						if(status.equals("0")) {
							Toast.makeText(FindPasswordActivity.this, jsonObject.getString("info"), Toast.LENGTH_LONG).show();
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
	    					imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
						} else {
							layout1.setVisibility(View.GONE);
							layout2.setVisibility(View.VISIBLE);
							
							text1.setTextColor(Color.parseColor("#888888"));
							text2.setTextColor(getResources().getColor(R.color.blue));
							
							// The panel switch happens before "data" is read. If token, mobile or
							// user_name is absent, the JSONException skips the remaining
							// assignments while panel two stays visible.
							JSONObject jsonObject2 = jsonObject.getJSONObject("data");
							// Stored on the application-wide static, where code outside this
							// activity can read it.
							XiQintgApplication.token = jsonObject2.getString("token");
							yourPhone.setText(jsonObject2.getString("mobile"));
							yourUname.setText(jsonObject2.getString("user_name"));
							phoneString = jsonObject2.getString("mobile");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(FindPasswordActivity.this, result.getObj().toString(), 3000).show();
				}
			}
		});
	}
	
	/**
	 * Created with the activity, so it is bound to the main thread's looper and makes the
	 * countdown's view changes there. On each what==1 tick, while recLen is above zero, it lowers
	 * recLen and shows the seconds left with the button disabled and grey. Once recLen is zero,
	 * every tick shows the retry text and re-enables the blue button. Starting at 60, the first
	 * tick shows 59, the sixtieth shows 0, and the sixty-first re-enables it.
	 */
	final Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                	if(recLen != 0) {
                		recLen--;
                    	getVerify.setText("获取验证码("+recLen+")");
                    	getVerify.setClickable(false);
                    	getVerify.setBackgroundColor(getResources().getColor(R.color.grey_dark));
                    	
                	}else {
                		getVerify.setText("重新获取验证码");
                		getVerify.setClickable(true);
                		getVerify.setBackgroundColor(getResources().getColor(R.color.blue));
                	}

                	break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Runs off the UI thread and sends message 1 roughly every 1000 ms until onDestroy interrupts
     * it. All view changes are left to the handler.
     */
    public class MyThread implements Runnable{
        public void run(){
            while(true){
                try{
                    // Sleeping before sending means the first tick arrives about a second after
                    // start.
                    Thread.sleep(1000);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }catch (Exception e){ return; }
            }
        }
    }
    
    
}
