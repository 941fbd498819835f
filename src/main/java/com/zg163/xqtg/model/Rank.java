/*
 * A Serializable triple of id, name and sort Strings; RankLeftListAdapter shows the name in each
 * row.
 */
package com.zg163.xqtg.model;

import java.io.Serializable;

public class Rank implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * sort is a String, so ordering by it compares text unless it is parsed: "10" sorts before
	 * "9".
	 */
	private String sort;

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

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
