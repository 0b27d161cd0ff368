/*
 * Root description of a clip template loaded from JSON: per-clip details, export settings, filter
 * and blend-mode lists, background music and per-layer flags. Layers reach filters and blend modes
 * indirectly. layerFilter and layerBlendFunc map a layer id, as its decimal string, to an index in
 * filters or blendFuncs. The getters resolve that index and return null whenever a link is missing
 * or out of range. getExportParams switches to the locally held params when LayersManager reports
 * cached data. clone copies the clip details, filters and music so the copy can be edited on its
 * own.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.chillingvan.canvasgl.textureFilter.ChromaKeyFilter;
import com.chillingvan.canvasgl.textureFilter.TextureFilter;
import com.soldalin.mpa.repository.ConfigRepository;
import com.soldalin.mpa.layers.LayersManager;
import com.soldalin.mpa.ui.module.viewLayers.filter.CustomTextureFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClipData implements Cloneable {

	@SerializedName("clipDatas")
	public List<ClipDetail>         clipDetails;
	@SerializedName("exportParams")
	public ExportParams             mExportParams;
	@SerializedName("filters")
	public List<Filter>             filters;                      //滤镜集合
	@SerializedName("layerFilter")
	public HashMap<String, Integer> layerFilter;
	@SerializedName("layerBlendFunc")
	public HashMap<String, Integer> layerBlendFunc;
	@SerializedName("blendFuncs")
	public List<BlendFunc>          blendFuncs;                   //混合模式数据集合
	@SerializedName("isNeedSplitImage")
	public int                      isNeedSplitImage;
	/**
	 * This is a hex ARGB string that getCanvasColor parses.
	 */
	@SerializedName("canvasColor")
	public String                   canvasColor = "FF000000";     //画布背景色
	@SerializedName("outputRatio")
	public float                    outputRatio = 1f;             //输出比例
	@SerializedName("music")
	public Music                    music;
	@SerializedName("videoSupportAlpha")
	public HashMap<String, Integer> videoSupportAlpha;            //存放视频是否支持带透明通道  1表示支持
	@SerializedName("dragonPositionFlag")
	public int                      dragonPositionFlag;

	@SerializedName("localExportParams")
	public ExportParams localExportParams;

	public ClipData() {
	}

	/**
	 * Example: with layerBlendFunc {"5": 1} and two blend funcs, fxId 5 returns blendFuncs.get(1).
	 * fxId 6, or a mapped index of 2, returns null.
	 */
	public BlendFunc getBlendFunc(int fxId) {
		if (blendFuncs == null || layerBlendFunc == null || !layerBlendFunc.containsKey(String.valueOf(fxId))) {
			return null;
		}
		int index = layerBlendFunc.get(String.valueOf(fxId));
		if (index >= 0 && index < blendFuncs.size()) {
			return blendFuncs.get(index);
		}
		return null;
	}

	/**
	 * Example: the default "FF000000" parses to 4278190080 as a long and casts to the int
	 * -16777216, which is opaque black. A null or non-hex string throws.
	 */
	public int getCanvasColor() {
		return (int) Long.parseLong(canvasColor, 16);
	}

	public List<ClipDetail> getClipDetails() {
		return clipDetails;
	}

	/**
	 * In cache mode, localExportParams is taken from the app config on the first call. On every
	 * call its fps is then overwritten with mExportParams.fps, so the frame rate follows the
	 * clip's own params; this path needs mExportParams to be non-null.
	 */
	public ExportParams getExportParams() {
		if (LayersManager.getInstance().isFromCache()) {
			if (localExportParams == null) {
				localExportParams = ConfigRepository.getInstance().getAppConfig().getExportParams();
			}
			localExportParams.fps = mExportParams.fps;
			return localExportParams;
		}
		return mExportParams;
	}

	public Music getMusic() {
		return music;
	}

	/**
	 * Only the "colorFilter" and "customFilter" types produce a filter, and each call creates a
	 * new one. A colour filter becomes a ChromaKeyFilter built from r, g, b, thresh and slope. Any
	 * other type gives null.
	 */
	public TextureFilter getTextureFilter(int indexKey) {
		if (filters == null || layerFilter == null || !layerFilter.containsKey(String.valueOf(indexKey))) {
			return null;
		}
		int index = layerFilter.get(String.valueOf(indexKey));
		if (index >= 0 && index < filters.size()) {
			Filter filter = filters.get(index);
			if ("colorFilter".equals(filter.type)) {
				ColorFilter colorFilter = filter.colorFilter;
				return new ChromaKeyFilter(
						colorFilter.r, colorFilter.g, colorFilter.b, colorFilter.thresh, colorFilter.slope);
			}
			if ("customFilter".equals(filter.type)) {
				return new CustomTextureFilter(filter.customFilter);
			}
		}

		return null;
	}

	/**
	 * Only the first clip's layers are counted, so clipDetails must be non-null and non-empty.
	 */
	public int getVideoLayerNum() {
		int count = 0;
		List<ClipDetail> clipDetailList = this.clipDetails;
		for (LayerDetail layerDetail : clipDetailList.get(0).layerDetails) {
			if (layerDetail.isType("video")) {
				count++;
			}
		}
		return count;
	}

	public boolean isNeedSplitImage() {
		return isNeedSplitImage == 1;
	}

	/**
	 * The mapped value is returned as stored, not reduced to 0 or 1. A null or empty map, or a
	 * missing key, gives 0.
	 */
	public int isVideoSupportAlpha(int layerId) {
		if (videoSupportAlpha == null || videoSupportAlpha.size() <= 0) {
			return 0;
		}
		if (videoSupportAlpha.containsKey(String.valueOf(layerId))) {
			return videoSupportAlpha.get(String.valueOf(layerId));
		}
		return 0;
	}

	/**
	 * The HD params become the local set and the free params the main set. In cache mode
	 * getExportParams therefore returns the HD settings carrying the free set's fps.
	 */
	public void setVideoExportParams(VideoExportParams videoExportParams) {
		this.localExportParams = videoExportParams.HDExportParams;
		this.mExportParams = videoExportParams.freeExportParams;
	}

	/**
	 * After the shallow super.clone, blendFuncs, layerBlendFunc, videoSupportAlpha and both export
	 * param objects are still shared with the original. layerFilter gets its own map, but its
	 * Integer values are shared.
	 */
	@Override
	public ClipData clone() {
		try {
			ClipData clipData = (ClipData) super.clone();
			if (clipDetails != null) {
				clipData.clipDetails = new ArrayList<>();
				for (ClipDetail clipDetail : clipDetails) {
					clipData.clipDetails.add(clipDetail.clone());
				}
			}

			if (filters != null) {
				clipData.filters = new ArrayList<>();
				for (Filter filter : filters) {
					clipData.filters.add(filter.clone());
				}
			}
			if (music != null) {
				clipData.music = music.clone();
			}
			if (layerFilter != null) {
				clipData.layerFilter = (HashMap<String, Integer>) layerFilter.clone();
			}
			return clipData;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
}
