/*
 * Supplies a layer list holding one MusicLayer for the given Music and auto-play flag.
 */
package com.soldalin.mpa.layers;

import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.ui.module.viewLayers.layer.BaseLayer2;
import com.soldalin.mpa.ui.module.viewLayers.layer.MusicLayer;

import java.util.ArrayList;
import java.util.List;

public class MusicLayerFactory implements LayerLoader {
    private Music music;
    private boolean autoPlay;

    public MusicLayerFactory(Music music, boolean autoPlay) {
        this.music = music;
        this.autoPlay = autoPlay;
    }

    @Override
    public List<BaseLayer2> loadLayers(ImageLoadCallback imageLoadCallback, float progress) {
        // Both parameters are ignored. Every call builds a new MusicLayer with the application
        // context and returns a fresh single-element list.
        List<BaseLayer2> layers = new ArrayList<>();
        layers.add(new MusicLayer(AppContext.getInstance().getContext(), music, autoPlay));
        return layers;
    }
}
