/*
 * Runs a server GET request off the main thread and passes the outcome to an AjaxCallBack.
 * getObject checks connectivity first and, when offline, only shows a toast, so the callback is
 * never called in that case. Otherwise it builds a MyTask, which may show a loading dialog. The
 * task calls MyHttpService.getRequest in doInBackground, wraps the text or an error message in a
 * Result, and delivers it in onPostExecute.
 */
package com.zg163.xqtg.http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.zg163.xqtg.view.CustomLoading;

import java.util.Map;

/**
 * 请求服务器端数据
 * 
 */
public class ApiAsyncTask<T> {

	/**
	 * 有网络时发起异步请求，结果通过callback返回；无网络时提示用户。
	 * 
	 * @param c
	 * @param showString
	 * @param IsShowLoding
	 * @param sercode
	 * @param paramMap
	 * @param callback
	 */
	public static <T> void getObject(Context c, String showString,
			Boolean IsShowLoding, String sercode, Map<String, String> paramMap,
			AjaxCallBack callback) {

		if (MyHttpService.isOpenNetwork(c)) {
			new MyTask<T>(c, showString, IsShowLoding, sercode, paramMap,
					callback).execute();
		} else {
			Toast.makeText(c, "当前的网络不可用，请开启网络！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * <p>
	 * 本地的异步线程处理任务
	 * </p>
	 * 
	 */
	private final static class MyTask<T> extends
			AsyncTask<String, Integer, Result> {
		private String sercode;
		private Map<String, String> params;
		private AjaxCallBack callBack;
		private CustomLoading loading = null;

		/**
		 * The loading dialog is shown here, on the thread that constructs the task, before
		 * execute() starts the background work.
		 */
		public MyTask(final Context context, String showMessage,
				Boolean isShow, String sercode, Map<String, String> params,
				AjaxCallBack callBack) {
			this.sercode = sercode;
			this.params = params;
			this.callBack = callBack;
			if (isShow) {
				showDialog(context, showMessage);
			}
		}

		private void showDialog(Context context, String showString) {
			// An empty message uses CustomLoading's own default text.
			if (showString.equals("")) {
				loading = new CustomLoading(context);
			} else {
				loading = new CustomLoading(context, showString);
			}
			loading.showDialog();
		}

		@Override
		protected Result doInBackground(String... params) {
			Result result;
			try {
				// sercode may be a path under SERIVCE_IP or a full URL, as getRequest decides.
				String result_str = MyHttpService.getRequest(sercode, this.params);
				// A null or empty body both become a failed Result with a user-facing message.
				// Every branch closes the dialog before returning.
				if (!TextUtils.isEmpty(result_str)) {

					if (loading != null) {
						loading.closeDialog();
					}
					result = new Result(true, result_str);
				} else {

					if (loading != null) {
						loading.closeDialog();
					}
					System.out.println("Network Anomalies");
					result = new Result(false, "服务器未响应，请检查您的网络，稍后重试！");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (loading != null) {
					loading.closeDialog();
				}
				result = new Result(false, "请求数据失败，请稍后重试");
			}

			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			// AsyncTask calls this on the UI thread; with a null callback the result is dropped.
			if (callBack != null)
				callBack.receive(result);
		}
	}

}
