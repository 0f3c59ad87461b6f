/*
 * Holds one gift's image path, name, point price and description, all kept as the strings the
 * server sends. List rows show only the first three.
 */
package com.sky.city.personal.center;

public class IntegralExchangeInfo {

	private String image;
	private String gift_name;
	private String integral;
	private String introduce;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
}
