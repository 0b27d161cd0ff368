/*
 * Base class for rendering video frames on a dedicated GL thread away from any on-screen view. The
 * constructor builds the GLThread with this object as its renderer, a shared EGL context and a
 * frame interval taken from fps. start() launches the thread, signals surface creation and resizes
 * it to the fixed width and height. The first resize creates textureCount external textures with
 * matching SurfaceTextures and posts them to the ready listener. After that, each frame latches
 * new images into the SurfaceTextures and passes everything to the subclass's onDraw. release2
 * stops the thread and then frees the textures.
 */
package com.soldalin.mpa.ui.module.viewLayers;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;

import com.chillingvan.canvasgl.CanvasGL;
import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.Loggers;
import com.chillingvan.canvasgl.glcanvas.RawTexture;
import com.chillingvan.canvasgl.glview.texture.GLViewRenderer;
import com.chillingvan.canvasgl.glview.texture.gles.EglContextWrapper;
import com.chillingvan.canvasgl.glview.texture.gles.GLThread;

//离屏渲染视频用的 Render
public abstract class OffScreenRenderer implements GLViewRenderer {

    protected final GLThread renderThread;

    protected ICanvasGL canvas;
    protected int width;
    protected int height;
    private RawTexture[] textures;
    private SurfaceTexture[] surfaceTextures;
    private int textureCount = 1;
    private int textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    private int rotation =0 ;
    private boolean mirrored= false;
    private Handler handler;
    private GLVideoSurfaceView.OnReadyListener readyListener;

    public OffScreenRenderer(int width, int height, int fps, EglContextWrapper config, Object sharedContext) {

        this.width = width;
        this.height = height;
        GLThread.Builder builder = new GLThread.Builder();
        builder.setRenderMode(getRenderFlags());
        builder.setSharedEglContext(config);
        builder.setSurface(sharedContext);
        builder.setEGLConfigChooser(true);
        // This is the milliseconds per frame multiplied by one million. For example, 25 fps gives
        // 1000 / 25 * 1000000 = 40000000.
        builder.setFrameInterval((long) (1000f / fps * 1000000));
        builder.setRenderer(this);
        renderThread = builder.createGLThread();
        // A Handler made without a Looper argument binds to the constructing thread's Looper. The
        // object must therefore be built on a thread that has one, and the ready callback runs on
        // that thread.
        handler = new Handler();
    }

    /**
     * Passed to the builder as the render mode. Subclasses override this to change it.
     */
    protected int getRenderFlags() {
        return 0;
    }

    public abstract boolean isReady();

    @Override
    public void onSurfaceCreated() {
        Loggers.d("OffScreenCanvas", "onSurfaceCreated: ");
        // The canvas is created here, and onDrawFrame and onSurfaceChanged both use it, so this
        // callback must come first.
        canvas = new CanvasGL(mirrored);
    }

    @Override
    public void onDrawFrame() {

        canvas.setRotation( rotation);

        // While the subclass reports not ready, the frame is skipped and the render thread is
        // paused. resume() must be called to draw again.
        if (!isReady()) {
            pause();
            return;
        }

        // Only external-OES textures are fed by SurfaceTextures, so latching is skipped for plain
        // 2D targets.
        if (surfaceTextures != null && textureTarget != GLES20.GL_TEXTURE_2D) {
            for (SurfaceTexture surfaceTexture : surfaceTextures) {
                surfaceTexture.updateTexImage();
            }
        }

        onDraw(canvas, surfaceTextures, textures);
    }

    @Override
    public void onSurfaceChanged(int w, int h) {

        Loggers.d("OffScreenCanvas", "onSurfaceChanged: ");
        canvas.setSize(w, h);
        // Both arrays are allocated once, using the textureCount in effect at the first resize.
        // Later resizes reuse them.
        textures = (this.textures != null) ? this.textures : new RawTexture[textureCount];
        surfaceTextures = (surfaceTextures != null) ? surfaceTextures : new SurfaceTexture[textureCount];

        for (int index = 0; index < surfaceTextures.length; index++) {

            // New textures and SurfaceTextures are made only for empty slots. Existing textures
            // only take the new size, so the ready callback fires only when a resize fills the
            // last slot.
            if (textures[index] == null) {
                textures[index] = new RawTexture(w, h, false, textureTarget);

                if (!textures[index].isLoaded()) {
                    textures[index].prepare(canvas.getGlCanvas());
                }

                surfaceTextures[index] = new SurfaceTexture(textures[index].getId());

                // The listener is posted through the handler, so it runs on the handler's thread
                // rather than on the GL thread.
                if (index == surfaceTextures.length - 1) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (readyListener != null) {
                                readyListener.onReady(surfaceTextures, textures);
                            }
                        }
                    });
                }

            } else {
                textures[index].setSize(w, h);
            }
        }
    }

    protected abstract void onDraw(ICanvasGL canvas, SurfaceTexture[] surfaceTextures, RawTexture[] layerTextures);

    @Override
    protected void finalize() throws Throwable {
        try {
            // Fallback release when the object is collected without release2 having been called.
            release2();
        } finally {
            super.finalize();
        }
    }

    public void release2() {

        if (renderThread != null) {
            // Waits for the render thread to exit before freeing textures, so no frame draws with
            // recycled textures.
            renderThread.requestExitAndWait();
        }

        if (textures != null) {
            for (RawTexture texture : textures) {
                if (texture != null) {
                    texture.recycle();
                }
            }
            textures = null;
        }

        if (surfaceTextures != null) {
            for (SurfaceTexture surfaceTexture : surfaceTextures) {
                surfaceTexture.release();
            }
            surfaceTextures = null;
        }
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void pause() {
        if (renderThread != null) {
            renderThread.onPause();
        }
    }

    public void resume() {
        if (renderThread != null) {
            renderThread.onResume();
        }
    }

    /**
     * @param rotation Image rotation
     */

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setFrameListener(GLThread.OnCreateGLContextListener listener) {
        if (renderThread != null) {
            renderThread.setOnCreateGLContextListener(listener);
        }
    }

    /**
     * Should be set before {@link #start()}
     *
     * @param textureCount texture count
     * @param listener     ready listener
     */
    public void setReadyListener(int textureCount, GLVideoSurfaceView.OnReadyListener listener) {
        // textureCount takes effect only if this is called before the first onSurfaceChanged
        // allocates the arrays.
        this.textureCount = textureCount;
        this.readyListener = listener;
    }

    /**
     * Start render
     */
    public void start() {
        // Start the thread, signal the surface, then apply the fixed size; the resize path is what
        // creates the textures.
        renderThread.start();
        renderThread.surfaceCreated();
        renderThread.onWindowResize(width, height);
    }

    /**
     * Stop render.
     */
    public void stop() {
        if (renderThread != null) {
            renderThread.stopRender(true);
        }
    }
}
