/*
 * Holds one recipe ingredient. The recipe's photo and practice text are repeated in every entry,
 * and the flag string comes with a checked state that ParserDatas sets true only for flag "1".
 */
package com.sky.city.today.menu;

/**
 * 菜谱的原料
 */
public class TodayMenuInfos {

	private String menuphoto;
	private String practice;
	private String flag;// "1" 本店有售
	private String menuName;
	/**
	 * This field is public, so it can be set directly as well as through setIsChecked.
	 */
	public boolean isChecked;

	public String getMenuphoto() {
		return menuphoto;
	}

	public void setMenuphoto(String menuphoto) {
		this.menuphoto = menuphoto;
	}

	public String getPractice() {
		return practice;
	}

	public void setPractice(String practice) {
		this.practice = practice;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
