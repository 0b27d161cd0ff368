/*
 * Empty defaults for PlaybackListener so subclasses override only what they need. onProgress is
 * left abstract, so every subclass must still implement it.
 */
package com.soldalin.mpa.ui.module.viewLayers;

public abstract class PlaybackListenerAdapter implements PlaybackListener {

    @Override
    public void setPlayable(Playable playable) {

    }

    @Override
    public void onStateChanged(PlayState state) {

    }

    @Override
    public void onSizeChanged(int videoWidth, int videoHeight) {

    }

    @Override
    public void onComplete() {

    }

}
