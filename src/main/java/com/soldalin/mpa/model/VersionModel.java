/*
 * Holds version update data: app and APK names, version name and code, a force-update flag, two
 * reminder flags, a size string and a list of indexed description entries. Only the first five
 * fields are private with accessors; the rest are public.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 版本更新
 */
public class VersionModel implements Serializable {

	private static final long serialVersionUID = -5319345717249990777L;

	@Expose
	private String appname;
	@Expose
	private String apkname;
	@Expose
	private String verName;
	@Expose
	private int verCode;
	@Expose
	private int focusUpdate; // 0 非强制更新 ； 1 强制更新
	@Expose
	public List<Data> update_des; // 对应不同语种下的文字
	@Expose
	public int user_update_remind; // 0不提醒 ； 1 提醒
	@Expose
	public int sys_update_remind; // 0不提醒 ； 1 提醒
	/**
	 * A string, unlike apkSize in VersionInfo, which is a long; toString does not include it.
	 */
	@Expose
	public String apksize;

	public String getApkname() {
		return apkname;
	}

	public String getAppname() {
		return appname;
	}

	/**
	 * Returns the raw int; no boolean check is made here, unlike VersionInfo.isForceUpdate.
	 */
	public int getFocusUpdate() {
		return focusUpdate;
	}

	public int getVerCode() {
		return verCode;
	}

	public String getVerName() {
		return verName;
	}

	public void setApkname(String apkname) {
		this.apkname = apkname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setFocusUpdate(int focusUpdate) {
		this.focusUpdate = focusUpdate;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	/**
	 * Prints update_des through each Data's own toString, in list order; a null list prints as
	 * "null".
	 */
	@Override
	public String toString() {
		return "VersionModel [appname=" + appname + ", apkname=" + apkname
				+ ", verName=" + verName + ", verCode=" + verCode
				+ ", focusUpdate=" + focusUpdate + ", user_update_remind="
				+ user_update_remind + ", sys_update_remind="
				+ sys_update_remind + ", update_des=" + update_des + "]";
	}

	/**
	 * Each entry pairs an int index with its description; this class neither sorts entries nor
	 * removes duplicates by index.
	 */
	public class Data implements Serializable {

		private static final long serialVersionUID = -1000154054947150492L;
		@Expose
		public int index;
		@Expose
		public String description;

		@Override
		public String toString() {
			return "Data [index=" + index + ", description=" + description + "]";
		}
	}

}
