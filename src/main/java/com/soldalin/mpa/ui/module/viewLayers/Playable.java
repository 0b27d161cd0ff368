/*
 * A playback unit that can be prepared, driven by PlayState, given a volume and seeked in
 * milliseconds.
 */
package com.soldalin.mpa.ui.module.viewLayers;

public interface Playable {

    boolean isPrepared();

    void setState(PlayState state);

    void setVolume(int volume);

    void seekTo(int millis);

}
