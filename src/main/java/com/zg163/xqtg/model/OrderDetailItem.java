/*
 * One line of an order: id, name, subName, image URL, num, total and remark, plus its own Comment,
 * DetailPackage list and Coupon list. It and every nested type are Serializable, so it serializes
 * together with its parent OrderDetail.
 */
package com.zg163.xqtg.model;

import java.io.Serializable;
import java.util.List;

public class OrderDetailItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String subName;
	private String imgUrl;
	private String num;
	/**
	 * total is stored as given; nothing here derives it from num.
	 */
	private String total;
	private String remark;
	private Comment comment;
	/**
	 * The accessors are named getdPackages and setdPackages, following the field name as written.
	 */
	private List<DetailPackage> dPackages;
	/**
	 * The getter returns the stored list itself, so changes made through it reach this item.
	 */
	private List<Coupon> coupons;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	public List<DetailPackage> getdPackages() {
		return dPackages;
	}

	public void setdPackages(List<DetailPackage> dPackages) {
		this.dPackages = dPackages;
	}

	public List<Coupon> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<Coupon> coupons) {
		this.coupons = coupons;
	}
}
