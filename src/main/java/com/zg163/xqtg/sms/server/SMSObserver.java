/*
 * On every change it queries the whole inbox newest first and reads only the first row. That row
 * goes as a MessageItem to the same handler that receives the change callbacks, so the item is
 * handled on that handler's thread.
 */
package com.zg163.xqtg.sms.server;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

/**
 * 收件箱变化时读取最新一条短信，以 MessageItem 交给 handler
 */
public class SMSObserver extends ContentObserver {
	private static final String[] PROJECTION = new String[] { SMS.ADDRESS, SMS.BODY };
	private ContentResolver mResolver;
	private Handler mHandler;

	public SMSObserver(ContentResolver resolver, Handler handler) {
		super(handler);
		this.mResolver = resolver;
		this.mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = mResolver.query(SMS.CONTENT_URI, PROJECTION, null, null,
				SMS.DATE + " desc");
		// 没有读短信权限或没有短信提供者时为 null
		if (cursor == null) {
			return;
		}
		// An empty inbox posts nothing, and the cursor is closed either way.
		if (cursor.moveToFirst()) {
			MessageItem item = new MessageItem();
			item.setPhone(cursor.getString(cursor.getColumnIndex(SMS.ADDRESS)));
			item.setBody(cursor.getString(cursor.getColumnIndex(SMS.BODY)));
			Message msg = mHandler.obtainMessage();
			msg.obj = item;
			mHandler.sendMessage(msg);
		}
		cursor.close();
	}
}
