/*
 * A SugarRecord with name, cid, date and content fields and no accessors.
 */
package com.fenvelix.jxr.model;

import com.orm.SugarRecord;

public class Count extends SugarRecord {

	private String name;
	private Integer cid;
	private Long date;
	private String content;

}
