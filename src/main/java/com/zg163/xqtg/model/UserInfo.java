/*
 * Holds one user's name, phone, balance, integral, count and wait values as Strings set one by
 * one. It is not Serializable. Because balance is kept as text, callers must parse it before any
 * arithmetic.
 */
package com.zg163.xqtg.model;

public class UserInfo {

	private String id;
	private String username;
	private String phone;
	private String balance;
	private String integral;
	private String count;
	/**
	 * wait and count are plain Strings; no numeric range is enforced on them.
	 */
	private String wait;

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getWait() {
		return wait;
	}

	public void setWait(String wait) {
		this.wait = wait;
	}
}
