package com.fenvelix.jxr.model;

import com.orm.SugarRecord;

/**
 * A tab menu: mtype 1 is a news tab, 2 a recruitment tab; menuId is the category id.
 */
public class MenuM extends SugarRecord {

	private Integer menuId;
	private String name;
	private Integer mtype;

	public MenuM() {

	}

	public MenuM(int menuId, String name, int mtype) {
		this.menuId = menuId;
		this.name = name;
		this.mtype = mtype;
	}

	public Integer getMenuId() {
		return menuId;
	}

	public String getName() {
		return name;
	}

	public Integer getMtype() {
		return mtype;
	}

	public void setMtype(Integer mtype) {
		this.mtype = mtype;
	}

}
