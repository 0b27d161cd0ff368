/*
 * Holds a cover and thumbnail URL pair with a type that marks a real image or an "add" slot.
 */
package com.soldalin.mpa.model;

public class ImageCover {

  public static final int ADD = 0;
  public static final int IMAGE = 1;

  /**
   * Defaults the type to IMAGE.
   */
  public ImageCover(String coverUrl, String thumbnailUrl) {
    this(IMAGE, coverUrl, thumbnailUrl);
  }

  public ImageCover(int type, String coverUrl, String thumbnailUrl) {
    this.type = type;
    this.coverUrl = coverUrl;
    this.thumbnailUrl = thumbnailUrl;
  }

  public int type;
  /** 的缩略图 */
  public String thumbnailUrl;
  /** 的封面 */
  public String coverUrl;
}
