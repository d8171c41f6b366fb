/*
 * A BasicModel item whose constructor passes its arguments to BasicModel in the same order.
 */
package com.fenvelix.jxr.model;

public class ContentItem extends BasicModel {
	/**
	 * Static, so setARTICAL_TYPE changes this value for every caller.
	 */
	public static Integer ARTICAL_TYPE = 1;

	public ContentItem(Integer cid, String title, Long date, Integer type,
			Integer caid) {
		super(cid, title, date, type, caid);
	}

	public ContentItem() {
	}

	public static Integer getARTICAL_TYPE() {
		return ARTICAL_TYPE;
	}

	public static void setARTICAL_TYPE(Integer aRTICAL_TYPE) {
		ARTICAL_TYPE = aRTICAL_TYPE;
	}

}
