/*
 * Holds a list of ArticleM objects; the constructor and setter keep the given list reference.
 */
package com.fenvelix.jxr.model;

import java.util.List;

public class ArticleList  {
	List<ArticleM> list;

	public ArticleList() {

	}

	public ArticleList(List<ArticleM> list) {
		super();
		this.list = list;
	}

	public List<ArticleM> getList() {
		return list;
	}

	public void setList(List<ArticleM> list) {
		this.list = list;
	}

}
