/*
 * Holds the music list read from the server or from cached JSON, with the total count, the
 * JsonRule chains used to pull each track's md5 and file type out of a JSON response, and two
 * related URLs.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyMusic implements Serializable{
  /**
   * 在后台的数据
   */
  public MyMusic(){
    // 是为了反序列化 的时候使用的
  }

  @SerializedName("music")
  public List<Music> musicList;  //转换json后，从文件读取的json数据

  @SerializedName("allMusicNum")
  public int allMusicNum;

  @SerializedName("md5JsonRule")
  public JsonRule md5JsonRule;
  // 读取音频 md5 使用的规则
  @SerializedName("fileTypeJsonRule")
  public JsonRule fileTypeJsonRule;// json 读取音频类型使用的规则

  @SerializedName("myBottleUrl")
  public String myBottleUrl;

  @SerializedName("searchMusicUrl")
  public String searchMusicUrl;


  /**
   * True only for a non-null, non-empty list.
   */
  public boolean hasMusic() {
    return musicList != null && !musicList.isEmpty();
  }


}
