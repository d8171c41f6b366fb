package com.fenvelix.jxr.model;

import com.orm.SugarRecord;

/**
 * A company taking part in a fair; cid and caid lead to its recruitment entry.
 */
public class FairApplicationM extends SugarRecord {

	private Integer fairId;
	private Integer cid;
	private Integer caid;
	private String employer;
	private String seat;

	public Integer getFairId() {
		return fairId;
	}

	public void setFairId(Integer fairId) {
		this.fairId = fairId;
	}

	public Integer getCid() {
		return cid;
	}

	public Integer getCaid() {
		return caid;
	}

	public String getEmployer() {
		return employer;
	}

	public String getSeat() {
		return seat;
	}

}
