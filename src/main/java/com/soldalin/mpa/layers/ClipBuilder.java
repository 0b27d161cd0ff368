/*
 * Contract for turning a list of image paths into ClipData.
 */
package com.soldalin.mpa.layers;

import com.soldalin.mpa.model.ClipData;

import java.util.List;

public interface ClipBuilder {
    ClipData buildClip(List<String> imagePaths);
}
