/*
 * Hands out the vertex, fragment and OES fragment shader sources of the theme's custom filter,
 * each getter giving null when no filter was passed.
 */
package com.soldalin.mpa.ui.module.viewLayers.filter;

import com.chillingvan.canvasgl.textureFilter.TextureFilter;
import com.soldalin.mpa.model.CustomFilter;

/**
 * A texture filter made from the theme's own shader programs.
 */
public class CustomTextureFilter implements TextureFilter {
    /**
     * May be null, which each getter checks on every call.
     */
    private final CustomFilter customFilter;

    public CustomTextureFilter(CustomFilter customFilter) {
        this.customFilter = customFilter;
    }

    public String getVertexShader() {
        return customFilter == null ? null : customFilter.vertexShader;
    }

    public String getFragmentShader() {
        return customFilter == null ? null : customFilter.fragmentShader;
    }

    public String getOesFragmentProgram() {
        return customFilter == null ? null : customFilter.oesFragmentProgram;
    }
}
