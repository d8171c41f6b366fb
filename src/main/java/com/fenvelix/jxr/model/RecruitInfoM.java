/*
 * Sugar ORM record of a recruitment entry, with getters only, so its fields are set by reflection.
 * Because positionList is marked Ignore, it is not stored in the table. A record loaded back from
 * the database therefore has it null, and its positions must be fetched from the RecPositionM rows
 * whose companyid equals cid.
 */
package com.fenvelix.jxr.model;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.util.List;

/**
 * A recruitment entry as /detail sends it; its positions are stored apart as RecPositionM rows.
 */
public class RecruitInfoM extends SugarRecord {

	private Integer cid;
	private String title;
	private String caName;
	private String content;
	private String employerName;
	private Long holdDate;
	private String holdPlace;
	private String phone;
	private String email;
	private Long updateDate;
	@Ignore
	private List<RecPositionM> positionList;

	public Integer getCid() {
		return cid;
	}

	public String getTitle() {
		return title;
	}

	public String getCaName() {
		return caName;
	}

	public String getContent() {
		return content;
	}

	public String getEmployerName() {
		return employerName;
	}

	public Long getHoldDate() {
		return holdDate;
	}

	public String getHoldPlace() {
		return holdPlace;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public Long getUpdateDate() {
		return updateDate;
	}

	public List<RecPositionM> getPositionList() {
		return positionList;
	}

}
