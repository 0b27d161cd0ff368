/*
 * Gson-mapped entry of the discover list, with display text, an image, an action code from the
 * ACTION_ constants, and the action's params, apk name and optional NativePage. isJumpPage
 * separates the page-opening actions from the others.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.model.web.NativePage;

/**
 * 发现项目
 */
public class FoundItem extends BaseInfo {

	/** 快印 */
	public static final int ACTION_KUAIYIN           = 1;
	/** 活动 */
	public static final int ACTION_HUODONG           = 2;
	/** 资讯 */
	public static final int ACTION_ZIXUN             = 3;
	/** 小说 */
	public static final int ACTION_XIAOSHUO          = 4;
	/** 前端页面*/
	public static final int ACTION_PAGE          = 5;
	/** 下载安装 */
	public static final int ACTION_DOWNLOAD_APK          = 10;

	@SerializedName("id")
	public String id;
	@SerializedName("name")
	public String name;
	@SerializedName("img")
	public String img;
	@SerializedName("desc")
	public String desc;

	@SerializedName("action")
	public int action;
	@SerializedName("params")
	public String params;
	@SerializedName("apkName")
	public String apkName;
	@SerializedName("hint")
	public String hint;

	@SerializedName("pageNum")
	public int pageNum;

	@SerializedName("page")
	public NativePage page;

	/**
	 * True for codes 1 through 5; ACTION_DOWNLOAD_APK (10) and any unknown code give false.
	 */
	public boolean isJumpPage(){
	    return action == ACTION_KUAIYIN || action == ACTION_HUODONG || action == ACTION_ZIXUN || action == ACTION_XIAOSHUO || action == ACTION_PAGE;
    }

}
