/*
 * Groups three lists with an ok flag: a main MenuM list, a FairItemM list and a MenuM recList. The
 * flag starts true and, unlike in CommentMList, setOk can change it; the one-argument constructor
 * fills only the main list.
 */
package com.fenvelix.jxr.model;

import java.util.List;

public class MenuMList {

	private boolean ok=true;
	List<MenuM> list;
	List<FairItemM> fairList;
	List<MenuM> recList;
	

	public MenuMList() {

	}

	public MenuMList(List<MenuM> list) {
		super();
		this.list = list;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public List<MenuM> getList() {
		return list;
	}

	public void setList(List<MenuM> list) {
		this.list = list;
	}

	public List<FairItemM> getFairList() {
		return fairList;
	}

	public void setFairList(List<FairItemM> fairList) {
		this.fairList = fairList;
	}

	public List<MenuM> getRecList() {
		return recList;
	}

	public void setRecList(List<MenuM> recList) {
		this.recList = recList;
	}

	

}
