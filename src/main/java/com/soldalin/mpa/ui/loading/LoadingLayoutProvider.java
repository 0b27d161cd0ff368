package com.soldalin.mpa.ui.loading;

import android.view.View;

/**
 * Lets a list screen change its loading layout: the scene picks the empty text and image, a layout
 * id replaces the empty view (bindView then wires it), onLoad starts a load (firstCome on the first
 * one) and onReload answers retry.
 */
public abstract class LoadingLayoutProvider {
    private Scene scene = Scene.DEFAULT;
    private Runnable loader;

    public LoadingLayoutProvider() {
    }

    public LoadingLayoutProvider(Scene scene) {
        this.scene = scene == null ? Scene.DEFAULT : scene;
    }

    public Scene getScene() {
        return scene;
    }

    /** The empty-state layout; 0 keeps the built-in one. */
    public int getLayoutId() {
        return 0;
    }

    public void bindView(View view) {
    }

    /** Set by the list base: how a load is started. */
    public void setLoader(Runnable loader) {
        this.loader = loader;
    }

    public void onLoad(boolean firstCome) {
        if (loader != null) {
            loader.run();
        }
    }

    public void onReload() {
        onLoad(false);
    }
}
