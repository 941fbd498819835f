/*
 * One coupon entry with sn, password, endTime and status, all Strings set one at a time; it is
 * Serializable, and OrderDetailItem holds a list of them.
 */
package com.zg163.xqtg.model;

import java.io.Serializable;

public class Coupon implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sn;
	private String password;
	private String endTime;
	/**
	 * status is kept as raw text; no values are defined for it here.
	 */
	private String status;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
