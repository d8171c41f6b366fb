/*
 * Holds a list of ShortlistItem objects under the name dictList, with plain accessors.
 */
package com.fenvelix.jxr.model;

import java.util.List;

public class  DictList {
List<ShortlistItem> dictList;

public List<ShortlistItem> getDictList() {
	return dictList;
}

public void setDictList(List<ShortlistItem> dictList) {
	this.dictList = dictList;
}


}
