// Stand-in for the CanvasGL library (ChillingVan android-openGL-canvas, the fork the app used): draws nothing, no GL context.
package com.chillingvan.canvasgl.glview.texture.gles;

import com.chillingvan.canvasgl.glview.texture.GLViewRenderer;

/**
 * Runs the renderer's callbacks on its own thread (no EGL context): onSurfaceCreated once the
 * surface exists, onSurfaceChanged on each resize, then onDrawFrame on request, or every frame
 * interval when one is set or the render mode is continuous.
 */
public class GLThread extends Thread {
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    private final GLViewRenderer renderer;
    private final int renderMode;
    private final long frameIntervalNanos;
    private OnCreateGLContextListener onCreateGLContextListener;

    private boolean hasSurface;
    private boolean paused;
    private boolean shouldExit;
    private boolean created;
    private boolean sizeChanged;
    private boolean requestRender = true;
    private int width;
    private int height;

    GLThread(GLViewRenderer renderer, int renderMode, long frameIntervalNanos) {
        this.renderer = renderer;
        this.renderMode = renderMode;
        this.frameIntervalNanos = frameIntervalNanos;
    }

    @Override
    public void run() {
        setName("GLThread " + getId());
        try {
            while (true) {
                boolean create = false;
                boolean resize = false;
                int w;
                int h;
                synchronized (this) {
                    while (!shouldExit && !readyToDraw()) {
                        wait();
                    }
                    if (shouldExit) {
                        return;
                    }
                    if (!created) {
                        created = true;
                        create = true;
                    }
                    if (sizeChanged) {
                        sizeChanged = false;
                        resize = true;
                    }
                    requestRender = false;
                    w = width;
                    h = height;
                }
                if (create) {
                    if (onCreateGLContextListener != null) {
                        // The listener is handed the no-context wrapper, since this stub makes no
                        // EGL context, unlike the library, which passes the context it created.
                        onCreateGLContextListener.onCreate(EglContextWrapper.EGL_NO_CONTEXT_WRAPPER);
                    }
                    renderer.onSurfaceCreated();
                }
                if (resize) {
                    renderer.onSurfaceChanged(w, h);
                }
                renderer.onDrawFrame();
                if (isContinuous()) {
                    long nanos = frameIntervalNanos > 0 ? frameIntervalNanos : 16_666_667L;
                    Thread.sleep(nanos / 1_000_000L, (int) (nanos % 1_000_000L));
                }
            }
        } catch (InterruptedException e) {
            // exits
        }
    }

    private boolean isContinuous() {
        return renderMode == RENDERMODE_CONTINUOUSLY || frameIntervalNanos > 0;
    }

    private boolean readyToDraw() {
        return hasSurface && !paused && width > 0 && height > 0 && (requestRender || isContinuous());
    }

    public synchronized void surfaceCreated() {
        hasSurface = true;
        notifyAll();
    }

    public synchronized void onWindowResize(int w, int h) {
        width = w;
        height = h;
        sizeChanged = true;
        requestRender = true;
        notifyAll();
    }

    public synchronized void onPause() {
        paused = true;
        notifyAll();
    }

    public synchronized void onResume() {
        paused = false;
        requestRender = true;
        notifyAll();
    }

    public void requestExitAndWait() {
        stopRender(true);
    }

    /** The fork's stop: ends the render loop, waiting for the thread to end when asked. */
    public void stopRender(boolean wait) {
        synchronized (this) {
            shouldExit = true;
            notifyAll();
        }
        if (wait && Thread.currentThread() != this) {
            try {
                join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void setOnCreateGLContextListener(OnCreateGLContextListener listener) {
        onCreateGLContextListener = listener;
    }

    public interface OnCreateGLContextListener {
        void onCreate(EglContextWrapper eglContext);
    }

    public static class Builder {
        private GLViewRenderer renderer;
        private int renderMode = RENDERMODE_WHEN_DIRTY;
        private long frameIntervalNanos;

        public Builder setRenderMode(int renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        /**
         * The argument is ignored here, and so are those of setSurface and setEGLConfigChooser;
         * the library keeps these to build the EGL context and surface.
         */
        public Builder setSharedEglContext(EglContextWrapper sharedEglContext) {
            return this;
        }

        public Builder setSurface(Object surface) {
            return this;
        }

        public Builder setEGLConfigChooser(boolean needDepth) {
            return this;
        }

        /** The fork's frame interval, in nanoseconds. */
        public Builder setFrameInterval(long nanos) {
            frameIntervalNanos = nanos;
            return this;
        }

        public Builder setRenderer(GLViewRenderer renderer) {
            this.renderer = renderer;
            return this;
        }

        public GLThread createGLThread() {
            if (renderer == null) {
                throw new NullPointerException("renderer has not been set");
            }
            return new GLThread(renderer, renderMode, frameIntervalNanos);
        }
    }
}
