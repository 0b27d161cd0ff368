/*
 * Builds a new video layer from an existing BaseLayer. A CustomVideoPlayer is made from the old
 * player's data source, scale mode and original size, plus the theme's play speed and the
 * tintColor argument. It is wrapped in a new VideoLayer that takes the theme's fps and the old
 * layer's position and offset, and the old filter is copied over if present. The result is a list
 * with one element.
 */
package com.soldalin.mpa.layers;

import com.soldalin.mpa.ui.module.viewLayers.layer.BaseLayer;
import com.soldalin.mpa.ui.module.viewLayers.layer.BaseLayer2;
import com.soldalin.mpa.ui.module.viewLayers.layer.VideoLayer;
import com.soldalin.mpa.ui.module.viewLayers.video.BaseVideoPlayer;
import com.soldalin.mpa.ui.module.viewLayers.video.CustomVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频图层
 */

public class VideoLayerFactory implements LayerLoader {
  private BaseLayer layer;

  public VideoLayerFactory(BaseLayer layer) {
    this.layer = layer;
  }

  @Override
  public List<BaseLayer2> loadLayers(ImageLoadCallback callback, float tintColor) {
    List<BaseLayer2> layers = new ArrayList<>();
    // The layer must be a VideoLayer whose player is a BaseVideoPlayer; otherwise these casts
    // throw ClassCastException.
    BaseVideoPlayer videoPlayer = (BaseVideoPlayer) layer.getPlayer();
    VideoLayer videoLayer = (VideoLayer)layer;
    int fps = LayersManager.getInstance().getTheme().getFps();
    // playSpeed comes from the current theme's export params. If the clip data or the export
    // params are null it is 0; for example, a theme with no export params gives 0.
    float playSpeed = LayersManager.getInstance().getTheme().getClipData() != null && LayersManager.getInstance().getTheme().getClipData().getExportParams() != null ?LayersManager.getInstance().getTheme().getClipData().getExportParams().playSpeed : 0;
    CustomVideoPlayer internalPlayer = new CustomVideoPlayer(
        videoPlayer.getDataSource(),
        videoPlayer.getScaleMode(),
        playSpeed,
        tintColor,
        videoPlayer.getOriginalSize()
    );
    VideoLayer internalLayer =
        new com.soldalin.mpa.ui.module.viewLayers.layer.VideoLayer(
            internalPlayer,
            fps,
            this.layer.getPosition(),
            videoLayer.getOffset()
        );
    com.chillingvan.canvasgl.textureFilter.TextureFilter filter = videoLayer.getFilter();
    if (filter != null) {
      internalLayer.setFilter(filter);
    }
    layers.add(internalLayer);

    return layers;
  }
}
