/*
 * Signs a user in by one of three routes, and all of them end in the same server login request. A
 * username and password go straight there after MD5 hashing. A QQ login through the Tencent SDK
 * yields an openid, which the server exchanges for a user name and stored password that go through
 * the same login. A Weibo login through ShareSDK reports back via the PlatformActionListener
 * callbacks, which post message codes through UIHandler for handleMessage to act on. A successful
 * login fills the application-wide user, token and login flag, saves the credentials and
 * broadcasts LOGIN_OK.
 */
package com.zg163.xqtg.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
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
import com.zg163.xqtg.view.CustomLoading;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 * 
 */
public class UserActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {

	/**
	 * Action of the broadcast sent after every successful login, so other screens can react to the
	 * new user.
	 */
	public static String LOGIN_OK = "login_ok";
	public static String TAG = "tag";
	/**
	 * Boolean intent extra. When true, a successful login returns result code 8888 and closes this
	 * screen; otherwise the screen stays open.
	 */
	public static String ISBUY = "is_buy";
	private CustomLoading loading;
	private EditText userName;
	private EditText passWord;
	private String userId;
	private UserInfo userInfo;
	private boolean isBuy;
	/**
	 * Filled by doResult from the login response and read afterwards when the token is saved; it
	 * keeps its old value if the response lacks a token.
	 */
	private String token;
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	/**
	 * Permission scope requested from the Tencent SDK in login().
	 */
	private static String SCOPE = "get_user_info,add_t";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		// ShareSDK is started here and stopped in onDestroy, so the Weibo platform is usable only
		// while this activity lives.
		ShareSDK.initSDK(this);

		isBuy = getIntent().getBooleanExtra(ISBUY, false);

