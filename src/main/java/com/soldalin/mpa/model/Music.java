/*
 * Models a music track from the server or from local storage. It resolves where the audio file
 * lives, checks a downloaded file against its md5, formats its size, and normalizes the file type.
 * Two tracks are equal when their ids match; equalsName compares names instead.
 */
package com.soldalin.mpa.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.util.ChannelUtils;
import com.soldalin.mpa.util.Md5Util;
import com.soldalin.mpa.util.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;

public class Music extends BaseInfo implements Serializable, Cloneable {

  private static final long serialVersionUID = 468790358293700704L;
  @SerializedName("id")
  public String id;
  @SerializedName("name")
  public String name;
  @SerializedName("author")
  public String author;
  @SerializedName("url")
  public String url;
  @SerializedName("md5")
  public String md5;
  public long maxSize;//当前音乐的最大值（裁剪用）
  public transient boolean isSelect; //当前选择的音乐
  public long localSize; // 当前音乐的大小（展示用）
  public transient boolean isPlay;
  @SerializedName("duration")
  public int duration; // 当前音乐的总时间
  @SerializedName("getInfoUrl")
  public String getInfoUrl;
  @SerializedName("getMD5Url")
  public String getMD5Url;
  @SerializedName("extraData")
  public String extraData;
  @SerializedName("hasLrc")
  public boolean hasLrc; // 是否有歌词
  @SerializedName("isDefault")
  public boolean isDefault;
  @SerializedName("musicFileType")
  public String musicFileType;// 音乐的文件类型
  @SerializedName("size")
  public String size;// 后台String 的大小
  public boolean isDownload;// 判断是否已经下载 的标志
  private String cutFilePath;

  /**
   * Appends the url's extension to the name, so name "Song" with url ".../a.mp3" gives "Song.mp3";
   * the url must contain a dot.
   */
  public String getUploadName() {
    return name + url.substring(url.lastIndexOf("."), url.length());
  }

  /**
   * Returns null when there is no id; otherwise it passes true, which skips any cut file.
   */
  public String getMusicPath() {
    if (TextUtils.isEmpty(id)) {
      return null;
    }
    return getMusicPath(true);
  }

  /**
   * Reduces a type string to ".m4a" or ".mp3", testing m4a first, so "audio/mp3" gives ".mp3";
   * anything else gives null.
   */
  public void setMusicFileType(String musicFileType) {
    if (TextUtils.isEmpty(musicFileType)) {
      this.musicFileType = null;
      return;
    }

    if (musicFileType.contains("m4a")) {
      this.musicFileType = ".m4a";
    } else if (musicFileType.contains("mp3")) {
      this.musicFileType = ".mp3";
    } else {
      this.musicFileType = null;
    }
  }

  @Override
  public Music clone() {
    Music music = null;
    try {
      music = (Music) super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return music;
  }

  /**
   * Deletes the file when an md5 is given and does not match, then records whether the file still
   * exists in isDownload.
   */
  public boolean isExistsAndDel() {
    File file = new File(getMusicPath());
    if (file.exists()) {
      if (!TextUtils.isEmpty(md5) && !ChannelUtils.checkMd5(file, md5)) {
        file.delete();
      }
    }
    isDownload = file.exists();
    return isDownload;
  }

  /**
   * True above 5 MiB; for example 6,291,456 bytes is 6.00 and returns true.
   */
  public boolean isTooBig() {
    return localSize / 1024.0 / 1024.0 > 5;
  }

  /**
   * Converts bytes to MiB with two decimals, so 1,572,864 bytes gives "1.50M".
   */
  public String getSize() {
    double sizeMb = localSize / 1024.0 / 1024.0;
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    return decimalFormat.format(sizeMb) + "M";
  }

  public String getCutFilePath() {
    return cutFilePath;
  }

  public void setCutFilePath(String cutFilePath) {
    this.cutFilePath = cutFilePath;
  }

  /**
   * The cut file wins only when cutFile is false and a cut path exists. An http url maps to a
   * theme path built from the id, and any other url is taken as a local path.
   */
  public String getMusicPath(boolean cutFile) {
    if (!cutFile && !TextUtils.isEmpty(cutFilePath)) {
      return cutFilePath;
    } else if (url.startsWith("http")) {
      return FileUtils.getThemeMusicPath(id);
    } else {
      return url;
    }
  }

  /**
   * Hashes the file at url, so it only makes sense for a local track.
   */
  public String getLocalMusicMd5() {
    File file = new File(url);
    return Md5Util.md5FileHex(file);
  }

  public boolean isNullMusic() {
    return TextUtils.isEmpty(id);
  }

  /**
   * Matches on name alone; a null name never matches.
   */
  public boolean equalsName(Object obj) {
    if (obj == null || !(obj instanceof Music)) {
      return false;
    }

    if (name == null) {
      return false;
    }

    if (name.equals(((Music) obj).name)) {
      return true;
    }
    return false;
  }

  /**
   * Equality is by id only, and a null id is never equal to anything.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null || !(obj instanceof Music)) {
      return false;
    }
    if (id == null) {
      return false;
    }

    if (id.equals(((Music) obj).id)) {
      return true;
    }
    return false;
  }
}
