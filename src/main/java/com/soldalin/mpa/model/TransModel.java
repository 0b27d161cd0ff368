package com.soldalin.mpa.model;

/**
 * 进度json实体类
 */
public class TransModel {
	public String data; // progress || error
	/**
	 * No defaults; both fields are null until set.
	 */
	public String status;
}
