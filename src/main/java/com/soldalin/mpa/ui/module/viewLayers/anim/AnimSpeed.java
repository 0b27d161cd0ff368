package com.soldalin.mpa.ui.module.viewLayers.anim;

/**
 * describe : 动画播放方式
 */
public enum AnimSpeed {
    /**
     * CONSTANT is a separate value from UNIFORM, which carries the uniform-speed note.
     */
    CONSTANT,
    /**
     * 速度均速
     */
    UNIFORM,
    /**
     * 加速
     */
    ACCELERATION,
    /**
     * 减速
     */
    DECELERATION
}
