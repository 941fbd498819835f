// Stand-in for the Tencent QQ SDK's Tencent: login answers onCancel on the main looper, no session
// is ever valid. Test hook: answerOpenId, when set, makes login answer onComplete with that openid.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

import org.json.JSONObject;

public class Tencent {
	/** Set only by a test; null: no sign-in completes. */
	public static String answerOpenId;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return false;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		final String openId = answerOpenId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (openId == null) {
					listener.onCancel();
				} else {
					// Only openid is given, while the QQ SDK's login response also holds
					// access_token and expires_in.
					listener.onComplete(new JSONObject(Collections.singletonMap("openid", openId)));
				}
			}
		});
	}

	public void logout(Context context) {
	}
}
