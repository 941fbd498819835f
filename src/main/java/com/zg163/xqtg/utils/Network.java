/*
 * Keeps one lazily created shared instance that maps the active connection to a code: 1 for Wi-Fi,
 * 2 for mobile, 0 for no connection or any other type.
 */
package com.zg163.xqtg.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {
	private Context mContext;
	private static Network NETWORK;

	public Network() {

	}

	public static Network getInstance() {
		if (NETWORK == null) {
			NETWORK = new Network();
		}
		return NETWORK;
	}

	/**
	 * Must be called before getNetWorkType, which reads this context to reach the connectivity
	 * service.
	 */
	public void init(Context ctx) {
		mContext = ctx;
	}

	/**
	 * getActiveNetworkInfo returns null with no active connection; the code stays 0 then.
	 */
	public int getNetWorkType() {
		int netWorkType = 0;
		ConnectivityManager connectMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		if (networkInfo != null) {
			int type = networkInfo.getType();
			switch (type) {
			case ConnectivityManager.TYPE_MOBILE:
				netWorkType = 2;
				break;
			case ConnectivityManager.TYPE_WIFI:
				netWorkType = 1;
				break;
			default:
				netWorkType = 0;
			}
		}
		return netWorkType;
	}
}
