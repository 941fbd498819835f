/*
 * One order row with id, name, image URL, count, total and state as plain Strings. Unlike
 * OrderDetail it is not Serializable, and total is stored as given rather than computed from
 * count.
 */
package com.zg163.xqtg.model;

public class Order {

	private String id;
	private String name;
	private String imgUrl;
	private String count;
	private String total;
	/**
	 * state is raw text; no values are defined for it here.
	 */
	private String state;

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
