/*
 * Carries one listing's text, image reference, prices and buy count, all as Strings exactly as
 * received. It is Serializable with a fixed serialVersionUID, so whole objects can be written out
 * and read back, and BulkDetail groups several of them.
 */
package com.zg163.xqtg.model;

import java.io.Serializable;

public class Bulk implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String sub_name;
	private String brief;
	private String img;
	/**
	 * Prices and buy_count stay Strings, so any comparison or sum needs parsing first; nothing
	 * here checks their format.
	 */
	private String current_price;
	private String origin_price;
	private String buy_count;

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

	public String getSub_name() {
		return sub_name;
	}

	public void setSub_name(String sub_name) {
		this.sub_name = sub_name;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCurrent_price() {
		return current_price;
	}

	public void setCurrent_price(String current_price) {
		this.current_price = current_price;
	}

	public String getOrigin_price() {
		return origin_price;
	}

	public void setOrigin_price(String origin_price) {
		this.origin_price = origin_price;
	}

	public String getBuy_count() {
		return buy_count;
	}

	public void setBuy_count(String buy_count) {
		this.buy_count = buy_count;
	}
}
