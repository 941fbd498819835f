/*
 * One Serializable entry with id, name and num, nested inside a Cate's types list.
 */
package com.zg163.xqtg.model;

import java.io.Serializable;

public class Type implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * num is kept as text, so any numeric use must parse it.
	 */
	private String num;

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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
