/*
 * One merchant record: id, name, address, a list of phone numbers, an image URL, xpoint, ypoint
 * and deal_cate_id, all set field by field. It is Serializable, and both BulkDetail and
 * SearchResult hold merchants.
 */
package com.zg163.xqtg.model;

import java.io.Serializable;
import java.util.List;

public class Merchant implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String merchantName;
	private String merchantAddress;
	/**
	 * Holds several numbers per merchant. The getter returns this same list, so edits made through
	 * it change the merchant.
	 */
	private List<String> merchantPhones;
	private String imgUrl;
	/**
	 * xpoint and ypoint stay Strings, so any numeric use has to parse them first.
	 */
	private String xpoint;
	private String ypoint;
	private String deal_cate_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantAddress() {
		return merchantAddress;
	}

	public void setMerchantAddress(String merchantAddress) {
		this.merchantAddress = merchantAddress;
	}

	public List<String> getMerchantPhones() {
		return merchantPhones;
	}

	public void setMerchantPhones(List<String> merchantPhones) {
		this.merchantPhones = merchantPhones;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getXpoint() {
		return xpoint;
	}

	public void setXpoint(String xpoint) {
		this.xpoint = xpoint;
	}

	public String getYpoint() {
		return ypoint;
	}

	public void setYpoint(String ypoint) {
		this.ypoint = ypoint;
	}

	public String getDeal_cate_id() {
		return deal_cate_id;
	}

	public void setDeal_cate_id(String deal_cate_id) {
		this.deal_cate_id = deal_cate_id;
	}
}
