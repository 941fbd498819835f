/*
 * Holds one entry's image together with its type and the matching typeData, all as plain Strings
 * set field by field.
 */
package com.zg163.xqtg.model;

public class Advers {

	private String id;
	private String img;
	private String type;
	/**
	 * Nothing here checks that typeData's content fits type.
	 */
	private String typeData;

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeData() {
		return typeData;
	}

	public void setTypeData(String typeData) {
		this.typeData = typeData;
	}
}
