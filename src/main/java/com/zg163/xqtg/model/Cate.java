/*
 * One category with id, name and num, plus its nested Type entries; both levels are Serializable,
 * so the whole tree serializes together.
 */
package com.zg163.xqtg.model;

import java.io.Serializable;
import java.util.List;

public class Cate implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * num is a String, so any counting use has to parse it.
	 */
	private String num;
	private List<Type> types;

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

	public List<Type> getTypes() {
		return types;
	}

	public void setTypes(List<Type> types) {
		this.types = types;
	}
}
