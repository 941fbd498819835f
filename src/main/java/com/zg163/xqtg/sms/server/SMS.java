/*
 * Constants for querying the SMS inbox provider: SMSObserver projects ADDRESS and BODY and sorts
 * by DATE.
 */
package com.zg163.xqtg.sms.server;

import android.net.Uri;

/**
 * 短信收件箱及其列名
 */
public class SMS {
	public static final Uri CONTENT_URI = Uri.parse("content://sms/inbox");
	public static final String ADDRESS = "address";
	public static final String BODY = "body";
	public static final String DATE = "date";
}
