/*
 * Plain holder that SMSObserver fills from the newest inbox row and passes to its handler as the
 * message object.
 */
package com.zg163.xqtg.sms.server;

/**
 * 一条短信：发信号码和内容
 */
public class MessageItem {
	private String phone;
	private String body;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
