/*
 * Export request for a music album video, with Gson filling the title, media, encoder and runtime
 * fields. initSizes fits the requested width and height inside the device screen and overwrites
 * them with the result. isMp3 and isNew test the musicType and runtimeType codes.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.logging.Logger;
import com.zhy.autolayout.utils.ScreenUtils;

import java.io.Serializable;

public class ExportMusicData implements Serializable {
	@SerializedName("title")
    public String title;
	@SerializedName("musicUrl")
    public String musicUrl;
	@SerializedName("captions")
    public String captions;
	@SerializedName("images")
    public String images;
	@SerializedName("totalTime")
    public int totalTime = 0;
	@SerializedName("fps")
    public int fps;
	@SerializedName("quality")
    public int quality;
	@SerializedName("bitRate")
	public int bitRate;
	@SerializedName("bitrateMode")
	public String bitrateMode;
	@SerializedName("iFrameInterval")
	public int iFrameInterval;
	@SerializedName("musicType")
	public String musicType;	//mp3、其他

	@SerializedName("runtimeLoadUrl")
	public String runtimeLoadUrl;
	@SerializedName("runtimeUpdateUrl")
	public String runtimeUpdateUrl;
	@SerializedName("runtimeType")
	public int runtimeType;  //0：old    1：new
	@SerializedName("width")
	private int width;
	@SerializedName("height")
	private int height;

	public boolean isMp3() {
		return "mp3".equals(musicType);
	}

	public boolean isNew(){
		return runtimeType == 1;
	}

	// 获取导出视频宽高
	private int[] getSize() {
		int[] wh;
		int[] screenSize = ScreenUtils.getScreenSize(AppContext.getInstance().getContext(), false);
		int windowW = screenSize[0];
		int windowH = screenSize[1];

		int width = this.width;
		int height = this.height;
		// Scales to the screen width first, keeping the aspect ratio, and scales to the height
		// only if the result is still too tall. For example, 1920x1080 on a 1080x1920 screen gives
		// h = 1080*1080/1920 = 607, so the size becomes 1080x607.
		if (width > windowW || height > windowH) {	//视频大于屏幕尺寸，按比例缩放
			int h = (int) (Float.valueOf(windowW * height) / Float.valueOf(width));
			if (h > windowH) {
				wh = new int[]{(int) (Float.valueOf(windowH * width) / Float.valueOf(height)), windowH};
			} else {
				wh = new int[]{windowW, h};
			}
		} else {
			// A size that already fits is kept exactly as is; smaller videos are never scaled up.
			wh = new int[]{width, height};
		}

		Logger.log("export size : w=" + wh[0] + ", h=" + wh[1]);
		return wh;
	}


	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Call this after width and height are set, for example after parsing. A second call leaves
	 * the values unchanged, because they already fit the screen.
	 */
	public void initSizes() {
		int[] wh = getSize();
		setWidth(wh[0]);
		setHeight(wh[1]);
	}
}
