/*
 * Collects one detail record: endTime, notes, detailsremark, a list of image strings, and lists of
 * Merchant, Bulk, DetailPackage and Comment entries. Unlike its element types, it is not
 * Serializable, so it cannot itself go through Java serialization. Every getter returns the stored
 * list itself, so changes made through it reach this object.
 */
package com.zg163.xqtg.model;

import java.util.ArrayList;
import java.util.List;

public class BulkDetail {

	private String endTime;
	private String notes;
	private String detailsremark;
	/**
	 * Typed as ArrayList rather than List, so callers must supply that concrete class.
	 */
	private ArrayList<String> imags;
	private List<Merchant> merchants;
	private List<Bulk> bulks;
	private List<DetailPackage> packages;
	private List<Comment> comments;

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getDetailsremark() {
		return detailsremark;
	}

	public void setDetailsremark(String detailsremark) {
		this.detailsremark = detailsremark;
	}

	public ArrayList<String> getImags() {
		return imags;
	}

	public void setImags(ArrayList<String> imags) {
		this.imags = imags;
	}

	public List<Merchant> getMerchants() {
		return merchants;
	}

	public void setMerchants(List<Merchant> merchants) {
		this.merchants = merchants;
	}

	public List<Bulk> getBulks() {
		return bulks;
	}

	public void setBulks(List<Bulk> bulks) {
		this.bulks = bulks;
	}

	public List<DetailPackage> getPackages() {
		return packages;
	}

	public void setPackages(List<DetailPackage> packages) {
		this.packages = packages;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
}
