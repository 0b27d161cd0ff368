/*
 * A PlaybackListener that can also be told to prepare and asked whether it is ready.
 */
package com.soldalin.mpa.ui.module.viewLayers;

public interface ControlledPlaybackListener extends PlaybackListener {

    //播放是否准备完成
    boolean isPrepared();

    void prepare();

}
