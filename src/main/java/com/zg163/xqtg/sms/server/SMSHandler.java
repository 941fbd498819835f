package com.zg163.xqtg.sms.server;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;

/**
 * Puts a code from an incoming message into the given EditText when the body carries the store's
 * bracketed marker with four characters after it.
 */
public class SMSHandler extends Handler {
	public static final String TAG = "SMSHandler";
	private Context mContext;
	private EditText editText;

	public SMSHandler(Context context, EditText editText) {
		mContext = context;
		this.editText = editText;
	}

	@Override
	public void handleMessage(Message msg) {
		Log.e(TAG, "handleMessage: " + msg);
		// msg.obj must be a MessageItem with a non-null body; any other payload fails the cast
		// here.
		MessageItem item = (MessageItem) msg.obj;
		String contentString = item.getBody();
		if (contentString.contains("【示例商城】") && contentString.indexOf("【示例商城】") + 10 <= contentString.length()) {
			int position = contentString.indexOf("【示例商城】");
			// the four characters right after the 6-character marker
			String code = contentString.substring(position + 6, position + 10);
			this.editText.setText(code);
		}
	}
}
