/*
 * Shared base for the video players: it holds the data source and scale mode, derives the
 * scaledWidth by scaledHeight box from the original size and a scale factor, and offers scaleUp
 * and scaleDown to double or halve one axis by mode; looping, sound and controls are inert
 * defaults.
 */
package com.soldalin.mpa.ui.module.viewLayers.video;

import com.soldalin.mpa.ui.module.viewLayers.PlayState;
import com.soldalin.mpa.videoPlayer.PlayerControls;

public abstract class BaseVideoPlayer implements VideoPlayer {
    protected int scaledWidth;
    protected int scaledHeight;
    protected boolean autoPlay;
    protected PlayState playState;
    protected String dataSource;
    protected SeekInterceptor seekInterceptor;
    private int originalWidth;
    private int originalHeight;
    private int scaleMode;
    private float[] originalSize;

    /**
     * originalSize needs width at index 0 and height at index 1; setScale runs here, so a subclass
     * override runs before that subclass's own fields are set.
     */
    public BaseVideoPlayer(String dataSource, int scaleMode, float scale, float[] originalSize) {
        this.dataSource = dataSource;
        this.autoPlay = false;
        this.scaleMode = scaleMode;
        originalWidth = (int) originalSize[0];
        originalHeight = (int) originalSize[1];
        this.originalSize = originalSize;
        setScale(scale);
    }

    @Override
    public void setScale(float scale) {
        // Rounds up: a 101 wide original at scale 0.5 gives 50.5, stored as 51.
        scaledWidth = (int) Math.ceil(originalWidth * scale);
        scaledHeight = (int) Math.ceil(originalHeight * scale);
    }

    @Override
    public void setLooping(boolean loop) {

    }

    @Override
    public void setSoundEnabled(boolean enabled) {

    }

    @Override
    public PlayerControls getPlayerControls() {
        return new PlayerControls() {
            @Override
            public void onPlayStateChanged(boolean isPlaying) {

            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        };
    }

    public float[] getOriginalSize() {
        return originalSize;
    }

    // scale mode 2 doubles widths, scale mode 1 doubles heights
    public int scaleUp(boolean isWidth, int value) {
        return scaleMode == (isWidth ? 2 : 1) ?
                value * 2 : value;
    }

    /**
     * Inverts scaleUp with integer division, so odd values lose one: in mode 2, scaleDown(true,
     * 101) is 50.
     */
    public int scaleDown(boolean isWidth, int value) {
        return !isWidth && scaleMode == 1
                || isWidth && scaleMode == 2
                ? value / 2 : value;
    }

    public String getDataSource() {
        return dataSource;
    }

    public int getScaleMode() {
        return scaleMode;
    }
}
