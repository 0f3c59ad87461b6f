/*
 * Holds one voucher record, with time, voucher, qiXian and from stored as strings. outTime is a
 * long, so it is the only field that can be compared or formatted as a number directly.
 */
package com.sky.city.personal.center;

public class VourcherInfo {

	private String time;
	private String voucher;
	private String qiXian;
	private String from;
	private long outTime;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getVoucher() {
		return voucher;
	}

	public void setVoucher(String voucher) {
		this.voucher = voucher;
	}

	public String getQiXian() {
		return qiXian;
	}

	public void setQiXian(String qiXian) {
		this.qiXian = qiXian;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getOutTime() {
		return outTime;
	}

	public void setOutTime(long outTime) {
		this.outTime = outTime;
	}
}
