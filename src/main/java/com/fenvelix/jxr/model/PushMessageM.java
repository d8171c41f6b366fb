/*
 * A push message built on BasicModel that adds a read flag, sender text, a tid and a send date.
 * The send date doubles as the BasicModel date: the full constructor passes it as that date,
 * setSendDate copies it across through setDate(), and getDate is overridden to return it.
 */
package com.fenvelix.jxr.model;

public class PushMessageM extends BasicModel {
	
	boolean isRead;
	String comeFrom;
	Integer tid;
	Long sendDate;
	public  PushMessageM (Integer cid, String title, Integer type, Integer caid,String comeFrom,Long sendDate){
		super(cid,title,sendDate,type,caid);
		this.comeFrom=comeFrom;
		this.sendDate=sendDate;
		
	}
	public  PushMessageM (){
		
	}
	public String getComeFrom() {
		return comeFrom;
	}
	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	public Integer getTid() {
		return tid;
	}
	public void setTid(Integer tid) {
		this.tid = tid;
	}
	public boolean isRead() {
		return isRead;
	}
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	public Long getSendDate() {
		return sendDate;
	}
	public void setSendDate(Long sendDate) {
		this.sendDate = sendDate;
		setDate();
	}
	@Override
	public Long getDate() {
		return sendDate;
	}
	public void setDate() {
		this.setDate(sendDate);
	}

}
