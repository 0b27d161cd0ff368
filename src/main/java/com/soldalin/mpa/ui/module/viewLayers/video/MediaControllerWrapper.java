/*
 * Attaches a media controller to an anchor view and shows or hides it on touch. setPlayer wires
 * the controller to a PlayerController through MediaPlayerAdapter and only then installs the touch
 * listener; setControllerEnabled gates showing, and the controller's back click is passed on to
 * the ControllerListener.
 */
package com.soldalin.mpa.ui.module.viewLayers.video;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.soldalin.mpa.ui.module.video.PlayerController;
import com.soldalin.mpa.ui.widget.NativeMediaController;

public class MediaControllerWrapper {
    private NativeMediaController controller;
    private MediaPlayerAdapter adapter;
    private View anchorView;
    private boolean enabled;
    private ControllerListener listener;

    public MediaControllerWrapper(View anchor) {
        this.anchorView = anchor;
        // The listener field is read at click time, so setControllerListener may be called after
        // construction.
        controller = new MediaControllerView(anchor.getContext()) {
            @Override
            public void onBackClick() {
                if (listener != null) {
                    listener.onBackPressed();
                }
            }
        };
        // The anchor must be a ViewGroup, or this cast throws ClassCastException.
        controller.setAnchorView((ViewGroup) anchor);
        hideController();
    }

    private void hideController() {
        controller.hide();
    }

    private boolean onTouchEvent(View v, MotionEvent event) {

        // Each press toggles visibility; while disabled a press can only hide.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            toggleController();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // the touch is consumed here, so the click is reported explicitly
            v.performClick();
        }
       // Consuming every event keeps the later events of the gesture coming to this listener.
       return true;
    }

    private void showController() {
        // enabled starts false, so nothing is shown until setControllerEnabled(true).
        if (enabled) {
            controller.show();
        }
    }

    private void toggleController() {
        if (controller.isShowing()) {
            hideController();
        } else {
            showController();
        }
    }

    public void setControllerEnabled(boolean enabled) {
        this.enabled = enabled;
        controller.setEnabled(enabled);
        // Disabling also hides a visible controller at once, before the refresh.
        if (!enabled) {
            if (controller != null && controller.isShowing()) {
                hideController();
            }
        }
        updateController();
    }


    public void setControllerListener(ControllerListener listener) {
        this.listener = listener;
    }



    public void setPlayer(PlayerController player) {
        adapter = new MediaPlayerAdapter(player);
        controller.setMediaPlayer(adapter);
        anchorView.setOnTouchListener((v, event) -> onTouchEvent(v,event));
    }

    public void updateController() {

        if (controller != null) {
            controller.refresh();
        }
    }

    public interface ControllerListener {
        void onBackPressed();
    }
}
