package com.fenvelix.jxr.model;

/**
 * A unit that can be followed.
 */
public class ShortlistItem {

	private Integer id;
	private String name;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
