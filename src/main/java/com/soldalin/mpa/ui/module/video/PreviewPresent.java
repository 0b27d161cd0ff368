/*
 * Builds preview layers for PreviewActivity by passing source paths, a theme, an optional music
 * and the display ratio to a lazily created ThemeLoader. On success it stores paths and theme in
 * LayersManager and hands the layers to the activity. Results are wrapped with nucleus
 * deliverFirst so they reach the attached view. A loading flag drops overlapping requests. A
 * loaded flag chooses the error path: before the first success a dialog closes the activity,
 * afterwards a toast returns to the theme tab.
 */
package com.soldalin.mpa.ui.module.video;

import android.text.TextUtils;

import com.soldalin.mpa.layers.ImageLoadCallback;
import com.soldalin.mpa.layers.LayersManager;
import com.soldalin.mpa.layers.ThemeLoader;
import com.soldalin.mpa.layers.ThemeManager;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.di.AppComponent;
import com.soldalin.mpa.logging.Logger;
import com.soldalin.mpa.ui.module.viewLayers.layer.BaseLayer2;
import com.soldalin.mpa.ui.dialog.ConfirmDialog;
import com.soldalin.mpa.util.MediaListUtils;
import com.soldalin.mpa.util.ToastUtil;
import com.soldalin.mpa.model.LoadImageEvent;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.ui.base.BasePresent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PreviewPresent extends BasePresent<PreviewActivity> {
    /**
     * Created on the first load and reused; its listener, theme, music and reload flag are set
     * again on every load.
     */
    private ThemeLoader composer;
    @Inject
    ApiRepository repository;

    @Override
    public void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    private Music currentMusic;
    private VideoTheme currentTheme;
    /**
     * Display ratio set by the activity from the video container before each theme load.
     */
    private float ratio;
    private ImageLoadCallback loadCallback;
    /**
     * loading guards against concurrent loads; loaded records that at least one load succeeded.
     */
    private boolean loading = false, loaded = false;
    private boolean isVerTheme;

    /**
     * The user's music is kept only if its name differs from the current theme's own music. Music
     * that came from the old theme is dropped (null), so onLoadSuccess adopts the new theme's
     * music.
     */
    public void loadTheme(VideoTheme theme, boolean isVerTheme) {
        this.isVerTheme = isVerTheme;
        Music newMusic = null;
        if (currentMusic != null && (currentTheme == null || !currentMusic.equalsName(currentTheme.getMusic()))) {
            newMusic = currentMusic;
        }
        startLoad(MediaListUtils.copyOf(LayersManager.getInstance().getSourcePaths()), theme, newMusic, true);
    }

    /**
     * A call while a load is running returns silently; the request is dropped, not queued.
     */
    private void startLoad(ArrayList<String> imagePaths, VideoTheme themeModel, Music music, boolean reloadModel) {
        if (loading) return;
        loading = true;
        if (composer == null) composer = new ThemeLoader(repository);
        composer.setLoadListener(loadCallback);
        composer.setTheme(themeModel);
        composer.setMusic(music);
        composer.setReloadModel(reloadModel);
        add(composer.loadTheme(MediaListUtils.toPathList(imagePaths), ratio)
                .compose(deliverFirst())
                .subscribe(onResult((activity, images) -> onLoadSuccess(imagePaths, music, activity, images), (activity, error) -> onLoadError(activity, error))));
    }

    /**
     * loading is cleared before the checks so a failed or empty result still allows the next load.
     * When no music was passed, the theme's own music becomes current.
     */
    private void onLoadSuccess(ArrayList<String> imagePaths, Music music, PreviewActivity activity, LoadImageEvent images) {
        loading = false;
        List<BaseLayer2> layers = LayersManager.getInstance().getLayers();
        if (!images.isSuccess || layers == null || layers.isEmpty()) return;
        LayersManager.getInstance().setSourcePaths(imagePaths);
        LayersManager.getInstance().setDragonImagePaths(images.getFinalImageList());
        currentTheme = LayersManager.getInstance().getTheme();
        if (music == null) setMusic(LayersManager.getInstance().getTheme().getMusic());
        activity.loadLayers(layers, false);
        activity.setTabSelected(isVerTheme);
        loaded = true;
    }

    /**
     * Before any success the error dialog finishes the activity on close, since there is nothing
     * to preview.
     */
    private void onLoadError(PreviewActivity activity, ApiException error) {
        loading = false;
        activity.hideLoading();
        if (loaded) {
            ToastUtil.showApiError(error);
            activity.onLoadFinished(false);
        } else {
            ConfirmDialog dialog = ConfirmDialog.create(activity);
            dialog.setMessage(error.message);
            dialog.setOnCloseListener(dialog1 -> {
                activity.finish();
            });
            dialog.buildOneButton().show();
        }
    }

    /**
     * Waits 500 ms off the main thread, then resumes the canvas on the main thread whether the
     * timer succeeds or fails.
     */
    public void refreshCanvas() {
        add(Observable.just("").delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverFirst())
                .subscribe(onResult((activity, word) -> {
                    activity.resumeCanvas();
                }, (activity, error) -> {
                    activity.resumeCanvas();
                })));
    }

    /**
     * Keeps the current theme and skips reloading the model. Current music is carried over only if
     * it has a non-empty id.
     */
    public void loadImages(ArrayList<String> data) {
        VideoTheme theme = currentTheme;
        Music music = null;
        if (currentMusic != null && !TextUtils.isEmpty(currentMusic.id)) {
            music = currentMusic;
        }
        startLoad(data, theme, music, false);
    }

    public void setMusic(Music music) {
        currentMusic = music;
        LayersManager.getInstance().setMusic(music);
    }

    public void setLoadCallback(ImageLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void setRatio(float ratio) {
        Logger.log("ratio size change method : change model ratio = " + ratio);
        this.ratio = ratio;
    }

    /**
     * ThemeManager loads the theme model, then the activity's applyTheme runs the usual layer load
     * marked as not vertical.
     */
    public void changeTheme(VideoTheme theme) {
        add(ThemeManager.getInstance().loadTheme(repository, theme, false, null)
                .compose(deliverFirst())
                .subscribe(onResult((activity, model) -> {
                    activity.applyTheme(model, false);
                }, (activity, error) -> {
                    activity.hideLoading();
                    ToastUtil.showApiError(error);
                })));
    }

    public Music getMusic2() {
        return currentMusic;
    }

    public VideoTheme getTheme() {
        return currentTheme;
    }
}
