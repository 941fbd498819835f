/*
 * Builds a plain-text send intent whose text is title, content and url on separate lines, and
 * opens the system chooser from the stored context.
 */
package com.zg163.xqtg.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 通过系统分享面板分享团购
 */
public class ShareUtil {

	private Context context;

	public ShareUtil(Context context) {
		this.context = context;
	}

	/**
	 * 文字分享，imageUrl 不随文字发送
	 */
	public void showShare(String url, String title, String content, String imageUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
