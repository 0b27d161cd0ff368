/*
 * Contract for loading view layers, reporting image progress scaled by progressScale; it may fail
 * with IOException.
 */
package com.soldalin.mpa.layers;

import com.soldalin.mpa.ui.module.viewLayers.layer.BaseLayer2;

import java.io.IOException;
import java.util.List;

public interface LayerLoader {
    List<BaseLayer2> loadLayers(ImageLoadCallback callback, float progressScale) throws IOException;
}
