/*
 * Describes one express delivery option: its company id, name and price as strings, plus an
 * isCurrent int.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 物流model实体类
 */
public class LogisticsModel implements Serializable {
	
	private static final long serialVersionUID = 8361396972301347550L;
	@Expose
	public int isCurrent;
	@Expose
	public String expressId;  //快递公司id
	@Expose
	public String expressName = null; //快递公司名
	@Expose
	public String expressPrice; //快递费
	
	/**
	 * Prints all four fields; a null expressName appears as "null".
	 */
	@Override
	public String toString() {
		return "LogisticsModel [isCurrent=" + isCurrent + ", expressId="
				+ expressId + ", expressName=" + expressName
				+ ", expressPrice=" + expressPrice + "]";
	}

}
