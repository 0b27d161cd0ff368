/*
 * Pairs an original ImageDetail with its working clone, a scene type from the SCENE_ constants,
 * and a scene name.
 */
package com.soldalin.mpa.model;

public class ImageDetailModel {

  public static final int SCENE_HEAD = 0;
  public static final int SCENE_IMAGE = 1;
  public static final int SCENE_TEXT = 2;

  public ImageDetail originImage;
  public int type;
  public String sceneName;

  public ImageDetail cloneImage;
}
