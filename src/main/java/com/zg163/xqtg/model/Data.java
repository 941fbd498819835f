/*
 * Bundles the category, area, second area and rank lists into one Serializable object. Every
 * element type is Serializable too, so the whole bundle can be written out and read back, as long
 * as the list implementations are Serializable.
 */
package com.zg163.xqtg.model;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Cate> cates;
	private List<Area> areas;
	private List<Area> areas2;
	private List<Rank> ranks;

	public List<Cate> getCates() {
		return cates;
	}

	public void setCates(List<Cate> cates) {
		this.cates = cates;
	}

	public List<Area> getAreas() {
		return areas;
	}

	public void setAreas(List<Area> areas) {
		this.areas = areas;
	}

	public List<Area> getAreas2() {
		return areas2;
	}

	public void setAreas2(List<Area> areas2) {
		this.areas2 = areas2;
	}

	public List<Rank> getRanks() {
		return ranks;
	}

	public void setRanks(List<Rank> ranks) {
		this.ranks = ranks;
	}
}
