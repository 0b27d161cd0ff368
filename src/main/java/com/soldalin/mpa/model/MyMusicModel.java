/*
 * Describes one audio file found on the device, and formats its size and file name for display.
 */
package com.soldalin.mpa.model;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * My music 音频实体类
 */
public class MyMusicModel implements Serializable {

	private static final long serialVersionUID = -8290791372412989327L;
	public String title;
	public String singer;
	public String album;//：所属专辑 
	public long size;//：大小 (字节)
	public int duration;//：时复(毫秒) 
	public String url;//：文件的绝对路径
	public boolean isCheck = false;
	public boolean isCut = false;
	DecimalFormat df = new DecimalFormat("0.00");

	
	/**
	 * Converts bytes to megabytes with two decimals, so 3145728 bytes gives "3.00"; the decimal
	 * separator follows the default locale.
	 */
	public String getSize() {
		double size2 = (double)size/(double)1024/(double)1024;
		
		return df.format(size2);
	}
	
	/**
	 * Appends the extension of url, from its last dot, to title; url must be non-null and contain
	 * a dot, or the call throws.
	 */
	public String getTitle() {
	
		
		return title+url.substring(url.lastIndexOf("."), url.length());
	}
	@Override
	public String toString() {
		return "MyMusicModel [title=" + title + ", singer=" + singer
				+ ", album=" + album + ", size=" + size + ", duration="
				+ duration + ", url=" + url + ", isCheck=" + isCheck + "]";
	} 
	
	
}
