// Stand-in for ShareSDK's PlatformDb: the signed-in user id of a platform, kept in the app's
// preferences; empty until a sign-in completes.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
	private SharedPreferences sp;
	private String key;

	PlatformDb(Context context, String platformName) {
		sp = context.getSharedPreferences("sharesdk_stand_in", Context.MODE_PRIVATE);
		key = platformName + "_userid";
	}

	public String getUserId() {
		return sp.getString(key, "");
	}

	void putUserId(String userId) {
		sp.edit().putString(key, userId).commit();
	}
}
