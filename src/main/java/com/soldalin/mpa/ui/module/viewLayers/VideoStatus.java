package com.soldalin.mpa.ui.module.viewLayers;

/**
 * describe : 播放状态
 */
public enum VideoStatus {
    /**
     * 数据源已经初始化了, 未进行其他任何操作
     */
    INIT,
    /**
     * 数据源已经设置完成, 准备了
     */
    PREPARED,
    /**
     * 播放中
     */
    PLAY,
    /**
     * 暂停了
     */
    PAUSE,
    /**
     * 播放状态并且触发了 OnSeekListener#onStart
     */
    PLAY_IF_PAUSE,
    /**
     * 暂停状态并且触发了 OnSeekListener#onStart
     */
    PAUSE_IF_PLAY,
    /**
     * 播放完成了/中断了
     */
    STOP;

    /**
     * True for PLAY and for PLAY_IF_PAUSE during a seek; PAUSE_IF_PLAY counts as not playing.
     */
    public boolean isPlay() {
        return this == PLAY || this == PLAY_IF_PAUSE;
    }
}
