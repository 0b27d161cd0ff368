package com.soldalin.mpa.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The views a NativeMediaController drives, and the icons it swaps on them. Any view may be null.
 */
public class ControllerViews {
    public View root;
    public ImageView playButton;
    public TextView durationText;
    public TextView timeText;
    public SeekBar seekBar;
    public ImageView screenButton;
    public int playIconRes;
    public int pauseIconRes;
    public int screenEnterIconRes;
    public int screenExitIconRes;

    /**
     * The screen button leaves the enlarged player, so its click is the controller's "back".
     */
    public void setOnBackClickListener(View.OnClickListener listener) {
        if (screenButton != null) {
            screenButton.setOnClickListener(listener);
        }
    }
}
