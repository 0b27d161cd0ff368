/*
 * Describes one image for print layout, held as a bitmap, a URL or a local path.
 */
package com.soldalin.mpa.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 打印拆版 图片实体类
 *
 */
public class PrintImageModel implements Serializable {

	private static final long serialVersionUID = -9206289271538065893L;
	/**
	 * Transient, so neither Java serialization nor Gson's default settings keep it; after a round
	 * trip it is null.
	 */
	@Expose
	public transient Bitmap mBitmap;
	@Expose
	public boolean isUrl = false;
	@Expose
	public String url;
	@Expose
	public String path;
	
	@Override
	public String toString() {
		return "PrintImageModel [mBitmap=" + mBitmap + ", isUrl=" + isUrl
				+ ", url=" + url + ", path=" + path + "]";
	}

}
