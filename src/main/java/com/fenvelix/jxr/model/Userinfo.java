/*
 * Plain holder of the signed-in user's session id, password and profile fields, with one getter
 * and one setter per field and no other logic. Every field starts null until a setter or a parser
 * fills it.
 */
package com.fenvelix.jxr.model;

/**
 * The signed-in user as /p/telnet sends it, with the password kept beside it.
 */
public class Userinfo {

	private String jsessionid;
	private String pwd;
	private String name;
	private String mNo;
	private String department;
	private String office;

	public String getJsessionid() {
		return jsessionid;
	}

	public void setJsessionid(String jsessionid) {
		this.jsessionid = jsessionid;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getmNo() {
		return mNo;
	}

	public void setmNo(String mNo) {
		this.mNo = mNo;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

}
