/*
 * One clip segment: its layers, frame count, loop flag and the frame window in which its subtitle
 * animation shows. initFrameIndex must run before the frame queries. It places the clip on the
 * overall timeline at a given frame, derives the subtitle window from the left and right offsets,
 * and shifts dragon layers' edit frames to match. getAlpha and isSubtitleIndex then read that
 * window, and clone deep-copies the layers and the subtitle.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClipDetail implements Cloneable {

	@SerializedName("frameLeftOffset")
	public int frameLeftOffset  = 0; //字幕左偏移位
	@SerializedName("frameRightOffset")
	public int frameRightOffset = 0; //字幕右偏移位
	@SerializedName("isLoop")
	public boolean          isLoop;                                     //是否循环
	@SerializedName("imageCount")
	public int              imageCount;                                 //一个片段的图片数目
	@SerializedName("frameCount")
	public int              frameCount;                                 //一个片段包含的帧数目
	@SerializedName("bgAudioPath")
	public String           bgAudioPath;                                //背景音乐路径
	@SerializedName("layers")
	public List<LayerDetail> layerDetails;                               //类型集合
	@SerializedName("linkEndClip")
	public boolean          linkEndClip;                                //是否连接着最后一个片段
	/**
	 * Both subtitle bounds stay -1 until initFrameIndex sets them.
	 */
	private int               subtitleStartFrameIndex = -1;               //字幕动画当前帧起点
	private int               subtitleEndFrameIndex   = -1;               //字幕动画当前帧截止点
	public  int               startFrameIndex;                            //该帧区间为整个片段的帧区间，非该片段真实帧区间
	private int               clipIndex;
	public  int               endFrameIndex;
	public  String            sceneBitmapPath;                              // 该场景截屏保存的地方。
	public  Subtitle          mSubtitle               = new Subtitle();   // 字幕动画数据

	public ClipDetail() {
	}

	public void changeRatioSize(float ratio) {
		if (layerDetails != null) {
			for (LayerDetail layerDetail : layerDetails) {
				layerDetail.changeRatioSize(ratio);
			}
		}
	}

	/**
	 * The alpha fades in over 20 frames after the subtitle start and out over 20 frames before its
	 * end. Example: with a window of 100 to 200, frame 110 gives 0.5, frame 150 gives 1, and frame
	 * 190 gives 0.5. The result is not clamped, so a frame before the start gives a negative
	 * value.
	 */
	public float getAlpha(int frameIndex) {
		float subtitleAlpha = 1f;
		int differFrame = 20;
		int disFrame = frameIndex - subtitleStartFrameIndex;
		if (disFrame <= differFrame) {
			subtitleAlpha = (float) disFrame / differFrame;
			return subtitleAlpha;
		} else {
			disFrame = subtitleEndFrameIndex - frameIndex;
			if (disFrame <= differFrame) {
				subtitleAlpha = (float) disFrame / differFrame;
				return subtitleAlpha;
			}
		}
		return subtitleAlpha;
	}

	public int getClipIndex() {
		return clipIndex;
	}

	public int getFrameCount() {
		return frameCount;
	}

	public int getImageCount() {
		return imageCount;
	}

	public List<LayerDetail> getLayerDetails() {
		return layerDetails;
	}

	/**
	 * The argument becomes the clip's first frame. Example: 100 with frameCount 50, a left offset
	 * of 5 and a right offset of -3 gives frames 100 to 149 and a subtitle window of 105 to 146.
	 * layerDetails must be non-null here, and every dragon layer needs dragon data.
	 */
	public void initFrameIndex(int maxFrameIndex) {
		startFrameIndex = maxFrameIndex;
		endFrameIndex = startFrameIndex + frameCount - 1;
		subtitleStartFrameIndex = startFrameIndex + frameLeftOffset;
		subtitleEndFrameIndex = endFrameIndex + frameRightOffset;
		for (LayerDetail layerDetail : layerDetails) {
			if (layerDetail.isType("dragon")) {
				layerDetail.getDragonData().initFrameIndex(startFrameIndex);
			}
		}
	}

	public boolean isLinkEndClip() {
		return linkEndClip;
	}

	public boolean isLoop() {
		return isLoop;
	}

	/**
	 * Both ends of the window are inclusive.
	 */
	public boolean isSubtitleIndex(int index) {
		return index >= subtitleStartFrameIndex && index <= subtitleEndFrameIndex;
	}

	public void setClipIndex(int index) {
		clipIndex = index;
	}

	/**
	 * The frame indexes and clipIndex are copied as plain values; the layers and the subtitle are
	 * cloned one by one.
	 */
	@Override
	public ClipDetail clone() {
		try {
			ClipDetail clone = (ClipDetail) super.clone();
			if (layerDetails != null) {
				clone.layerDetails = new ArrayList<>();
				for (LayerDetail layerDetail : layerDetails) {
					clone.layerDetails.add(layerDetail.clone());
				}
			}
			if (mSubtitle != null) {
				clone.mSubtitle = mSubtitle.clone();
			}
			return clone;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
}
