/*
 * Holds a list of PushMessageM objects; the constructor and setter keep the given list reference.
 */
package com.fenvelix.jxr.model;

import java.util.List;

public class PushMessageMList {
	List<PushMessageM> list;
	public  PushMessageMList(){
		
	}
	
	public PushMessageMList(List<PushMessageM> list) {
		super();
		this.list = list;
	}

	public List<PushMessageM> getList() {
		return list;
	}

	public void setList(List<PushMessageM> list) {
		this.list = list;
	}

}
