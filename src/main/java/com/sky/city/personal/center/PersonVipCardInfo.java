/*
 * Holds the daofu value of a member card parsed from the server.
 */
package com.sky.city.personal.center;

public class PersonVipCardInfo {

	private String daoFu;

	public String getDaoFu() {
		return daoFu;
	}

	public void setDaoFu(String daoFu) {
		this.daoFu = daoFu;
	}
}
