/*
 * Holds one search hit with getters only, so nothing in this class sets its fields; they are
 * filled by reflection. Every field is a boxed type and may be null.
 */
package com.fenvelix.jxr.model;

/**
 * One search result; title and content may hold HTML.
 */
public class SearchItem {

	private Integer cid;
	private Integer caid;
	private Integer type;
	private String title;
	private String content;
	private Long date;

	public Integer getCid() {
		return cid;
	}

	public Integer getCaid() {
		return caid;
	}

	public Integer getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public Long getDate() {
		return date;
	}

}
