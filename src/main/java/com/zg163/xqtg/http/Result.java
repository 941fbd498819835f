/*
 * Pairs a success flag with an untyped payload object; both are fixed at construction and are
 * read-only afterwards.
 */
package com.zg163.xqtg.http;

public class Result {

	private boolean success;
	private Object obj;

	public Result(boolean success, Object obj) {
		this.success = success;
		this.obj = obj;
	}

	public boolean isSuccess() {
		return success;
	}

	public Object getObj() {
		return obj;
	}
}
