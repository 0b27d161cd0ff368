/*
 * Plain holder with no constructor; every field is public and assigned directly.
 */
package com.soldalin.mpa.model.event;

public class MiniProgramEvent {
	
	public int errCode;
	public String errStr;
	public String transaction;
	public String openId;
	public String extMsg;

}
