package com.fenvelix.jxr.model;

/**
 * The ok flag every answer may carry; an answer without it counts as ok.
 */
public class JsonResult {

	private boolean ok = true;
	private String msg;

	public boolean isOk() {
		return ok;
	}

	public String getMsg() {
		return msg;
	}

}
