/*
 * Contract that turns resource paths and clip data, with a load callback, into integer-keyed lists
 * of paths.
 */
package com.soldalin.mpa.layers;

import com.soldalin.mpa.model.ClipData;

import java.util.List;
import java.util.Map;

public interface ClipResourceResolver {
  Map<Integer, List<String>> resolve(ImageLoadCallback callback, List<String> resourcePaths, ClipData clipData);
}
