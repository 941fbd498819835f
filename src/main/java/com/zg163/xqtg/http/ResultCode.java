/*
 * Names the true and false status values of asynchronous request results.
 */
package com.zg163.xqtg.http;

public class ResultCode {
	/**
	 * 异步请求返回的状态码,true代表成功,false代表失败
	 */
	public static final boolean RESULT_OK = true;
	public static final boolean RESULT_FAILED = false;

}
