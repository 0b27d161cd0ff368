/*
 * Fluent picker configuration: callers chain setters, each returning this, and then call start.
 * start stores the instance in GalleryConfigHolder and opens GalleryPickActivity for a result with
 * a null bundle. Crop settings live in a CropConfig that may be set to null, and the crop getters
 * treat null as no crop with zero size limits. getGalleryAction and getResultList convert the
 * settings and the preselected Uris into a GalleryAction and plain path strings.
 */
package com.soldalin.mpa.model;

import android.content.Context;
import android.net.Uri;

import com.soldalin.mpa.model.web.UploadImage;
import com.soldalin.mpa.repository.ConfigRepository;
import com.soldalin.mpa.repository.GalleryConfigHolder;
import com.soldalin.mpa.ui.module.album.GalleryPickActivity;
import com.soldalin.mpa.util.IntentNavigator;

import java.util.ArrayList;

public class GalleryConfig {
	public static final int ACTION_CREATE_MUSIC_ALBUM = 1;	//创建音乐相册
	public static final int ACTION_CREATE_VIDEO_ALBUM = 2;	//创建视频相册
	public static final int ACTION_DEFAULT = 0; 			//默认
	public static final int DATA_ALL = 0; 				//所有数据
	public static final int DATA_IMAGE = 1; 				//图片数据
	public static final int DATA_VIDEO = 2; 				//视频数据
	public static final int IMAGE_ACTION_DEFAULT = 0;		//图片选择普通类型
	public static final int IMAGE_ACTION_GET_W_H = 1;		//获取图片的宽高
	public final static int UI_MULTI = 1;			//UI多选
	public final static int UI_MUSIC_ALBUM = 3;		//创建音乐相册样式
	public final static int UI_SINGLE = 0;			//UI单选
	public final static int UI_VIDEO_ALBUM = 2;		//创建视频相册样式
	/**
	 * One of the ACTION_ constants. Only ACTION_CREATE_MUSIC_ALBUM changes the action that
	 * getGalleryAction reports.
	 */
	private int action;
	//相册模板ID
	private String albumModelId;
	private String extraData;
	/**
	 * Zero until setMaxNum is called. getMaxSize returns the same value, and getGalleryAction
	 * copies it into num.
	 */
	private int maxNum;		//图片数量限制
	private boolean needUpload;
	/**
	 * uiType and dataType are set separately, so after setUiType(UI_MULTI) onlyShowImages still
	 * returns true until setDataType changes it.
	 */
	private int uiType = UI_SINGLE;
	private int dataType = DATA_IMAGE;
	private int imageAction = IMAGE_ACTION_DEFAULT;
	private boolean showCamera = false;
	private boolean showGif = false;
	private boolean showWebp = false;
	private Puzzle mPuzzle;	//拼图
	private UploadImage mUploadImage;
	private VideoTemplate videoTemplate;
	/**
	 * Starts non-null, but setCropConfig accepts null, so isCrop, isCircle, getMaxWidth and
	 * getMaxHeight each check for null; getCropConfig returns the raw value.
	 */
	private CropConfig mCropConfig = new CropConfig();
	/**
	 * The same list object is kept for the life of the config. setResultPath replaces its
	 * contents, and getResultPath returns the live list, so changing that list changes this
	 * config.
	 */
	private ArrayList<Uri> resultPath = new ArrayList<>();
	private String albumFolder = "";

	public GalleryConfig() {
		// Webp display takes its default from the app config when one is loaded, and is false
		// otherwise; setShowWebp can override it afterwards.
		showWebp = ConfigRepository.getInstance().getAppConfig() == null ? false : ConfigRepository.getInstance().getAppConfig().isShowWebp();
	}

	public static GalleryConfig create() {
		return new GalleryConfig();
	}

	public int getAction() {
		return action;
	}

	public String getAlbumFolder() {
		return albumFolder;
	}

	public String getAlbumModelId() {
		return albumModelId;
	}

	public CropConfig getCropConfig() {
		return mCropConfig;
	}

	public String getExtraData() {
		return extraData;
	}

	public int getMaxNum() {
		return maxNum;
	}

	public Puzzle getPuzzle() {
		return mPuzzle;
	}

	public ArrayList<Uri> getResultPath() {
		return resultPath;
	}

	public UploadImage getUploadImage() {
		return mUploadImage;
	}

	public VideoTemplate getVideoTemplate() {
		return videoTemplate;
	}

	public boolean isCreateMusicAlbumAction() {
		return action == ACTION_CREATE_MUSIC_ALBUM;
	}

	public boolean isCreateVideoAlbumAction() {
		return action == ACTION_CREATE_VIDEO_ALBUM;
	}

	public boolean isImageActionGetWH() {
		return imageAction == IMAGE_ACTION_GET_W_H;
	}

	public boolean isMultiSelect() {
		return uiType == UI_MULTI;
	}

	public boolean isMusicAlbumSelect() {
		return uiType == UI_MUSIC_ALBUM;
	}

	public boolean isNeedUpload() {
		return needUpload;
	}

	public boolean isShowCamera() {
		return showCamera;
	}

	public boolean isShowGif() {
		return showGif;
	}

	public boolean isShowWebp() {
		return showWebp;
	}

