/*
 * Builds the controller's views for NativeMediaController from an inflated layout and routes its
 * back click to the abstract onBackClick that subclasses supply.
 */
package com.soldalin.mpa.ui.module.viewLayers.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldalin.mpa.R;
import com.soldalin.mpa.ui.widget.ControllerViews;
import com.soldalin.mpa.ui.widget.NativeMediaController;

public abstract class MediaControllerView extends NativeMediaController {

    public MediaControllerView(Context context) {
        super(context);
        // Inflation happens inside the supplied generator, not in this constructor.
        setUIGenerator(() -> createControllerViews(context));
    }

    private ControllerViews createControllerViews(Context context) {
        // A null root returns the inflated view unattached to any parent.
        View v = LayoutInflater.from(context).inflate(2131427606, null);
        ControllerViews views = new ControllerViews();
        views.root = v;
        views.playButton = (ImageView) v.findViewById(R.id.MediaController_play);
        views.durationText = (TextView) v.findViewById(R.id.MediaController_duration);
        views.timeText = (TextView) v.findViewById(R.id.MediaController_time);
        views.seekBar = (SeekBar) v.findViewById(R.id.MediaController_seek);
        views.screenButton = (ImageView) v.findViewById(R.id.MediaController_screen);
        views.playIconRes = 2131165506;
        views.pauseIconRes = 2131165464;

        views.screenEnterIconRes = 2131165659;
        views.screenExitIconRes = 2131165660;
        // Any back click is forwarded to onBackClick; the clicked view is ignored.
        views.setOnBackClickListener(clicked -> onViewClicked(clicked));
        return views;

    }

    private void onViewClicked(View v) {
        onBackClick();
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        super.setMediaPlayer(mediaPlayer);
    }

    /**
     * Called on each back click; MediaControllerWrapper forwards it to its listener.
     */
    public abstract void onBackClick();
}
