package com.soldalin.mpa.ui.module.viewLayers.layer;

import com.chillingvan.canvasgl.textureFilter.TextureFilter;
import com.soldalin.mpa.model.BlendFunc;
import com.soldalin.mpa.ui.module.viewLayers.video.VideoPlayer;

/**
 * A theme video layer: the main (background) video or a foreground video drawn with a filter and
 * blend function.
 */
public class VideoLayer extends BaseLayer {
    private BlendFunc blendFunc;
    private TextureFilter filter;
    /** Frame offset of the layer's video against the whole video. */
    private int offset;

    public VideoLayer(VideoPlayer player, int fps, boolean isMainVideo, BlendFunc blendFunc) {
        super(player, fps, isMainVideo, 0);
        this.blendFunc = blendFunc;
    }

    public VideoLayer(VideoPlayer player, int fps, int position, int offset) {
        super(player, fps, false, position);
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public BlendFunc getBlendFunc() {
        return blendFunc;
    }

    public TextureFilter getFilter() {
        return filter;
    }

    public void setFilter(TextureFilter filter) {
        this.filter = filter;
    }

    public void setTextureFilter(TextureFilter filter) {
        setFilter(filter);
    }

    public void setMusicEnabled(boolean enabled) {
        player.setSoundEnabled(enabled);
    }
}
