/*
 * A comment record persisted through SugarRecord, holding its date, cid, did, caid and text, plus
 * a name field that is filled for queries. Getters and setters read and write these fields
 * directly, and the title accessors are aliases of content.
 */
package com.fenvelix.jxr.model;

import com.orm.SugarRecord;

public class CommentM extends SugarRecord {

	private Long date;
	private Integer cid;
	private Integer did;// 文章id
	private Integer caid;
	private String content;
	
	/*查询用 昵称*/
	private String name;

	public Long getDate() {
		return date;
	}

	public CommentM(){
		
	}
	public void setDate(Long date) {
		this.date = date;
	}

	public Integer getDid() {
		return this.did;
	}
	 public Integer getCid() {
			return cid;
		}

		public void setCid(Integer cid) {
			this.cid = cid;
		}

	public void setDid(Integer did) {
		this.did = did;
	}

	public Integer getCaid() {
		return caid;
	}

	public void setCaid(Integer caid) {
		this.caid = caid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns content, so title and content are always the same value.
	 */
	public String getTitle() {
		return content;
	}

	public void setTitle(String title) {
		this.content = title;
	}

}