	public boolean isSingleSelect() {
		return uiType == UI_SINGLE;
	}

	public boolean isVideoAlbumSelect() {
		return uiType == UI_VIDEO_ALBUM;
	}

	public boolean onlyShowImages() {
		return dataType == DATA_IMAGE;
	}

	public boolean onlyShowVideos() {
		return dataType == DATA_VIDEO;
	}

	public GalleryConfig setAction(int action) {
		this.action = action;
		return this;
	}

	public GalleryConfig setAlbumFolder(String albumFolder) {
		this.albumFolder = albumFolder;
		return this;
	}

	public GalleryConfig setAlbumModelId(String albumModelId) {
		this.albumModelId = albumModelId;
		return this;
	}

	public GalleryConfig setCropConfig(CropConfig config) {
		this.mCropConfig = config;
		return this;
	}

	public GalleryConfig setDataType(int dataType) {
		this.dataType = dataType;
		return this;
	}

	public GalleryConfig setExtraData(String data) {
		this.extraData = data;
		return this;
	}

	public GalleryConfig setImageAction(int action) {
		this.imageAction = action;
		return this;
	}

	public GalleryConfig setMaxNum(int num) {
		this.maxNum = num;
		return this;
	}


	public GalleryConfig setNeedUpload(boolean needUpload) {
		this.needUpload = needUpload;
		return this;
	}

	public GalleryConfig setPuzzle(Puzzle puzzle) {
		this.mPuzzle = puzzle;
		return this;
	}

	public GalleryConfig setResultPath(ArrayList<Uri> paths) {
		// A null argument leaves the current selection unchanged; pass an empty list to clear it.
		// The entries are copied into this config's own list, so later changes to the caller's
		// list have no effect.
		if (paths != null) {
			this.resultPath.clear();
			this.resultPath.addAll(paths);
		}
		return this;
	}

	public GalleryConfig setShowCamera(boolean show) {
		this.showCamera = show;
		return this;
	}

	public GalleryConfig setShowGif(boolean showGif) {
		this.showGif = showGif;
		return this;
	}

	public GalleryConfig setShowWebp(boolean showWebp) {
		this.showWebp = showWebp;
		return this;
	}

	public GalleryConfig setUiType(int uiType) {
		this.uiType = uiType;
		return this;
	}

	public GalleryConfig setUploadImage(UploadImage uploadImage) {
		this.mUploadImage = uploadImage;
		return this;
	}

	public GalleryConfig setVideoTemplate(VideoTemplate template) {
		this.videoTemplate = template;
		return this;
	}

	/**
	 * The picker's upload options in the older form GalleryPickActivity reads: taken from this
	 * config and its UploadImage.
	 */
	public GalleryAction getGalleryAction() {
		GalleryAction galleryAction = new GalleryAction();
		// The music album action maps to ACTION_CREATE_ALBUM; the video album action and the
		// default action both become ACTION_DEFAULT.
		galleryAction.action = isCreateMusicAlbumAction() ? GalleryAction.ACTION_CREATE_ALBUM : GalleryAction.ACTION_DEFAULT;
		galleryAction.num = maxNum;
		galleryAction.needUpload = needUpload;
		galleryAction.needCrop = isCrop();
		// Without an UploadImage, the compress, privacy, image type and dir fields keep
		// GalleryAction's own initial values.
		if (mUploadImage != null) {
			galleryAction.needCompress = mUploadImage.needCompress();
			galleryAction.isPrivate = mUploadImage.isPrivate();
			galleryAction.imageType = mUploadImage.imageType;
			galleryAction.dir = mUploadImage.dir;
		}
		// A null album id is skipped, which keeps GalleryAction's initial value. albumFolder is
		// always copied and is an empty string unless it was set.
		if (albumModelId != null) {
			galleryAction.albumModelId = albumModelId;
		}
		galleryAction.albumFolder = albumFolder;
		return galleryAction;
	}

	/**
	 * The preselected items as file paths.
	 */
	public ArrayList<String> getResultList() {
		ArrayList<String> list = new ArrayList<>();
		for (Uri uri : resultPath) {
			// Uri.getPath returns only the path component, so a content Uri yields its provider
			// path rather than a file location, and an opaque Uri yields null.
			list.add(uri.getPath());
		}
		return list;
	}

	/**
	 * Returns the same value as getMaxNum.
	 */
	public int getMaxSize() {
		return maxNum;
	}

	public boolean isCrop() {
		return mCropConfig != null && mCropConfig.isCrop;
	}

	public int getMaxWidth() {
		return mCropConfig == null ? 0 : mCropConfig.maxWidth;
	}

	public int getMaxHeight() {
		return mCropConfig == null ? 0 : mCropConfig.maxHeight;
	}

	public boolean isCircle() {
		return mCropConfig != null && mCropConfig.isCircle;
	}

	/**
	 * Stores this config in the holder before starting the activity, so the config is already in
	 * place when GalleryPickActivity launches. Returns the result that IntentNavigator reports for
	 * the launch.
	 */
	public boolean start(Context context, int requestCode) {
		GalleryConfigHolder.getInstance().setGalleryConfig(this);
		return IntentNavigator.startActivityWithBundleForResult(context, GalleryPickActivity.class, null, requestCode);
	}

}
