/*
 * Wrapper whose single list field holds ContentItem entries, read through getList.
 */
package com.fenvelix.jxr.model;

import java.util.List;

public class ContentItemList {
	List<ContentItem> list;

	public List<ContentItem> getList() {
		return list;
	}

}
