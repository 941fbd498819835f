/*
 * Groups one order's ids, deal name, unit price, quantity, total, balance fields, money fields and
 * scores in one Serializable object. Every value is a String stored as received, so nothing here
 * checks that the figures agree. For example, nothing checks that a unit_price of 12.50 and a num
 * of 3 match a total_price of 37.50. Callers must parse the values before doing any arithmetic.
 */
package com.zg163.xqtg.model;

import java.io.Serializable;

public class OrderConfirmInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String order_id;
	private String deal_id;
	private String deal_name;
	private String unit_price;
	private String num;
	private String total_price;
	/**
	 * balance and alsobalance are separate Strings, and no relation between them is enforced.
	 */
	private String balance;
	private String alsobalance;
	private String money;
	/**
	 * paymoney is kept apart from money and total_price; none of them is derived from another.
	 */
	private String paymoney;
	private String score;
	private String return_total_score;
	/**
	 * is_payment is stored as text; no true or false values are defined for it here.
	 */
	private String is_payment;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setDeal_id(String deal_id) {
		this.deal_id = deal_id;
	}

	public String getDeal_name() {
		return deal_name;
	}

	public void setDeal_name(String deal_name) {
		this.deal_name = deal_name;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getAlsobalance() {
		return alsobalance;
	}

	public void setAlsobalance(String alsobalance) {
		this.alsobalance = alsobalance;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPaymoney() {
		return paymoney;
	}

	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getReturn_total_score() {
		return return_total_score;
	}

	public void setReturn_total_score(String return_total_score) {
		this.return_total_score = return_total_score;
	}

	public void setIs_payment(String is_payment) {
		this.is_payment = is_payment;
	}
}
