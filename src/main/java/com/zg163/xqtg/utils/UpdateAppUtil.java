/*
 * Asks the UPDATE endpoint for the newest version and compares it with the running versionName. A
 * newer version gets a dialog whose button opens the download url in a viewer; otherwise a toast
 * says the app is current, if asked for. A failed request, a status other than "1", a JSON error
 * or a version that is not newer all reach that same toast path.
 */
package com.zg163.xqtg.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.zg163.xqtg.XiQintgApplication;
import com.zg163.xqtg.http.AjaxCallBack;
import com.zg163.xqtg.http.ApiAsyncTask;
import com.zg163.xqtg.http.HttpConstants;
import com.zg163.xqtg.http.Result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新检查：服务器返回 data.version、data.url、data.content
 */
public class UpdateAppUtil {

	private Activity activity;

	public UpdateAppUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param showLatest 没有新版本时是否提示
	 */
	public void updateCheck(final boolean showLatest) {
		ApiAsyncTask.getObject(activity, "", false, HttpConstants.UPDATE, null,
				new AjaxCallBack() {
			@Override
			public void receive(Result result) {
				if (result.isSuccess()) {
					try {
						JSONObject jsonObject = new JSONObject(result.getObj().toString());
						if (jsonObject.getString("status").equals("1")) {
							JSONObject data = jsonObject.getJSONObject("data");
							String version = data.getString("version");
							if (isNewer(version, XiQintgApplication.versionName)) {
								showUpdate(version, data.getString("url"), data.optString("content"));
								return;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (showLatest) {
					Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * The negative button only closes the dialog.
	 */
	private void showUpdate(String version, final String url, String content) {
		new AlertDialog.Builder(activity).setTitle("发现新版本 " + version)
				.setMessage(content)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("以后再说", null).show();
	}

	// 按点分的数字逐段比较，如 1.10 比 1.9 新
	private boolean isNewer(String server, String local) {
		String[] s = server.split("\\.");
		String[] l = local.split("\\.");
		for (int i = 0; i < Math.max(s.length, l.length); i++) {
			// Missing trailing segments count as 0, so 1.2 against 1.2.0 is not newer. A segment
			// that is not a number throws NumberFormatException.
			int a = i < s.length ? Integer.parseInt(s[i].trim()) : 0;
			int b = i < l.length ? Integer.parseInt(l[i].trim()) : 0;
			if (a != b) {
				return a > b;
			}
		}
		// Equal versions, e.g. 2.0 against 2.0, return false.
		return false;
	}
}
