/*
 * Prefixes every tag as "xqtg_.<subTAG>". With isDebug false, as set here, each call still logs
 * under that tag but with an empty message. Message text appears only when the flag is true and
 * the message is non-empty. makeLogTag returns the class's simple name.
 */
package com.zg163.xqtg.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
	private static final String TAG = "xqtg_";
	private static boolean isDebug = false;

	public static String makeLogTag(Class cls) {
		return cls.getSimpleName();
	}

	public static int d(String subTAG, String msg) {
		if(isDebug && !TextUtils.isEmpty(msg)){
			return Log.d(TAG + "." + subTAG, msg);
		}else {
			return Log.d(TAG + "." + subTAG, "");
		}
	}

	public static int e(String subTAG, String msg) {
		if(isDebug && !TextUtils.isEmpty(msg)){
			return Log.e(TAG + "." + subTAG, msg);
		}else {
			return Log.e(TAG + "." + subTAG, "");
		}
		 
	}

	public static int w(String subTAG, String msg, Throwable tr) {
		if(isDebug && !TextUtils.isEmpty(msg)){
			return Log.w(TAG + "." + subTAG, msg, tr);
		}else {
			return Log.w(TAG + "." + subTAG, "", tr);
		}
		 
	}
}
