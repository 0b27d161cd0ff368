/*
 * Describes one editable slot in an image template, as read from JSON: an image, a frame mask, a
 * frame image or text, with its size, gravity, blur and texture data. Local file paths are
 * transient, so they exist only in memory and are never written out. Relation numbers link pairs
 * of slots, and clone copies the nested texture and text style so that editing a copy leaves the
 * original unchanged.
 */
package com.soldalin.mpa.model;

import android.widget.ImageView.ScaleType;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.ui.module.viewLayers.model.TextureData;

public class ImageDetail  implements Cloneable{

  public static final int TYPE_IMAGE = 0;// 默认type 是从 0 开始，TYPE_FRAME 为图片编辑里面的 遮罩功能
  public static final int TYPE_FRAME = 1;// 遮罩功能
  public static final int TYPE_FRAME_IMAGE = 2;// 遮罩图片功能
  public static final int TYPE_TEXT = 3;// 文字功能


  @SerializedName("type")
  public int type;
  @SerializedName("width")
  public float width;
  @SerializedName("height")
  public float height;
  @SerializedName("index")
  public int index;
  /**
   * Starts at -1, outside any valid list index, until a frame is chosen.
   */
  @SerializedName("editFrameIndex")
  public int editFrameIndex = -1;// 选择的遮罩索引
  @SerializedName("gravity")
  public String gravity;
  @SerializedName("framePath")
  public String framePath;
  @SerializedName("textIndex")
  public int textIndex;
  @SerializedName("relationType")
  public int relationType;// 0 表示 不关联 / 1 表示关联的第一个 / 2 表示关联的最后一个
  @SerializedName("canEdit")
  public boolean canEdit = true;// 是否可以被编辑 （这里说是否能用点击编辑）
  @SerializedName("editData")
  public TextureData textureData;
  @SerializedName("dragonTextStyle")
  public DragonTextStyle mDragonTextStyle;// 画笔
  @SerializedName("guassianBlurRadius")
  public float gaussianBlurRadius;// 模糊值 ，精确到小数，默认值为0 无
  private boolean isClipCover = false;// 是否是裁剪的集合
  private int clipIndex;// 第几次裁剪

  private int indexInImageDetails;
  // 本地路径都摘到这里
  public transient String userImagePath;
  /**
   * These transient paths are skipped by Gson and by Java serialization, so they must be set again
   * after the object is parsed.
   */
  public transient String userImagePathTemp;
  public transient String finalLocalPath;

  public transient boolean isEditImageFlag;

  public ImageDetail(int type, float width, float height, String gravity) {
    this.type = type;
    this.width = width;
    this.height = height;
    this.gravity = gravity;
  }

  /**
   * Always rescales textureData, but scales width and height only when skin is false; with ratio
   * 0.5 and skin false, a 400x300 slot becomes 200x150.
   */
  public void changeRatioSize(float ratio, boolean skin) {
    if (textureData != null) {
      textureData.changeSizeRatio(ratio);
    }
    if (!skin) {
      width *= ratio;
      height *= ratio;
    }
  }

  public int getEditFrameIndex() {
    return editFrameIndex;
  }

  public void setEditFrameIndex(int editFrameIndex) {
    this.editFrameIndex = editFrameIndex;
  }

  /**
   * Matches gravity against the enum constant names exactly, so "CENTER_CROP" maps to CENTER_CROP;
   * a null, lower-case or unknown value falls through to MATRIX.
   */
  public ScaleType getScaleType() {
    if (ScaleType.CENTER.name().equals(gravity)) {
      return ScaleType.CENTER;
    }
    if (ScaleType.CENTER_CROP.name().equals(gravity)) {
      return ScaleType.CENTER_CROP;
    }
    if (ScaleType.CENTER_INSIDE.name().equals(gravity)) {
      return ScaleType.CENTER_INSIDE;
    }
    if (ScaleType.FIT_CENTER.name().equals(gravity)) {
      return ScaleType.FIT_CENTER;
    }
    if (ScaleType.FIT_END.name().equals(gravity)) {
      return ScaleType.FIT_END;
    }
    if (ScaleType.FIT_START.name().equals(gravity)) {
      return ScaleType.FIT_START;
    }
    if (ScaleType.FIT_XY.name().equals(gravity)) {
      return ScaleType.FIT_XY;
    }
    return ScaleType.MATRIX;
  }

  public float getHeight() {
    return height;
  }

  public float getWidth() {
    return width;
  }

  public String getFramePath() {
    return framePath;
  }

  public ImageDetail setFramePath(String framePath) {
    this.framePath = framePath;
    return this;
  }

  public int getType() {
    return type;
  }

  public int getClipIndex() {
    return clipIndex;
  }

  public void setClipIndex(int clipIndex) {
    this.clipIndex = clipIndex;
  }

  public void setIndexInImageDetails(int indexInImageDetails) {
    this.indexInImageDetails = indexInImageDetails;
  }

  public int getIndexInImageDetails() {
    return indexInImageDetails;
  }

  public ImageDetail setGaussianBlurRadius(float gaussianBlurRadius) {
    this.gaussianBlurRadius = gaussianBlurRadius;
    return this;
  }

  public float getGaussianBlurRadius() {
    return gaussianBlurRadius;
  }

  public void setUserImagePath(String userImagePath) {
    this.userImagePath = userImagePath;
  }

  public String getUserImagePath() {
    return userImagePath;
  }

  public String getFinalLocalPath() {
    return finalLocalPath;
  }

  public void setFinalLocalPath(String finalLocalPath) {
    this.finalLocalPath = finalLocalPath;
  }

  public void setUserImagePathTemp(String userImagePathTemp) {
    this.userImagePathTemp = userImagePathTemp;
  }

  /**
   * An even positive relationType marks the last slot of a linked pair, for example 2 or 4; 0
   * means no link.
   */
  public boolean isRelationEnd() {
    return relationType > 0 && relationType % 2 == 0;
  }

  /**
   * True for an odd positive relationType whose next slot is exactly one higher: 3 followed by 4
   * gives true, and 3 followed by 6 gives false. The next slot must not be null.
   */
  public boolean isRelationStart(ImageDetail next) {
    return relationType > 0 && relationType % 2 != 0 && relationType == next.relationType - 1;
  }

  public boolean isClipCover() {
    return isClipCover;
  }

  public void setClipCover(boolean clipCover) {
    isClipCover = clipCover;
  }

  /**
   * Shallow-copies the fields, then replaces textureData and mDragonTextStyle with their own
   * clones. It returns null only if a clone throws CloneNotSupportedException.
   */
  @Override
  public ImageDetail clone() {
    ImageDetail imageDetail=null;
    try {
      imageDetail = (ImageDetail) super.clone();
      if(textureData!=null){
        imageDetail.textureData=textureData.clone();
      }
      if(mDragonTextStyle!=null){
        imageDetail.mDragonTextStyle=mDragonTextStyle.clone();
      }
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return imageDetail;
  }

  public boolean isCanEdit() {
    return canEdit;
  }

  /**
   * Returns true if any argument equals type; with no arguments it returns false.
   */
  public boolean isType(int... types) {
    boolean isEqual = false;
    for (int i : types) {
      if (i == type) {
        isEqual = true;
        break;
      }
    }
    return isEqual;
  }

}
