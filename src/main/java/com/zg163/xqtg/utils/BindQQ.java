/*
 * Declares only fields: a context, a public static app id string and the scope "all".
 */
package com.zg163.xqtg.utils;

import android.content.Context;

public class BindQQ {
	private Context con;
	public static String APPID="YOUR_QQ_APP_ID";
	private String SCOPE = "all";
}