		userName = (EditText)findViewById(R.id.user_name);
		passWord = (EditText)findViewById(R.id.password);
		userInfo = new UserInfo();
		loading = new CustomLoading(this, "登录信息获取中，请稍后...");
	}

	@Override
	public void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	public void loginSina(View view) {
		Platform sina = new SinaWeibo(this);
		authorize(sina);
	}

	public void loginQQ(View view) {
		// The Tencent listener callbacks close this dialog. The delayed task covers the case where
		// none of them arrives, for example when the session is already valid and login() starts
		// nothing; it then closes the dialog after 20000 ms.
		loading.showDialog();
		Handler mainHandler = new Handler();
		// 超时后关闭加载框
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(loading.isShowing()){
					loading.closeDialog();
				}						
			}
		}, 20000);		
		login();
	}

	/**
	 * Skips the authorization screen when the platform already holds a valid session with a stored
	 * user id. Otherwise it registers this activity as listener and asks for the user's profile
	 * with SSO enabled; the result arrives in onComplete, onError or onCancel.
	 */
	private void authorize(Platform plat) {
		if (plat.isValid()) {
			userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	/**
	 * Acts only on the user-profile action. It closes the loading dialog via MSG_AUTH_COMPLETE and
	 * then queues MSG_LOGIN with the platform's user id.
	 */
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(plat.getName(), plat.getDb().getUserId(), res);
		}
	}
	/**
	 * Stores the user id in the field because handleMessage reads it from there, not from the
	 * message; the message carries only the platform name.
	 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		this.userId = userId;
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	/**
	 * Runs each message code posted by the platform callbacks. MSG_LOGIN is the step that contacts
	 * the server: it sends the saved userId through getQQInfro, and that request always carries
	 * type "qq". Returns false, so the message is left unconsumed.
	 */
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case MSG_AUTH_CANCEL: {
				//取消授权
				loading.closeDialog();
				Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			} break;
			case MSG_AUTH_ERROR: {
				//授权失败
				loading.closeDialog();
				Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			} break;
			case MSG_AUTH_COMPLETE: {
				//授权成功
				loading.closeDialog();
				
				LogUtil.e("","userid is 22222222---------" + userId);
			} break;
			case MSG_LOGIN: {
			    LogUtil.e("","userid is 1111111---------" + userId);
			    getQQInfro(userId);			    
			    getString(R.string.logining, msg.obj);
			} break;
		}
		return false;
	}

	/**
	 * 用户名密码登录
	 * @param view
	 */
	public void onLogin(View view) {
		// Empty fields are rejected with a toast before any request, so only non-empty input
		// reaches the hashing step.
		String uName = userName.getText().toString();
		String pWord = passWord.getText().toString();

		if(uName.equals("")){
			Toast.makeText(UserActivity.this, "请输入您的用户名！", 3000).show();
		}else if(pWord.equals("")){
			Toast.makeText(UserActivity.this, "请输入您的密码！", 3000).show();
		}else{
			try {
				// The MD5 digest, not the plain text, is sent and is later saved by login on
				// success.
				login(uName, XiQintgUtil.getMD5(pWord));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}

	/**
	 * 找回密码
	 * @param view
	 */
	public void toFindPword(View view) {
		Intent toFindPassword = new Intent();
		toFindPassword.setClass(this, FindPasswordActivity.class);
		startActivity(toFindPassword);
	}
	
	/**
	 * Posts the credentials plus the push user and channel ids kept on the application. A status
	 * of "0" means refusal and shows its "info" text; any other status counts as success. Both
	 * callers pass the password already in server form: onLogin hashes it, and getQQInfro passes
	 * what the server returned.
	 */
	private void login(final String username, final String password){
		Map<String, String> params = new HashMap<String, String>();

		params.put("username", username);
		params.put("password", password);
		params.put("baidu_userid", XiQintgApplication.pushUserId);
		params.put("baidu_channelid", XiQintgApplication.pushChannelId);

		ApiAsyncTask.getObject(UserActivity.this, "登录请求中，请稍等...", true, HttpConstants.LOGIN,
				params, new AjaxCallBack() {
			@Override
			public void receive(Result result) {
				if (result.isSuccess()) {
					String resultsString = result.getObj()
							.toString();
					try {
						JSONObject  jsonObject = new JSONObject(resultsString);
						if (jsonObject.getString("status").equals("0")) {
							Toast.makeText(UserActivity.this, jsonObject.getString("info"), 3000).show();
						}else {
							XiQintgApplication.isLogin = true;
							// doResult must run before the saves below, because it is what assigns
							// the token field that keepToken stores.
							XiQintgApplication.userInfo = doResult(jsonObject.getJSONObject("data"));
							
							Intent send = new Intent(LOGIN_OK);
							sendBroadcast(send);	
							KeeperInfo.keepUserName(UserActivity.this, username);
					    	KeeperInfo.keepPassword(UserActivity.this, password);
					    	KeeperInfo.keepToken(UserActivity.this, token);
							
							if (isBuy) {
								setResult(8888);
								finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else {
					Toast.makeText(UserActivity.this, result.getObj().toString(), 3000).show();
				}
			}

		}
				);
	}
	
	/**
	 * Asks the server for the account tied to a third-party id. On status "0" it shows the message
	 * and wipes the saved login data. Otherwise it logs in with the returned user_name and
	 * user_pwd, which go through login unchanged.
	 */
	private void getQQInfro(String opend_id){
		Map<String, String> params = new HashMap<String, String>();

		params.put("type", "qq");
		params.put("opend_id", opend_id);

		ApiAsyncTask.getObject(UserActivity.this, "登录信息请求中，请稍等...", false, HttpConstants.QQLOGIN,
				params, new AjaxCallBack() {
			@Override
			public void receive(Result result) {
				if (result.isSuccess()) {
					String resultsString = result.getObj()
							.toString();
					try {
						JSONObject  jsonObject = new JSONObject(resultsString);
						if (jsonObject.getString("status").equals("0")) {
							Toast.makeText(UserActivity.this, jsonObject.getString("info"), 3000).show();
							KeeperInfo.clearInfo(UserActivity.this);
						}else {
							JSONObject object = jsonObject.getJSONObject("data");						
							String userName = object.getString("user_name");
							String userPwd = object.getString("user_pwd");
							login(userName, userPwd);								
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else {
					Toast.makeText(UserActivity.this, result.getObj().toString(), 3000).show();
				}
			}

		}
				);
	}

	/**
	 * Builds a fresh UserInfo from the response data. Keys are read in order, and a missing one
	 * throws; the exception is caught and logged. Fields read before the missing key stay set, and
	 * the token is replaced only if every earlier key was present. For example, data without
	 * "wait" yields a user with id through count set and the previous token still in place.
	 */
	private UserInfo doResult(JSONObject jsonObject) {
		UserInfo userInfo = new UserInfo();
		try {
			userInfo.setId(jsonObject.getString("id"));
			userInfo.setUsername(jsonObject.getString("user_name"));
			userInfo.setBalance(jsonObject.getString("money"));
			userInfo.setIntegral(jsonObject.getString("score"));
			userInfo.setPhone(jsonObject.getString("mobile"));
			userInfo.setCount(jsonObject.getString("unused"));
			userInfo.setWait(jsonObject.getString("wait"));
			token = jsonObject.getString("token");
			XiQintgApplication.token = token;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * 跳转到注册页面
	 * @param view
	 */
	public void toRegist(View view) {
		Intent toRegister = new Intent();
		toRegister.setClass(this, RegistActivity.class);
		startActivity(toRegister);
	}

	public void toPhoneRegist(View view) {
		Intent toPhoneRegister = new Intent();
		toPhoneRegister.setClass(this, PhoneRegistActivity.class);
		startActivity(toPhoneRegister);
	}

	/**
	 * Dials the number shown on the tapped view; the view must be a TextView or the cast fails.
	 */
	public void onPhone(View view) {
		Intent phone = new Intent(Intent.ACTION_DIAL, 
				Uri.parse("tel:" + ((TextView)view).getText().toString()));
		startActivity(phone);	
	}
	
	/**
	 * Creates a new Tencent instance on each call. When the session is not valid it opens the
	 * Tencent login, and on completion the returned JSON's "openid" goes to getQQInfro. Every
	 * callback closes the loading dialog opened by loginQQ.
	 */
	public void login(){
		mTencent = Tencent.createInstance(XiQintgApplication.APPID, getApplicationContext());
		if (!mTencent.isSessionValid()) {
	        mTencent.login(this, SCOPE, new IUiListener() {
	            @Override
	            public void onError(UiError arg0) {
	            	loading.closeDialog();
	            	Log.e("", "error=================" + arg0.toString());
	            }

	            @Override
	            public void onComplete(Object arg0) {
	                try {
	                	loading.closeDialog();
	                	JSONObject  jsonObject = new JSONObject(arg0.toString());
	                	
	                	Log.e("", "complete=================" + jsonObject.getString("openid"));
	                	getQQInfro(jsonObject.getString("openid"));
	                		 
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	            }

	            @Override
	            public void onCancel() {
	            	loading.closeDialog();
	                Log.e("", "cancel=================");
	            }
	        });
	    }
	}
	
	
	private Tencent mTencent;

}
