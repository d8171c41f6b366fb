/*
 * A BasicModel item whose constructor takes caid third and passes it last to BasicModel.
 */
package com.fenvelix.jxr.model;

public class Collection extends BasicModel{

	public Collection(){
		
	}
	
	public Collection(Integer cid, String title, Integer caid, Long date,
			Integer type) {
		super(cid, title, date, type, caid);
	}

}
