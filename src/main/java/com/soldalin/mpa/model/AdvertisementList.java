/*
 * Gson model of an advertisement list response: a status, a reason and the ads under "data", each
 * ad being either a web link or an app download.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdvertisementList implements Serializable {
	private static final long serialVersionUID = -5803794551155920521L;

	@SerializedName("status")
	public String status;
	@SerializedName("reason")
	public String reason;
	@SerializedName("data")
	public List<Ad> adList;

	/**
	 * Success only when the status is exactly "ok"; null or any other value, including "OK",
	 * counts as failure.
	 */
	public boolean isSuccess() {
		return this.status != null && this.status.equals("ok");
	}

	public static class App implements Serializable {
		private static final long serialVersionUID = -4240521051748197194L;
		@SerializedName("appName")
		public String appName;
		@SerializedName("packageName")
		public String packageName;
		@SerializedName("infoUrl")
		public String infoUrl;
	}

	/**
	 * Serializable like its nested App, so an ad can be stored or passed as a whole object.
	 */
	public static class Ad implements Serializable {
		public static final int TYPE_WEB = 1;
		public static final int TYPE_APP = 2;
		private static final long serialVersionUID = -4353229089740172964L;

		@SerializedName("id")
		public String id;
		@SerializedName("img")
		public String img;
		@SerializedName("type")
		public int type;//1为web，2为app下载
		@SerializedName("app")
		public App app;
		@SerializedName("url")
		public String url;
		@SerializedName("hindTitle")
		public int hindTitle;
		@SerializedName("useSystemWeb")
		public int useSystemWeb;//0表示用应用内web，1表示用系统自带web

		/**
		 * Any nonzero hindTitle shows the title bar, and 0 hides it.
		 */
		public boolean showTitleBar() {
			return hindTitle != 0;
		}

		/**
		 * Any nonzero value selects the system browser, not only 1.
		 */
		public boolean useSystemWeb() {
			return useSystemWeb != 0;
		}
	}
}
