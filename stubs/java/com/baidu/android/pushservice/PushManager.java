// Stand-in for the Baidu push SDK's PushManager: startWork and stopWork only record whether push
// is on (in the app's preferences).
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	private static final String PREFS = "push_stand_in";
	private static final String ENABLED = "enabled";

	/**
	 * The arguments are ignored and no bind result is sent, unlike the Baidu push SDK.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(ENABLED, true).commit();
	}

	public static void stopWork(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(ENABLED, false).commit();
	}

	public static boolean isPushEnabled(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(ENABLED, false);
	}
}
