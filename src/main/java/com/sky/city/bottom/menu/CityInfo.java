/*
 * Holds one city name parsed from the server's city list.
 */
package com.sky.city.bottom.menu;

public class CityInfo {

	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
