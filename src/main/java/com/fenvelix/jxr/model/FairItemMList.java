/*
 * Holds a list of FairItemM objects under the name fairList, with plain accessors.
 */
package com.fenvelix.jxr.model;

import java.util.List;

public class FairItemMList  {
	List<FairItemM> fairList;

	public List<FairItemM> getFairList() {
		return fairList;
	}

	public void setFairList(List<FairItemM> fairList) {
		this.fairList = fairList;
	}

}
