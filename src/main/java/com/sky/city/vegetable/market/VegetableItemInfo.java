/*
 * Holds the status string that a collect reply writes into it, for example "21".
 */
package com.sky.city.vegetable.market;

public class VegetableItemInfo {

	private String falgs;

	public String getFalgs() {
		return falgs;
	}

	public void setFalgs(String falgs) {
		this.falgs = falgs;
	}
}
