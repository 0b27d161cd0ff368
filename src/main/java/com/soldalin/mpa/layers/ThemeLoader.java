/*
 * Builds the preview layers for the current theme off the main thread and emits one
 * LoadImageEvent. loadTheme has ThemeManager load a clone of the theme, fills in music from that
 * theme if none is set, then runs generateTheme on the io scheduler. generateTheme builds the clip
 * list, resolves images, and builds video and music layers. It hands them to the shared
 * LayersManager and reports to both the listener and the subscriber. setLoadListener should be
 * called before loadTheme, since generateTheme reads progressListener.
 */
package com.soldalin.mpa.layers;

import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.ClipData;
import com.soldalin.mpa.model.LoadImageEvent;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.repository.ApiRepository;
import com.soldalin.mpa.ui.module.viewLayers.layer.BaseLayer2;
import com.soldalin.mpa.util.DeviceSettings;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ThemeLoader extends ThemeLoadTask {

    public ThemeLoader(ApiRepository source) {
        super(source);
    }

    /**
     * May be null; each use checks it first.
     */
    private ImageLoadCallback progressListener;
    private boolean hasLocalTheme; //加载开始时是否已有音乐
    private boolean reloadModel; // true: the theme changed; false: only the images changed

    /**
     * Runs generateTheme on the io scheduler when subscribed. The map only casts the raw emission
     * to LoadImageEvent.
     */
    private Observable<LoadImageEvent> loadInBackground(final VideoTheme theme, final List<String> clipDetailKeys, final float maxLen) {
        return Observable
                .create(new Observable.OnSubscribe() {
                    @Override
                    public void call(Object oSub) {
                        final Subscriber subscriber = (Subscriber) oSub;
                        generateTheme(theme, clipDetailKeys, maxLen, subscriber);
                    }
                })
                .map(new Func1() {
                    @Override
                    public LoadImageEvent call(Object o) {
                        return (LoadImageEvent) o;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reports through the subscriber only while it is still subscribed. Errors in image resolution
     * or video layer loading end the run; a failed music layer is ignored.
     */
    private void generateTheme(final VideoTheme theme, final List<String> clipDetailKeys, final float maxLen, final Subscriber<LoadImageEvent> subscriber) {
        //复位 加载进度
        if (progressListener != null) {
            // Resets the listener's progress to zero before a new build.
            progressListener.onImageLoaded(new LoadImageEvent(0, 0));
        }

        // The argument is true when no music was set as loading began.
        FileUtils.clearCache(!hasLocalTheme);

        ClipBuilder clipBuilder;
        ClipData clipData;

        //创建影片片段数据
        clipBuilder = new ClipSequencer(theme);
        clipData = clipBuilder.buildClip(clipDetailKeys);
        ClipResourceResolver imageBuilder = new ImageBuilderImpl(theme);
        Map<Integer, List<String>> imageList;
        //创建合成图片
        try {
            imageList = imageBuilder.resolve(progressListener, clipDetailKeys, clipData);
        } catch (Exception e) {
            // With a live subscriber the error code is -1992 and the build stops. Otherwise it
            // carries on with a null image map.
            if (subscriber != null && !subscriber.isUnsubscribed()) {
                subscriber.onError(new ApiException(-1992, AppContext.getStringById(2131624431)));
                return;
            }
            imageList = null;
        }
        //视频的Layer列表
        LayerLoader layerLoader = new VideoLayerBuilder(theme, clipData, imageList);
        List<BaseLayer2> layers = null;
        try {
            layers = layerLoader.loadLayers(progressListener, maxLen);
        } catch (IOException e) {
            e.printStackTrace();
            if (subscriber != null && !subscriber.isUnsubscribed()) {
                // When free space is below the preview threshold, code -2001 reports the free
                // size; otherwise code -1 is used. The build stops either way.
                if (DeviceSettings.isBelow(DeviceSettings.SizeThreshold.MIN_SIZE_PREVIEW)) {
                    subscriber.onError(new ApiException(-2001, AppContext.getFormattedString(2131624045, DeviceSettings.getFreeSize())));
                } else {
                    Logger.log("合并视频失败:" + e.getMessage());
                    subscriber.onError(new ApiException(-1, AppContext.getStringById(2131624061)));
                }
            }
            return;
        }

        //音乐的Layer列表
        LayerLoader musicLoader = new MusicLayerFactory(getMusic(), false);
        List<BaseLayer2> musicLayer = null;
        try {
            musicLayer = musicLoader.loadLayers(progressListener, maxLen);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Video layers come first, followed by only the first music layer, if any.
        List<BaseLayer2> _mLayers = new ArrayList<>();
        _mLayers.addAll(layers);
        if (musicLayer != null && musicLayer.size() > 0) {
            _mLayers.add(musicLayer.get(0));
        }
        LayersManager mLayersManager = LayersManager.getInstance();
        // LayersManager is a singleton, so this replaces the layers and clips it holds for any
        // other reader.
        mLayersManager.init(theme, clipData.getClipDetails(), _mLayers);

        // The finished event carries the final image map. The listener gets it first, then the
        // subscriber receives it once and completes.
        LoadImageEvent loadImageEvent = new LoadImageEvent(true);
        loadImageEvent.setFinalImageList(imageList);
        if (progressListener != null) {
            progressListener.onImageLoaded(loadImageEvent);
        }
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.onNext(loadImageEvent);
            subscriber.onCompleted();
        }
    }

    private void ensureMusicLoaded(VideoTheme theme) {
        // Keeps music that is already set and only falls back to the theme's own.
        if (getMusic() == null) {
            setMusic(theme.getMusic());
        }
    }

    //创建预览使用的layer列表的，子线程
    //1.图层列表Layer列表
    //2.音乐的Layer
    private Observable buildLayers(final List<String> clipDetailKeys, final float maxLen, final VideoTheme theme) {
        return loadInBackground(theme, clipDetailKeys, maxLen)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<LoadImageEvent> loadTheme(final List<String> clipDetailKeys, final float maxLen) {
        // Captured before loading, because ensureMusicLoaded may set music later in the chain.
        hasLocalTheme = getMusic() != null;
        Logger.log("load theme start createLayers: " + getTheme().getName() + ", zip:" + new File(getTheme().getResourceZipFilePath()).exists() + ", deZip:" + new File(getTheme().getResourcePath()).exists());
        // Works on a clone of the current theme. Each loaded theme is flat-mapped into a layer
        // build on the io scheduler, and results are delivered on the main thread.
        return ThemeManager.getInstance().loadTheme(getSource(), getTheme().clone(), true, null)
                .doOnNext(new Action1<VideoTheme>() {
                    @Override
                    public void call(VideoTheme theme) {
                        ensureMusicLoaded(theme);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<VideoTheme, Observable<LoadImageEvent>>() {
                    @Override
                    public Observable<LoadImageEvent> call(VideoTheme theme) {
                        return buildLayers(clipDetailKeys, maxLen, theme);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }


    public void setLoadListener(ImageLoadCallback listener) {
        this.progressListener = listener;
    }

    public void setReloadModel(boolean reloadModel) {
        this.reloadModel = reloadModel;
    }

    public boolean isReloadModel() {
        return reloadModel;
    }

}
