/*
 * Posts the given credentials plus the push user and channel ids to LOGIN. On any status other
 * than "0", it marks the app logged in, rebuilds userInfo from data and persists the token.
 * doResult writes XiQintgApplication.token as a side effect, and keepToken runs after it, so it
 * saves the fresh token rather than the old one.
 */
package com.zg163.xqtg.utils;

import android.content.Context;
import android.widget.Toast;

import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;
import com.zg163.xqtg.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * token过期后用保存的用户名和密码(MD5)重新登录
 */
public class UserLoginApi {

	private Context context;

	public UserLoginApi(Context context) {
		this.context = context;
	}

	public void login(String username, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("baidu_userid", XiQintgApplication.pushUserId);
		params.put("baidu_channelid", XiQintgApplication.pushChannelId);

		ApiAsyncTask.getObject(context, "", false, HttpConstants.LOGIN, params,
				new AjaxCallBack() {
			@Override
			public void receive(Result result) {
				if (result.isSuccess()) {
					try {
						JSONObject jsonObject = new JSONObject(result.getObj().toString());
						// Status "0" means refused: the server's info text is shown and the app
						// state is left unchanged.
						if (jsonObject.getString("status").equals("0")) {
							Toast.makeText(context, jsonObject.getString("info"), 3000).show();
						} else {
							XiQintgApplication.isLogin = true;
							XiQintgApplication.userInfo = doResult(jsonObject.getJSONObject("data"));
							KeeperInfo.keepToken(context, XiQintgApplication.token);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, result.getObj().toString(), 3000).show();
				}
			}
		});
	}

	private UserInfo doResult(JSONObject jsonObject) {
		UserInfo userInfo = new UserInfo();
		// A missing field stops the reading there. Fields set before it are kept, and if token
		// comes after the missing one, the old token stays and is what keepToken saves.
		try {
			userInfo.setId(jsonObject.getString("id"));
			userInfo.setUsername(jsonObject.getString("user_name"));
			userInfo.setBalance(jsonObject.getString("money"));
			userInfo.setIntegral(jsonObject.getString("score"));
			userInfo.setPhone(jsonObject.getString("mobile"));
			userInfo.setCount(jsonObject.getString("unused"));
			userInfo.setWait(jsonObject.getString("wait"));
			XiQintgApplication.token = jsonObject.getString("token");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}
}
