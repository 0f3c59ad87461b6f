/*
 * Holds a recipe's favourite state in falg and the latest favourite or shopping-list result in
 * falgs, both as raw "yes" strings. integral_one is empty when the server omits it.
 */
package com.sky.city.until;

public class ItemTodayMenuInfo {

	private String falg;// 是否收藏
	private String falgs;// 操作结果
	private String integral_one;// 是否一元购

	public String getFalg() {
		return falg;
	}

	public void setFalg(String falg) {
		this.falg = falg;
	}

	public String getFalgs() {
		return falgs;
	}

	public void setFalgs(String falgs) {
		this.falgs = falgs;
	}

	public String getIntegral_one() {
		return integral_one;
	}

	public void setIntegral_one(String integral_one) {
		this.integral_one = integral_one;
	}
}
