/*
 * Rx map step that passes each VideoTemplate through ThemeManager.applyTemplate and emits the same
 * template object, now updated in place.
 */
package com.soldalin.mpa.layers;

import com.soldalin.mpa.model.VideoTemplate;

import rx.functions.Func1;

/**
 * 模板应用函数
 */

public final class TemplateApplyFunc implements Func1<VideoTemplate, VideoTemplate> {
  public final ThemeManager manager;

  public TemplateApplyFunc(ThemeManager manager) {
    this.manager = manager;
  }

  @Override
  public final VideoTemplate call(VideoTemplate video) {
    return manager.applyTemplate(video);
  }
}
