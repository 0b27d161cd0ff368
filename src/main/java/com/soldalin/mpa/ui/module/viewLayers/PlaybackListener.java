/*
 * Callbacks from a playback source covering its playable, state, progress, video size and
 * completion.
 */
package com.soldalin.mpa.ui.module.viewLayers;

public interface PlaybackListener {

    void setPlayable(Playable playable);

    void onStateChanged(PlayState state);

    void onProgress(int progress);

    void onSizeChanged(int videoWidth, int videoHeight);

    void onComplete();

}
