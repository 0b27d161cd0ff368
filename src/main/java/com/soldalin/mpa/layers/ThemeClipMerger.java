/*
 * Rx map step that copies the clipData of a freshly loaded theme into the held theme and returns
 * the held theme. The loaded theme's music URL is first resolved against the held theme's resource
 * path.
 */
package com.soldalin.mpa.layers;

import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.VideoTheme;

import rx.functions.Func1;

/**
 * 主题数据合并
 */

public final class ThemeClipMerger implements Func1<VideoTheme, VideoTheme> {

  public final VideoTheme theme;

  public ThemeClipMerger(VideoTheme theme) {
    this.theme = theme;
  }

  @Override
  public final VideoTheme call(VideoTheme newWrapper) {
    theme.clipData = newWrapper.clipData;
    Music music = newWrapper.getMusic();
    if (music != null) {
      music.url = theme.getResourcePath(music.url);
    }
    return theme;
  }
}
