/*
 * Keeps a list of layers on screen and redraws them on the main thread's handler at the theme's
 * frame rate. setLayers sorts the layers into video, image and placeholder groups, gives each
 * video layer a new surface texture, wraps the groups in a CompositePlayable, hands it to the
 * controller and starts the frame loop. On each frame, drawFrame watches whether the playable has
 * become prepared, starts playback from zero the first time it is, and draws every layer at the
 * controller's position. onPause, onResume, clearCanvas, reset and release stop or restart that
 * loop and free what setLayers built, sharing the handler, layers, playable and the prepared,
 * started and paused flags.
 */
package com.soldalin.mpa.ui.module.viewLayers;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.chillingvan.canvasgl.CanvasGL;
import com.soldalin.mpa.layers.LayersManager;
import com.soldalin.mpa.ui.module.video.PlayerController;
import com.soldalin.mpa.ui.module.viewLayers.layer.BaseLayer;
import com.soldalin.mpa.ui.module.viewLayers.layer.BaseLayer2;
import com.soldalin.mpa.ui.module.viewLayers.layer.ImageLayer;
import com.soldalin.mpa.ui.module.viewLayers.layer.PlaceholderLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview canvas: binds each video layer to a surface texture, drives every layer frame by
 * frame at the theme's fps from the main video's position, and starts playback once all layers
 * are prepared. Drawing goes through CanvasGL.
 */
public class MultipleVideosLayerViews extends LayersVideoViews {
    /**
     * Set on the first attach to a window and never cleared here; it decides whether
     * setCocosInitListener posts its listener at once.
     */
    public boolean cocosInitialized;

    /**
     * Every post goes to the main looper, so frameTask, drawFrame and the init listener run on the
     * UI thread alongside the view's lifecycle callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CanvasGL canvas = new CanvasGL(false);
    /**
     * Holds only the textures that could be created; clearCanvas releases each one and empties the
     * list.
     */
    private final List<SurfaceTexture> surfaceTextures = new ArrayList<>();
    private Runnable cocosInitListener;
    private OnPreparedListener preparedListener;
    private List<BaseLayer2> layers;
    private PlayerController controller;
    private CompositePlayable playable;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    /**
     * Used both for the draw interval and for turning milliseconds into frame indices; it stays 24
     * unless a theme supplies its own.
     */
    private int fps = 24;

