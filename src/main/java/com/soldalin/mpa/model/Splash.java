/*
 * Splash ad built on Banner, with a local image file, display timing and an action type. canShowAd
 * and isTheSame both require the downloaded file to exist before the ad counts as usable.
 */
package com.soldalin.mpa.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.File;

public class Splash extends Banner {

	public static final int ACTION_DEFAULT = 0;// 不显示活动
	public static final int ACTION_LARGE = 1;// 显示第三方活动
	public static final int ACTION_SYS_WEB = 2;// 显示系统浏览器
	public static final int ACTION_WEB = 3;// 显示app内H5
	public static final int ACTION_CLOSE = 4;// 关闭app
	public static final int ACTION_PAGE = 5;// 跳转原生界面
	public static final int ACTION_DOWNLOAD_APK = 10;// 下载安装第三方
	
    private static final long	serialVersionUID	= -6388712550228552681L;

	/** 闪屏显示的时长 */
	@SerializedName("showTime")
	public long					showTime			= 2500;
	/** 活动停放的周期 */
	@SerializedName("repeatTime")
	public long					repeatTime			= 1 * 60 * 1000;

	@SerializedName("filePath")
	public String				filePath;
	@SerializedName("oldTime")
	public long					oldTime;
	@SerializedName("type")
	public int  type;

	/**
	 * @return 是否可以显示广告
	 */
	public boolean canShowAd() {
		// Needs an image URL, a file path and an existing file at that path.
		return !TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(filePath) && new File(filePath).exists();
	}

	// 根据不同的类型显示不同的视图（高德，广点通）
	public boolean isShowOtherAd() {
		return type == ACTION_LARGE;
	}

	/**
	 * @return 是否和传过来的广告是一样的
	 */
	public boolean isTheSame(Splash info) {
		// Reports the same ad only when the ids match and are non-empty. Even then, if this ad has
		// an image URL but no file on disk, it is reported as different.
		boolean result = false;
		if (!TextUtils.isEmpty(id) && id.equals(info.id)) {
			result = true;
		}
		
		if(result && !TextUtils.isEmpty(imgUrl) && 
				(TextUtils.isEmpty(filePath) || !TextUtils.isEmpty(filePath) && !new File(filePath).exists())){
			return false;
		}
		return result;
	}

	/**
	 * 判断是否过期
	 */
	public boolean isTimeout() {
		// oldTime is an absolute time in milliseconds, compared directly against the clock.
		return (System.currentTimeMillis() > oldTime);
	}

}
