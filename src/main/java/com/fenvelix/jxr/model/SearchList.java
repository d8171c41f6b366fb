/*
 * Holds two lists of SearchItem objects, newsList and recList, each with a plain getter and setter
 * and no other state.
 */
package com.fenvelix.jxr.model;

import java.util.List;

public class SearchList {
	List<SearchItem> newsList;
	List<SearchItem> recList;

	public List<SearchItem> getNewsList() {
		return newsList;
	}

	public void setNewsList(List<SearchItem> newsList) {
		this.newsList = newsList;
	}

	public List<SearchItem> getRecList() {
		return recList;
	}

	public void setRecList(List<SearchItem> recList) {
		this.recList = recList;
	}

}
