/*
 * Callback through which ApiAsyncTask hands back each finished request's Result.
 */
package com.zg163.xqtg.http;

public interface AjaxCallBack {
	/**
	 * 接收Http返回的数据
	 * 
	 * @param result
	 */
	public void receive(Result result);

}
