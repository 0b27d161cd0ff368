/*
 * A true return consumes the seek; SystemVideoPlayer then skips its own.
 */
package com.soldalin.mpa.ui.module.viewLayers.video;

public interface SeekInterceptor {
    boolean seekTo(int position);
}
