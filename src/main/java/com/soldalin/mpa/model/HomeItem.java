/*
 * Describes one section of the home feed as parsed from JSON: a numeric type chooses the section
 * kind, and only the list matching that kind is expected to be filled. The type checks let a
 * caller pick a layout for each item, and isSupportType filters out kinds that are not shown. A
 * "more" link exists only when morePage is present.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.util.ChannelUtils;
import com.soldalin.mpa.model.web.NativePage;

import java.util.List;

public class HomeItem {

  /**
   * Starts at -5, which matches no TYPE_ constant, so an item whose JSON has no "type" fails every
   * check below.
   */
  @SerializedName("type")
  public int type = -5;
  @SerializedName("title")
  public String title;
  @SerializedName("morePage")
  public NativePage morePage;
  @SerializedName("videoTheme")
  public List<VideoTemplate> videoTemplates;
  @SerializedName("musicTheme")
  public List<MusicTheme> musicThemes;
  @SerializedName("album")
  public List<Album> albums;
  @SerializedName("content")
  public List<HomeContentItem> contentItems;
  @SerializedName("banner")
  public List<Banner> banners;
  @SerializedName("ad")
  public HomeAd ad;
  public static final int TYPE_BANNER_TOP = -1;
  public static final int TYPE_VIDEO = 0;
  public static final int TYPE_MUSIC = 1;
  public static final int TYPE_RECOMMEND = 7;
  public static final int TYPE_PRINT = 8;
  /** Card sections: 2 greeting cards, 3 print mall, 4 games; 5 the icon menu, 6 novels. */
  public static final int TYPE_CARD = 2;
  public static final int TYPE_MALL = 3;
  public static final int TYPE_GAME = 4;
  public static final int TYPE_MENU = 5;
  public static final int TYPE_NOVEL = 6;

  public boolean hasShowMore() {
    return morePage != null;
  }

  /**
   * Accepts only top banner, video, music and recommend; print counts only when the build channel
   * is not "google play". Types 2 to 6 are rejected here even though isContent, isMenu and isNovel
   * can detect them.
   */
  public boolean isSupportType() {
    return type == TYPE_BANNER_TOP || type == TYPE_VIDEO || type == TYPE_MUSIC
        || type == TYPE_RECOMMEND
        || (!ChannelUtils.isChannel("google play") && type == TYPE_PRINT);
  }

  public boolean isVideo() {
    return type == TYPE_VIDEO;
  }

  public boolean isMusic() {
    return type == TYPE_MUSIC;
  }

  public boolean isRecommend() {
    return type == TYPE_RECOMMEND;
  }

  public boolean isPrint() {
    return type == TYPE_PRINT;
  }

  /**
   * Groups card, mall and game under one content check, so a mall item passes both isContent and
   * isMall.
   */
  public boolean isContent() {
    return type == TYPE_CARD || type == TYPE_MALL || type == TYPE_GAME;
  }

  public boolean isMall() {
    return type == TYPE_MALL;
  }

  public boolean isMenu() {
    return type == TYPE_MENU;
  }

  public boolean isNovel() {
    return type == TYPE_NOVEL;
  }

  public boolean isBannerTop() {
    return type == TYPE_BANNER_TOP;
  }

}
