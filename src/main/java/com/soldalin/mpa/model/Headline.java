/*
 * Gson-mapped news headline with a title, links, a source and a list of NewsImage entries.
 * isDownloadApk and isPoster test the action and style codes.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Headline {

	@SerializedName("nId")
	public String nId;

	/**1 ：图片*/
	@SerializedName("style")
	public int style;

	@SerializedName("title")
	public String title;
	@SerializedName("url")
	public String url;
	@SerializedName("date")
	public String date;
	@SerializedName("action")
	public int action;
	@SerializedName("apkName")
	public String apkName;
	@SerializedName("source")
	public String source;
	@SerializedName("sourceurl")
	public String sourceurl;

	@SerializedName("imgurls")
	public List<NewsImage> images;

	/**
	 * Code 10, the same value as FoundItem.ACTION_DOWNLOAD_APK.
	 */
	public boolean isDownloadApk() {
		return action == 10;
	}

	public boolean isPoster() {
		return style == 1;
	}

	public static class NewsImage {
		/**
		 * Image sizes arrive as strings and are not parsed here.
		 */
		@SerializedName("imgheight")
		public String imgheight;
		@SerializedName("src")
		public String src;
		@SerializedName("imgwidth")
		public String imgwidth;
	}
}
