/*
 * Encoder settings for video export, with a default size of 848x480 unless the JSON supplies one.
 * isFFmpegMerge reports whether mergeMode is 1.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class ExportParams {
	@SerializedName("width")
	public int width = 848;
	@SerializedName("height")
	public int height = 480;
	@SerializedName("fps")
	public int fps;
	@SerializedName("quality")
	public int quality;
	@SerializedName("bitRate")
	public int bitRate;
	@SerializedName("bitrateMode")
	public String bitrateMode;
	/**
	 * The JSON key iFrameInterval maps to this field named IFI.
	 */
	@SerializedName("iFrameInterval")
	public int IFI;
	@SerializedName("playSpeed")
	public float playSpeed;
	@SerializedName("mergeMode")
	public int mergeMode;   // 1.ffmpeg

	public boolean isFFmpegMerge() {
		return mergeMode == 1;
	}
}
