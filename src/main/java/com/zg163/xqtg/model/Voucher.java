/*
 * One voucher row linking an orderId and dealId to its vName, vNum and vPassword, with an image
 * URL, count, total and state, all as Strings; it is not Serializable. The accessors are spelled
 * getvName, getvNum and getvPassword, following the field names as written, so any lookup by name
 * must use that spelling.
 */
package com.zg163.xqtg.model;

public class Voucher {

	private String id;
	private String orderId;
	private String dealId;
	private String vName;
	private String vNum;
	private String vPassword;
	private String imgUrl;
	private String count;
	/**
	 * total is stored as given, not computed from count.
	 */
	private String total;
	private String state;

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getDealId() {
		return dealId;
	}

	public void setDealId(String dealId) {
		this.dealId = dealId;
	}

	public String getvName() {
		return vName;
	}

	public void setvName(String vName) {
		this.vName = vName;
	}

	public String getvNum() {
		return vNum;
	}

	public void setvNum(String vNum) {
		this.vNum = vNum;
	}

	public String getvPassword() {
		return vPassword;
	}

	public void setvPassword(String vPassword) {
		this.vPassword = vPassword;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
