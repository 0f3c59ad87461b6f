/*
 * Mutable bean for one market goods entry: the reply parsers create one per list item and fill it
 * through setters, and callers read it back through getters. Text fields keep the reply's strings
 * as sent, prices included, so "3.5" stays exactly "3.5". Only the minimum count and the two times
 * are numeric. No field is checked here, and unset numbers stay at Java's default of 0.
 */
package com.sky.city.vegetable.market;

public class VegetableInfo {

	private String zhongLei;
	private String name;
	private String image;
	private String imageDown;
	private String pic;
	private String price;
	private String jianJie;
	private String effect;
	private String groupPrice;
	private String falges;
	/**
	 * The group number stays text, so digits such as "123456" are kept as the group list parser
	 * reads them from the "group" key.
	 */
	private String groupNumber;
	/**
	 * The member count stays text, taken from the "people" key, and is not parsed to an int.
	 */
	private String nowPersonNumber;
	/**
	 * Stays 0 until set; nothing here enforces a positive minimum.
	 */
	private int minPeole;
	/**
	 * The group list parser sets this from the reply's "time" key and nowTime from "sys_time" in
	 * the same reply, so the two can be compared with each other (2000 and 1000 in the parser
	 * test).
	 */
	private long groupOutTime;
	private long nowTime;

	public String getZhongLei() {
		return zhongLei;
	}

	public void setZhongLei(String zhongLei) {
		this.zhongLei = zhongLei;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImageDown() {
		return imageDown;
	}

	public void setImageDown(String imageDown) {
		this.imageDown = imageDown;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getJianJie() {
		return jianJie;
	}

	public void setJianJie(String jianJie) {
		this.jianJie = jianJie;
	}

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public String getGroupPrice() {
		return groupPrice;
	}

	public void setGroupPrice(String groupPrice) {
		this.groupPrice = groupPrice;
	}

	public String getFalges() {
		return falges;
	}

	public void setFalges(String falges) {
		this.falges = falges;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}

	public String getNowPersonNumber() {
		return nowPersonNumber;
	}

	public void setNowPersonNumber(String nowPersonNumber) {
		this.nowPersonNumber = nowPersonNumber;
	}

	public int getMinPeole() {
		return minPeole;
	}

	public void setMinPeole(int minPeole) {
		this.minPeole = minPeole;
	}

	public long getGroupOutTime() {
		return groupOutTime;
	}

	public void setGroupOutTime(long groupOutTime) {
		this.groupOutTime = groupOutTime;
	}

	public long getNowTime() {
		return nowTime;
	}

	public void setNowTime(long nowTime) {
		this.nowTime = nowTime;
	}
}
