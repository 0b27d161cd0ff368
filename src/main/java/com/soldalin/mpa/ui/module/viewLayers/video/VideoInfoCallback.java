/*
 * Receives the VideoInfo sizes each time a player builds them.
 */
package com.soldalin.mpa.ui.module.viewLayers.video;

import com.soldalin.mpa.ui.module.viewLayers.model.VideoInfo;

public interface VideoInfoCallback {
    void onVideoInfo(VideoInfo info);
}
