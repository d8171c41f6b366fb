package com.fenvelix.jxr.model;

import com.orm.SugarRecord;

/**
 * One position of a recruitment entry; companyid is the entry's cid.
 */
public class RecPositionM extends SugarRecord {

	private String name;
	private String content;
	private Integer companyid;

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public Integer getCompanyid() {
		return companyid;
	}

	public void setCompanyid(Integer companyid) {
		this.companyid = companyid;
	}

}
