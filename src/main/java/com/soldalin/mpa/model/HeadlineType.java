/*
 * Gson-mapped headline category with a numeric type, a title and params; isSupport accepts types 1
 * to 3, where 1 is news and 3 is novel.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class HeadlineType extends BaseInfo {
	private static final long serialVersionUID = -6496222459425881365L;

	/** 类型 */
	@SerializedName("type")
	public int type;

	/** 标题 */
	@SerializedName("title")
	public String title;

	/** 参数*/
	@SerializedName("params")
	public String params;

	/**
	 * Transient, so both Java serialization and Gson skip this selection flag.
	 */
	public transient boolean isSelect;

	public boolean isNews() {
		return type == 1;
	}

	public boolean isNovel() {
		return type == 3;
	}

	public boolean isSupport() {
		return type == 1 || type == 2 || type == 3;
	}

}
