/*
 * One package line with content, count and total as Strings; it is Serializable and is listed by
 * both BulkDetail and OrderDetailItem.
 */
package com.zg163.xqtg.model;

import java.io.Serializable;

public class DetailPackage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String count;
	/**
	 * total is not derived from count here.
	 */
	private String total;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
