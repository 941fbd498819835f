/*
 * Dialog in CustomDialogStyle showing the progressbar layout, whose message line is hidden when no
 * text or an empty text is given.
 */
package com.zg163.xqtg.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zg163.xqtg.R;

/**
 * 加载提示框
 */
public class CustomLoading extends Dialog {

	public CustomLoading(Context context) {
		this(context, null);
	}

	public CustomLoading(Context context, String message) {
		super(context, R.style.CustomDialogStyle);
		setContentView(R.layout.progressbar);
		TextView msgView = (TextView) findViewById(R.id.down_msg);
		if (message == null || message.equals("")) {
			msgView.setVisibility(View.GONE);
		} else {
			msgView.setText(message);
		}
	}

	public void showDialog() {
		show();
	}

	/**
	 * 可在后台线程调用，关闭总在主线程进行
	 */
	public void closeDialog() {
		// Comparing loopers tells whether this is the main thread. From any other thread the
		// dismiss is posted, so closeDialog returns before the dialog is actually gone.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dismiss();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			});
		}
	}
}
