/*
 * Base for load tasks: it keeps the ApiRepository given at construction, plus a theme and a music
 * item that callers set and read. onResult has an empty body here.
 */
package com.soldalin.mpa.layers;

import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.repository.ApiRepository;

/**
 * 加载任务
 */

public abstract class ThemeLoadTask {

  private ApiRepository source;
  private Music music;

  public VideoTheme getTheme() {
    return theme;
  }

  public void setTheme(VideoTheme theme) {
    this.theme = theme;
  }

  private VideoTheme theme;

  public ThemeLoadTask(ApiRepository source) {
    this.source = source;
  }

  public ApiRepository getSource() {
    return source;
  }

  public Music getMusic() {
    return music;
  }

  public void setMusic(Music music) {
    this.music = music;
  }


  public void onResult(boolean result){

  }
}
