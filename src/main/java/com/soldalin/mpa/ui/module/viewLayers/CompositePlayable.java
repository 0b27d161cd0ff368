/*
 * Forwards playback commands to a group of Playable objects and reports ready only when all of
 * them are. The constructor takes the playable of each BaseLayer in order, then the optional
 * placeholder's playable last. The checks list of image layers is kept by reference and is read
 * only by isPrepared. Every state, volume and seek command goes to each collected playable in list
 * order.
 */
package com.soldalin.mpa.ui.module.viewLayers;

import com.soldalin.mpa.ui.module.viewLayers.layer.BaseLayer;
import com.soldalin.mpa.ui.module.viewLayers.layer.ImageLayer;
import com.soldalin.mpa.ui.module.viewLayers.layer.PlaceholderLayer;

import java.util.ArrayList;
import java.util.List;

//包含多个 Playable 的 Playable 组合
public class CompositePlayable implements Playable {

    private List<Playable> layers;
    private List<ImageLayer> checks;

    public CompositePlayable(List<BaseLayer> layers, PlaceholderLayer phLayer, List<ImageLayer> checks) {
        this.checks = checks;
        this.layers = new ArrayList<>();
        for (BaseLayer l : layers) {
            this.layers.add(l.getPlayable());
        }
        if (phLayer != null) {
            this.layers.add(phLayer.getPlayable());
        }
    }

    @Override
    public boolean isPrepared() {
        if (layers == null)
            return false;

        // All image layers in checks must report loaded before any playable is asked. A null or
        // empty checks list skips this step.
        if (checks != null && !checks.isEmpty()) {
            for (ImageLayer l : checks) {
                if (!l.isLoaded())
                    return false;
            }
        }

        for (Playable l : layers) {
            if (!l.isPrepared())
                return false;
        }

        return true;
    }

    @Override
    public void setState(PlayState state) {
        if (layers == null)
            return;

        for (Playable l : layers) {
            l.setState(state);
        }
    }

    @Override
    public void setVolume(int streamId) {
        if (layers == null)
            return;

        for (Playable l : layers) {
            l.setVolume(streamId);
        }
    }

    @Override
    public void seekTo(int millis) {
        if (layers == null)
            return;

        for (Playable l : layers) {
            l.seekTo(millis);
        }
    }

}
