/*
 * Holds a list of CustomItem objects behind a plain getter and setter.
 */
package com.fenvelix.jxr.model;

import java.util.List;

public class CustomItemList {
	List<CustomItem> list;

	public List<CustomItem> getList() {
		return list;
	}

	public void setList(List<CustomItem> list) {
		this.list = list;
	}

}
