/*
 * Plain record of a list entry, stored through Sugar ORM, with a getter and setter for each field.
 * ArticleM builds on it, and the collection list reads its title and date.
 */
package com.fenvelix.jxr.model;

import com.orm.SugarRecord;

/**
 * Fields shared by every list entry: type 1 is news, 2 recruitment, 3 a fair; a weight of 999
 * marks a hot entry and any other weight above 0 a pinned one.
 */
public class BasicModel extends SugarRecord {

	private Integer cid;
	private String title;
	/**
	 * Formatted by the collection list through TimeUtil.getDateFromSec; there a null shows no
	 * date.
	 */
	private Long date;
	private Integer type;
	private Integer caid;
	/**
	 * Defaults to 0, which marks neither hot nor pinned.
	 */
	private int weight;
	private boolean click;
	private String caName;

	/**
	 * Sugar ORM creates records by reflection through this no-argument constructor.
	 */
	public BasicModel() {

	}

	/**
	 * Leaves weight at 0, click false and caName null.
	 */
	public BasicModel(Integer cid, String title, Long date, Integer type,
			Integer caid) {
		this.cid = cid;
		this.title = title;
		this.date = date;
		this.type = type;
		this.caid = caid;
	}

	public Integer getCid() {
		return cid;
	}

	public void setCid(Integer cid) {
		this.cid = cid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getCaid() {
		return caid;
	}

	public void setCaid(Integer caid) {
		this.caid = caid;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}

	public String getCaName() {
		return caName;
	}

	public void setCaName(String caName) {
		this.caName = caName;
	}

}
