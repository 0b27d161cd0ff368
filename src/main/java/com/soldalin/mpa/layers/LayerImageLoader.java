/*
 * Rebuilds a layer list for playback: each BaseLayer is replaced by a newly built video layer,
 * each pausable layer is paused and kept, placeholder layers are dropped, and any other layer is
 * kept as it is. If withPlaceholder is set, a logo layer for the current theme is appended.
 * loadImages runs this rebuild on the io scheduler and delivers one LoadImageEvent(true) on the
 * main thread. getLayers returns the rebuilt list only after that event; before it, getLayers
 * returns the list passed to the constructor.
 */
package com.soldalin.mpa.layers;

import com.soldalin.mpa.model.LoadImageEvent;
import com.soldalin.mpa.ui.module.viewLayers.LogoLayer;
import com.soldalin.mpa.ui.module.viewLayers.layer.PlaceholderLayer;
import com.soldalin.mpa.ui.module.viewLayers.layer.BaseLayer;
import com.soldalin.mpa.ui.module.viewLayers.layer.BaseLayer2;
import com.soldalin.mpa.ui.module.viewLayers.layer.PausableLayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * layer图层图片加载
 */

public class LayerImageLoader extends ThemeLoadTask {
  private List<BaseLayer2> layers;
  private boolean withPlaceholder;

  public LayerImageLoader(List<BaseLayer2> layers, boolean withPlaceholder) {
    super(null);
    this.withPlaceholder = withPlaceholder;
    this.layers = layers;
  }

  private void processLayers(float playSpeed, Subscriber subscriber) {
    List<BaseLayer2> layers1 = new ArrayList<>();
    for (BaseLayer2 baseLayer2 : layers) {
      if (baseLayer2 instanceof BaseLayer){
        LayerLoader layerLoader = new VideoLayerFactory((BaseLayer) baseLayer2);
        try {
          // Only the first layer the factory returns is kept. An IOException skips this layer
          // entirely, so the rebuilt list can be shorter than the input.
          layers1.add(layerLoader.loadLayers(null, playSpeed).get(0));
        } catch (IOException e) {
          e.printStackTrace();
        }
      }else if (baseLayer2 instanceof PausableLayer) {
        PausableLayer layer = (PausableLayer) baseLayer2;
        layer.pause();
        layers1.add(baseLayer2);
      } else if (baseLayer2 instanceof PlaceholderLayer) {
        continue;
      } else {
        layers1.add(baseLayer2);
      }
    }
    if (withPlaceholder) {
      layers1.add(new LogoLayer(LayersManager.getInstance().getTheme()));
    }
    // The field is given a new list rather than edited in place, so the list the caller passed in
    // keeps its original contents.
    this.layers = layers1;
    if (subscriber != null && !subscriber.isUnsubscribed()) {
      subscriber.onNext(new LoadImageEvent(true));
      subscriber.onCompleted();
    }
  }

  public Observable<LoadImageEvent> loadImages(List<String> paths, float playSpeed) {
    return Observable.create(subscriber -> processLayers(playSpeed, subscriber))
        .map(event -> (LoadImageEvent) event)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public List<BaseLayer2> getLayers() {
    return layers;
  }


}
