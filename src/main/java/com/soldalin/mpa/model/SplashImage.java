/*
 * Describes a splash screen image with an ad link, a display time and a local file path.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SplashImage implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public static final long SHOW_TIME = 3000;

	@SerializedName("imageUrl")
	public String imageUrl;

	public String getAdUrl() {
		return adUrl;
	}

	@SerializedName("adUrl")
	public String adUrl;

	@SerializedName("showTime")
	public long showTime;

	@SerializedName("filePath")
	public String filePath;

	/**
	 * A showTime of 0, which includes a JSON reply that omits the field, falls back to SHOW_TIME;
	 * any other value, even a negative one, is returned unchanged.
	 */
	public long getShowTime() {
		return showTime == 0 ? SHOW_TIME : showTime;
	}
}
