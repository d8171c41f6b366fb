/*
 * Wraps a list of CommentM objects with an ok flag that starts true and has no setter, so it stays
 * true.
 */
package com.fenvelix.jxr.model;

import java.util.List;

public class CommentMList {

	private boolean ok=true;
	List<CommentM> list;

	public CommentMList() {

	}

	public CommentMList(List<CommentM> list) {
		super();
		this.list = list;
	}

	public boolean isOk() {
		return ok;
	}

	public List<CommentM> getList() {
		return list;
	}

	public void setList(List<CommentM> list) {
		this.list = list;
	}

}