    /**
     * Draws one frame and reposts itself, so the loop runs until removeCallbacks; at 24 fps the
     * delay is 1000 / 24 = 41 ms by integer division, and Math.max turns a theme fps of 0 or below
     * into a 1000 ms delay instead of a division by zero.
     */
    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            drawFrame();
            handler.postDelayed(this, 1000 / Math.max(1, fps));
        }
    };

    public MultipleVideosLayerViews(Context context) {
        super(context);
    }

    public MultipleVideosLayerViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first attach posts the listener; a later detach and reattach does not post it
        // again.
        if (!cocosInitialized) {
            cocosInitialized = true;
            if (cocosInitListener != null) {
                handler.post(cocosInitListener);
            }
        }
    }

    /** Runs once the canvas is set up (at once when it already is). */
    public void setCocosInitListener(Runnable listener) {
        this.cocosInitListener = listener;
        // Once the view has been attached, the listener is posted here, because onAttachedToWindow
        // will not post it a second time.
        if (cocosInitialized && listener != null) {
            handler.post(listener);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The GL canvas and every current layer are resized together; layers set later get the
        // current size from setLayers.
        canvas.setSize(w, h);
        if (layers != null) {
            for (BaseLayer2 layer : layers) {
                layer.onSurfaceChanged(w, h);
            }
        }
    }

    /**
     * Takes the layers to show: video layers get their surface, the main video reports to the
     * controller, and the controller plays all layers together.
     */
    public void setLayers(List<BaseLayer2> layers, PlayerController controller, boolean setLoadFinished) {
        this.layers = layers;
        this.controller = controller;
        // With null layers the new controller is kept but no playable is built; the running loop
        // goes on and drawFrame returns at once.
        if (layers == null) {
            return;
        }
        if (LayersManager.getInstance().getTheme() != null) {
            fps = LayersManager.getInstance().getTheme().getFps();
        }
        List<BaseLayer> videoLayers = new ArrayList<>();
        List<ImageLayer> imageLayers = new ArrayList<>();
        PlaceholderLayer placeholder = null;
        // Texture names start at 1 and rise by one per video layer even when a texture could not
        // be made; that layer is then prepared with null.
        int textureId = 1;
        for (BaseLayer2 layer : layers) {
            layer.onSurfaceChanged(getWidth(), getHeight());
            if (layer instanceof BaseLayer) {
                BaseLayer videoLayer = (BaseLayer) layer;
                // Only a main video layer, and only when a controller exists, gets the controller
                // as its player listener.
                if (videoLayer.isMainVideo() && controller != null) {
                    videoLayer.getPlayer().setPlayerListener(controller);
                }
                SurfaceTexture texture = createSurfaceTexture(textureId++);
                if (texture != null) {
                    surfaceTextures.add(texture);
                }
                videoLayer.prepare(texture);
                videoLayers.add(videoLayer);
            } else if (layer instanceof ImageLayer) {
                imageLayers.add((ImageLayer) layer);
            } else if (layer instanceof PlaceholderLayer) {
                // If the list holds more than one placeholder, the last one is used.
                placeholder = (PlaceholderLayer) layer;
            }
        }
        playable = new CompositePlayable(videoLayers, placeholder, imageLayers);
        if (controller != null) {
            controller.setPlayable(playable);
        }
        // Clearing the flags means the first time the new playable reports ready, drawFrame
        // notifies the listener and starts it from zero.
        prepared = false;
        started = false;
        paused = false;
        // Removing before posting keeps a single frame loop when setLayers is called again.
        handler.removeCallbacks(frameTask);
        handler.post(frameTask);
    }

    public List<BaseLayer2> getLayers() {
        return layers;
    }

    private void drawFrame() {
        if (layers == null || playable == null) {
            return;
        }
        // The listener hears only changes, such as false to true once every player is ready, or
        // true back to false.
        boolean ready = playable.isPrepared();
        if (ready != prepared) {
            prepared = ready;
            if (preparedListener != null) {
                preparedListener.onPrepared(ready);
            }
            // Playback starts once per setLayers and never while paused; a later readiness change
            // does not seek to 0 again because started stays true.
            if (ready && !started && !paused) {
                started = true;
                playable.seekTo(0);
                // With a controller the play state goes through it; without one the playable is
                // played directly.
                if (controller != null) {
                    controller.setState(PlayState.PLAY);
                } else {
                    playable.setState(PlayState.PLAY);
                }
            }
        }
        // Without a controller every non-video layer is drawn at position 0, which setPosition
        // turns into frame 1.
        int position = controller != null ? controller.getCurrentPosition() : 0;
        int width = getWidth();
        int height = getHeight();
        for (BaseLayer2 layer : layers) {
            // Video layers take their frame from their own player in onDraw, so only the others
            // get the controller's position; 2000 ms at 24 fps gives 2000 * 24 / 1000 + 1 = 49.
            if (!(layer instanceof BaseLayer)) {
                layer.setPosition(position, fps);
            }
            // Null textures are passed; video layers already got theirs in setLayers.
            layer.onDraw(width, height, canvas, null, null);
        }
    }

    /** Stops drawing; playing layers pause through the controller (once, whoever asks). */
    public void onPause() {
        // paused stops drawFrame from starting playback and lets onResume act only after this
        // call.
        paused = true;
        handler.removeCallbacks(frameTask);
        if (controller != null) {
            controller.onPause();
        }
    }

    public void onResume() {
        // A resume with no earlier pause does nothing, so repeated calls do not post a second
        // loop.
        if (!paused) {
            return;
        }
        paused = false;
        if (controller != null) {
            controller.onResume();
        }
        // The loop is restarted only when there are layers to draw.
        if (layers != null) {
            handler.removeCallbacks(frameTask);
            handler.post(frameTask);
        }
    }

    /** Stops drawing and lets go of the shown layers (their players are released). */
    public void clearCanvas() {
        // Layers are destroyed before the textures, so each video layer's player and Surface are
        // let go before the SurfaceTexture under them is released.
        handler.removeCallbacks(frameTask);
        if (layers != null) {
            for (BaseLayer2 layer : layers) {
                layer.onDestroy();
            }
        }
        for (SurfaceTexture texture : surfaceTextures) {
            texture.release();
        }
        surfaceTextures.clear();
        // The controller and started flag are left as they are; reset and release deal with them.
        layers = null;
        playable = null;
        prepared = false;
    }

    /** Back to the state before any layers were set. */
    public void reset() {
        clearCanvas();
        started = false;
        paused = false;
        if (controller != null) {
            controller.reset();
        }
    }

    /**
     * Unlike reset, this detaches the playable from the controller and drops the controller, so a
     * later setLayers needs a controller passed in to drive playback.
     */
    public void release() {
        clearCanvas();
        if (controller != null) {
            controller.setPlayable(null);
        }
        controller = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the loop stops on detach; layers and textures stay until clearCanvas, reset or
        // release.
        handler.removeCallbacks(frameTask);
        super.onDetachedFromWindow();
    }
}
