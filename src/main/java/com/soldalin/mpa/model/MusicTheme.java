/*
 * Describes a music theme card and opens it when launched: either a web album page or a fixed
 * native page.
 */
package com.soldalin.mpa.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.util.IntentNavigator;
import com.soldalin.mpa.model.web.NativePage;
import com.soldalin.mpa.model.web.WebData;
import com.soldalin.mpa.ui.webgroup.WebActivity;
import com.soldalin.mpa.ui.webgroup.WebAlbumActivity;

public class MusicTheme {
  @SerializedName("id")
  public String id;
  @SerializedName("name")
  public String name;
  @SerializedName("cover")
  public String cover;
  @SerializedName("url")
  public String url; // 打开的话用新的容器打开这个容器
  @SerializedName("page")
  public NativePage nativePage;// 固定跳转页面


  // 默认启动一个
  public void launchPage(Context context) {
    if (!TextUtils.isEmpty(url)) {
      IntentNavigator.startActivityWithBundle(context, WebAlbumActivity.class,
          WebActivity.newArguments(WebData.newInstance(url).setNeedPublicParams(true)));
    } else {
      IntentNavigator.openNativePage(context, nativePage);
    }
  }
}
