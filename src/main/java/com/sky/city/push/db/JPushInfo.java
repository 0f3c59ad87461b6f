/*
 * Holds one row of the local push table: message id, the is_message integer, content, a long time
 * that also serves as the delete key, and the notification id. Field names mirror the columns
 * JPushDBUtil reads.
 */
package com.sky.city.push.db;

public class JPushInfo {

	private String msgId;
	private int isMessage;
	private String content;
	private long time;
	private int notifactionId;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getIsMessage() {
		return isMessage;
	}

	public void setIsMessage(int isMessage) {
		this.isMessage = isMessage;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getNotifactionId() {
		return notifactionId;
	}

	public void setNotifactionId(int notifactionId) {
		this.notifactionId = notifactionId;
	}
}
