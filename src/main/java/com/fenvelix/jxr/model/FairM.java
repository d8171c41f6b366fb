package com.fenvelix.jxr.model;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

/**
 * A job fair; times are in seconds, content holds HTML and list the taking-part companies.
 */
public class FairM extends SugarRecord {

	private Integer fairId;
	private String title;
	private String position;
	private Long startTime;
	private Long endTime;
	private String content;
	@Ignore
	private List<FairApplicationM> list;

	public Integer getFairId() {
		return fairId;
	}

	public String getTitle() {
		return title;
	}

	public String getPosition() {
		return position;
	}

	public Long getStartTime() {
		return startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public String getContent() {
		return content;
	}

	public List<FairApplicationM> getList() {
		return list;
	}

}
