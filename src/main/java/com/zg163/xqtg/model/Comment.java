/*
 * One review holding its id, author name, point, title, creatTime, response text and a list of
 * image strings, all stored as given. It is Serializable, and OrderDetail and OrderDetailItem each
 * embed one, so it goes through serialization with them.
 */
package com.zg163.xqtg.model;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userName;
	/**
	 * point is a String, so numeric use needs parsing first; nothing here checks its format.
	 */
	private String point;
	private String title;
	private String creatTime;
	private String response;
	private List<String> images;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}
}
