/*
 * Receives playback callbacks and forwards only the progress value to the attached Playable,
 * ignoring state, size and completion events.
 */
package com.soldalin.mpa.ui.module.tuwen;

import com.soldalin.mpa.ui.module.viewLayers.PlaybackListener;
import com.soldalin.mpa.ui.module.viewLayers.Playable;
import com.soldalin.mpa.ui.module.viewLayers.PlayState;

public class ProgressLayerPresenter implements PlaybackListener {

    private Playable view;


    @Override
    public void setPlayable(Playable playable) {
        this.view = playable;
    }


    @Override
    public void onProgress(int soundVolume) {
        // Values that arrive before setPlayable, or after it was given null, are dropped rather
        // than stored.
        if (view != null) {
            view.setVolume(soundVolume);
        }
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
