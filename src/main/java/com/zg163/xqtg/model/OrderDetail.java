/*
 * Describes one order in full: its identifiers, creation time, status fields, payment and refund
 * amounts, a memo, an order-level Comment and the list of OrderDetailItem lines. It is
 * Serializable, and so are Comment and OrderDetailItem with its nested DetailPackage and Coupon
 * lists, so the whole tree can be serialized in one piece. Amounts such as totalPay, alreadyPay
 * and refund_money are Strings. Any amount still owed has to be computed by the caller after
 * parsing, for example 100.00 minus 40.00 giving 60.00.
 */
package com.zg163.xqtg.model;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String orderSn;
	private String createTime;
	private String status;
	private String confirm_status;
	private String totalPay;
	private String alreadyPay;
	private String memo;
	private String refund_money;
	private String refund_staus;
	/**
	 * The order-level Comment, separate from the Comment that each OrderDetailItem can carry.
	 */
	private Comment comment;
	private List<OrderDetailItem> orderDetailItems;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setConfirm_status(String confirm_status) {
		this.confirm_status = confirm_status;
	}

	public String getTotalPay() {
		return totalPay;
	}

	public void setTotalPay(String totalPay) {
		this.totalPay = totalPay;
	}

	public String getAlreadyPay() {
		return alreadyPay;
	}

	public void setAlreadyPay(String alreadyPay) {
		this.alreadyPay = alreadyPay;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getRefund_money() {
		return refund_money;
	}

	public void setRefund_money(String refund_money) {
		this.refund_money = refund_money;
	}

	public String getRefund_staus() {
		return refund_staus;
	}

	public void setRefund_staus(String refund_staus) {
		this.refund_staus = refund_staus;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	public List<OrderDetailItem> getOrderDetailItems() {
		return orderDetailItems;
	}

	public void setOrderDetailItems(List<OrderDetailItem> orderDetailItems) {
		this.orderDetailItems = orderDetailItems;
	}
}
