package com.soldalin.mpa.ui.module.viewLayers;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;

import com.chillingvan.canvasgl.b_2;
import com.chillingvan.canvasgl.c_2;
import com.chillingvan.canvasgl.e.i;
import com.chillingvan.canvasgl.glview.texture.a_2;
import com.chillingvan.canvasgl.glview.texture.b.f_2;

//离屏渲染视频用的 Render
public abstract class OffScreenRenderer implements a_2 {

    protected final f_2 renderThread;

    protected b_2 canvas;
    protected int width;
    protected int height;
    private i[] textures;
    private SurfaceTexture[] surfaceTextures;
    /**
     * Read only when the arrays are first allocated in c(), so it must be set before the surface
     * is first sized.
     */
    private int textureCount = 1;
    private int textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    private int rotation =0 ;
    private boolean mirrored= false;
    private Handler handler;
    private GLVideoSurfaceView.OnReadyListener readyListener;

    public OffScreenRenderer(int width, int height, int fps, com.chillingvan.canvasgl.glview.texture.b.b_2 config, Object sharedContext) {

        this.width = width;
        this.height = height;
        f_2.c_2 builder = new f_2.c_2();
        builder.d(getRenderFlags());
        builder.f(config);
        builder.g(sharedContext);
        builder.c(true);
        // The frame interval is in nanoseconds: (1000 / fps) ms times 1,000,000. At 25 fps that is
        // 40,000,000. An fps of 0 yields infinity, which the long cast turns into Long.MAX_VALUE.
        builder.b((long) (1000f / fps * 1000000));
        builder.e(this);
        renderThread = builder.a();
        // A Handler built with no Looper binds to the constructing thread, so construct this on a
        // Looper thread. Ready callbacks are delivered there.
        handler = new Handler();
    }

    protected int getRenderFlags() {
        return 0;
    }

    /**
     * Checked on every frame; returning false pauses the render thread.
     */
    public abstract boolean isReady();

    @Override
    public void a() {
        c_2.a("OffScreenCanvas", "onSurfaceCreated: ");
        canvas = new com.chillingvan.canvasgl.a_2(mirrored);
    }

    @Override
    public void b() {

        // Rotation is applied before the readiness check, so setRotation takes effect on the next
        // frame.
        canvas.f( rotation);

        if (!isReady()) {
            // Once paused, frames stop until resume() is called.
            pause();
            return;
        }

        // Only external OES textures need updateTexImage to latch the newest frame. This must run
        // on the GL thread that owns the texture.
        if (surfaceTextures != null && textureTarget != GLES20.GL_TEXTURE_2D) {
            for (SurfaceTexture surfaceTexture : surfaceTextures) {
                surfaceTexture.updateTexImage();
            }
        }

        onDraw(canvas, surfaceTextures, textures);
    }

    @Override
    public void c(int w, int h) {

        c_2.a("OffScreenCanvas", "onSurfaceChanged: ");
        canvas.a(w, h);
        // Existing arrays are reused across size changes, so a later textureCount change is
        // ignored.
        textures = (this.textures != null) ? this.textures : new i[textureCount];
        surfaceTextures = (surfaceTextures != null) ? surfaceTextures : new SurfaceTexture[textureCount];

        for (int index = 0; index < surfaceTextures.length; index++) {

            // The first sizing creates the texture and its SurfaceTexture. Later sizings only
            // resize the existing texture.
            if (textures[index] == null) {
                textures[index] = new i(w, h, false, textureTarget);

                if (!textures[index].q()) {
                    textures[index].y(canvas.b());
                }

                surfaceTextures[index] = new SurfaceTexture(textures[index].h());

                // The listener is posted once, after the last slot is filled, so it receives
                // complete arrays. With textureCount 0 the loop never runs and the listener never
                // fires.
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
                textures[index].w(w, h);
            }
        }
    }

    protected abstract void onDraw(b_2 canvas, SurfaceTexture[] surfaceTextures, i[] layerTextures);

    @Override
    protected void finalize() throws Throwable {
        try {
            // A fallback release if release2 was not called explicitly.
            release2();
        } finally {
            super.finalize();
        }
    }

    public void release2() {

        if (renderThread != null) {
            renderThread.i();
        }

        if (textures != null) {
            for (i texture : textures) {
                if (texture != null) {
                    texture.s();
                }
            }
            // The arrays are nulled after release so repeated calls free nothing twice.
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
            renderThread.j();
        }
    }

    public void resume() {
        if (renderThread != null) {
            renderThread.l();
        }
    }

    /**
     * @param rotation Image rotation
     */

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setFrameListener(f_2.n listener) {
        if (renderThread != null) {
            renderThread.o(listener);
        }
    }

    /**
     * Should be set before {@link #start()}
     *
     * @param textureCount texture count
     * @param listener     ready listener
     */
    public void setReadyListener(int textureCount, GLVideoSurfaceView.OnReadyListener listener) {
        this.textureCount = textureCount;
        this.readyListener = listener;
    }

    /**
     * Start render
     */
    public void start() {
        renderThread.start();
        renderThread.s();
        renderThread.f(width, height);
    }

    /**
     * Stop render.
     */
    public void stop() {
        if (renderThread != null) {
            renderThread.m(true);
        }
    }
}
