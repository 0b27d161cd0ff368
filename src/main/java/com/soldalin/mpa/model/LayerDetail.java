/*
 * Describes one layer of a composition, tagged "dragon", "video" or "image", with its stacking
 * index and the data for its kind.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

public class LayerDetail implements Cloneable {

  public static final String TYPE_DRAGON = "dragon";
  public static final String TYPE_VIDEO = "video";
  public static final String TYPE_IMAGE = "image";

  @SerializedName("type")
  public String type;
  @SerializedName("layerIndex") // 标注 层级
  public int layerIndex;
  @SerializedName("dragonData")
  public DragonData dragonData;

  @SerializedName("videoData")
  public VideoData videoData;


  public LayerDetail(String type) {
    this.type = type;
  }

  public LayerDetail setType(String type) {
    this.type = type;
    return this;
  }

  public String getType() {
    return type;
  }

  public DragonData getDragonData() {
    return dragonData;
  }

  public VideoData getVideoData() {
    return videoData;
  }

  public int getLayerIndex() {
    return layerIndex;
  }

  /**
   * True if any given string equals type; a null argument element throws NullPointerException.
   */
  public boolean isType(String... types) {
    boolean isEqual = false;
    for (String i : types) {
      if (i.equals(type)) {
        isEqual = true;
        break;
      }
    }
    return isEqual;
  }

  /**
   * Only dragon layers are rescaled; video data is left as it is.
   */
  public void changeRatioSize(float ratio) {
    if (dragonData != null) {
      dragonData.changeRatioSize(ratio);
    }
  }


  /**
   * Clones dragonData deeply, while videoData stays shared with the original because super.clone
   * copies references.
   */
  @Override
  public LayerDetail clone() {
    LayerDetail layerDetail = null;
    try {
      layerDetail = (LayerDetail) super.clone();
      if (dragonData != null) {
        layerDetail.dragonData = dragonData.clone();
      }
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return layerDetail;
  }
}
