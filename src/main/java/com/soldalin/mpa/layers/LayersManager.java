/*
 * Holds the state of one video editing session in a process-wide singleton: the theme, the clips,
 * the layers built for them, background audio, source paths, subtitles and the dragon image paths
 * for each layer index. init must run before most readers, because it sorts the layers into the
 * text layer, the main video layer and image layers by index, and resolves clip audio through the
 * theme. Lifecycle calls are passed on to every layer. release tears the state down and drops the
 * instance, so the next getInstance starts empty. prepareDragonImages gathers rendered dragon
 * images from the clips, and refreshDragonImages pushes them into the image layers.
 */
package com.soldalin.mpa.layers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.ClipDetail;
import com.soldalin.mpa.model.ImageDetail;
import com.soldalin.mpa.model.LayerDetail;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.model.Subtitle;
import com.soldalin.mpa.model.VideoTemplate;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.ui.module.viewLayers.layer.BaseLayer;
import com.soldalin.mpa.ui.module.viewLayers.layer.BaseLayer2;
import com.soldalin.mpa.ui.module.viewLayers.layer.ImageLayer;
import com.soldalin.mpa.ui.module.viewLayers.layer.PlaceholderLayer;
import com.soldalin.mpa.ui.module.viewLayers.layer.VideoLayer;
import com.soldalin.mpa.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayersManager {

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile LayersManager instance;

    private LayersManager() {

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static LayersManager getInstance() {
        if (instance == null) {
            synchronized (LayersManager.class) {
                if (instance == null) {
                    instance = new LayersManager();
                }
            }
        }
        return instance;
    }

    private PlaceholderLayer textLayer;
    private VideoLayer videoLayer;
    private Map<Integer, ImageLayer> imageLayers;
    private Map<Integer, Subtitle> subtitles;

    private String customName;
    private String subtitleText;
    private List<BaseLayer2> layers;
    private List<ClipDetail> clipDetails;
    private List<String> bgAudioPaths;
    private List<String> sourcePaths;
    private List<Uri> sourceUris;

    /**
     * Collects, for each layer index and in clip order, the finalLocalPath of every dragon image
     * that has one; images without a path are skipped, so a list can be shorter than the layer's
     * image count. Needs clipDetails from init. Also sets currentPath to the user image of the
     * first image with index 0, which getPath falls back to when no source paths are set.
     */
    public void prepareDragonImages() {
        Map<Integer, List<String>> paths = new HashMap<>();
        boolean needPath = true;
        for(ClipDetail clipDetail : clipDetails) {
            for(LayerDetail detail : clipDetail.getLayerDetails()) {
                if("dragon".equals(detail.getType())) {
                    for(ImageDetail imageDetail: detail.dragonData.getImageDetails()) {
                        if(!TextUtils.isEmpty(imageDetail.getFinalLocalPath())) {
                            List<String> list = paths.get(detail.getLayerIndex());
                            if(list == null) {
                                list = new ArrayList<>();
                                paths.put(detail.getLayerIndex(), list);
                            }
                            list.add(imageDetail.getFinalLocalPath());
                        }
                        if(needPath && imageDetail.index == 0) {
                            needPath = false;
                            currentPath = imageDetail.getUserImagePath();
                        }
                    }
                }
            }
        }
        setDragonImagePaths(paths);
    }

    private Map<Integer, List<String>> dragonImagePaths;
    private String currentPath;
    private List<String> extraFiles;
    private VideoTemplate template;
    private VideoTheme theme;
    private boolean finished;
    private boolean fromCache;
    private boolean enabled = true;
    private Music music;
    private boolean released = true;

    /**
     * Does nothing unless released is true, which is its starting value and can be changed through
     * setreleased. Otherwise it destroys every layer, clears shared state and the ThemeManager,
     * and nulls the instance, so later getInstance calls build a new manager while holders of this
     * object keep the old one.
     */
    public void release() {
        if(!released) return;
        Logger.log("LayersManager release call");
        destroyLayers();
        clearLayers();
        ThemeManager.getInstance().clear();
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Lists are cleared in place before being dropped; init stores the caller's lists without
     * copying, so those caller lists end up empty too. videoLayer, subtitles, source paths, names
     * and extra files are kept.
     */
    public void clearLayers() {
        if (layers != null) {
            layers.clear();
            layers = null;
        }
        if (clipDetails != null) {
            clipDetails.clear();
            clipDetails = null;
        }
        if (bgAudioPaths != null) {
            bgAudioPaths.clear();
            bgAudioPaths = null;
        }
        if (imageLayers != null) {
            imageLayers.clear();
            imageLayers = null;
        }
        theme = null;
        template = null;
        music = null;
        textLayer = null;
    }

    public void setNames(String makeName, String subname) {
        this.customName = makeName;
        this.subtitleText = subname;
    }

    /**
     * Keys are positions in clips, and null subtitles are stored too; when hasSubtitle is false,
     * the earlier map is left as it was.
     */
    public void setSubtitles(List<ClipDetail> clips, boolean hasSubtitle) {
        if(!hasSubtitle) return;
        if(subtitles == null) {
            subtitles = new HashMap<>();
        }
        subtitles.clear();
        for(int i = 0; i < clips.size(); i ++) {
            subtitles.put(i, clips.get(i).mSubtitle);
        }
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setreleased(boolean released) {
        this.released = released;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    /**
     * Later layers of the same kind replace earlier ones: the last PlaceholderLayer becomes the
     * text layer, the last main VideoLayer wins, and image layers that share an index keep the
     * last one. Video layers that are not main are not tracked here.
     */
    public void init(VideoTheme theme, List<ClipDetail> clipDetails, List<BaseLayer2> layers) {
        this.theme = theme;
        this.clipDetails = clipDetails;
        this.layers = layers;
        imageLayers = new HashMap<>();
        for (BaseLayer2 layer : layers) {
            if (layer instanceof PlaceholderLayer) {
                textLayer = (PlaceholderLayer) layer;
            } else if (layer instanceof VideoLayer) {
                if (((BaseLayer) layer).isMainVideo()) {
                    videoLayer = (VideoLayer) layer;
                }
            } else if (layer instanceof ImageLayer) {
                ImageLayer imageLayer = (ImageLayer) layer;
                imageLayers.put(imageLayer.getLayerIndex(), imageLayer);
            }
        }
        // The audio list is reused and refilled, with each clip's bgAudioPath resolved through the
        // theme; clips without one add nothing.
        if (bgAudioPaths == null) {
            bgAudioPaths = new ArrayList<>();
        }
        bgAudioPaths.clear();
        List<ClipDetail> imageDetails = new ArrayList<>();
        for (ClipDetail clipDetail : clipDetails) {
            if (!TextUtils.isEmpty(clipDetail.bgAudioPath)) {
                bgAudioPaths.add(theme.getResourcePath(clipDetail.bgAudioPath));
            }
            if (clipDetail.imageCount > 0) {
                imageDetails.add(clipDetail);
            }
        }
        // Index i here counts only clips that have images, while setSubtitles keyed by position in
        // the list it was given; a null entry leaves the clip's current subtitle in place.
        for (int i = 0; i < imageDetails.size(); i++) {
            if (subtitles != null && !subtitles.isEmpty()) {
                if(subtitles.get(i) != null) {
                    imageDetails.get(i).mSubtitle = subtitles.get(i);
                }
            }
        }
    }

    public void setDragonImagePaths(Map<Integer, List<String>> dragonImagPaths) {
        this.dragonImagePaths = dragonImagPaths;
    }

    /**
     * currentPath follows the first source path, or becomes null for a null or empty list.
     */
    public void setSourcePaths(List<String> paths) {
        this.sourcePaths = paths;
        currentPath = paths != null && !paths.isEmpty() ? paths.get(0) : null;

    }

    public void setSourceUris(List<Uri> uris) {
        this.sourceUris = uris;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Replaces the previous extra files rather than adding to them; addAll does not accept a null
     * list.
     */
    public void addExtraFiles(List<String> paths) {
        if (extraFiles == null) {
            extraFiles = new ArrayList<>();
        }
        extraFiles.clear();
        extraFiles.addAll(paths);
    }

    public void setTemplate(VideoTemplate template) {
        this.template = template;
    }

    /**
     * Gives the same scale to every layer; a null or empty list does nothing.
     */
    public void updateLayers(float scale) {
        if (layers != null && !layers.isEmpty()) {
            for (BaseLayer2 layer : layers) {
                layer.setScale(scale);
            }
        }
    }

    public List<ClipDetail> getClipDetails() {
        return clipDetails;
    }

    public Music getMusic() {
        return music;
    }

    /**
     * Prefers the first source path and falls back to currentPath, which prepareDragonImages or
     * setSourcePaths may have set.
     */
    public String getPath() {
        return sourcePaths == null || sourcePaths.isEmpty() ? currentPath : sourcePaths.get(0);
    }

    public PlaceholderLayer getTextLayer() {
        return textLayer;
    }

    public List<String> getBgAudioPaths() {
        return bgAudioPaths;
    }

    public List<String> getSourcePaths() {
        return sourcePaths;
    }

    public List<Uri> getSourceUris() {
        return sourceUris;
    }

    /**
     * Export width as a fraction of the theme width. Example: an export of 720 on a theme 1080
     * wide gives 720 / 1080 = 0.667. Needs the theme set by init.
     */
    public float getExportWidth() {
        float width = theme.getClipData().getExportParams().width;
        return toRatio(width);
    }

    public float toRatio(float size) {
        return size / theme.width;
    }

    public String getSubtitleText() {
        return TextUtils.isEmpty(subtitleText) ? "" : subtitleText;
    }

    /**
     * Without a custom name, the default comes from a string resource formatted with the signed-in
     * user's nickname.
     */
    public String getDefaultName(Context context) {
        return TextUtils.isEmpty(customName) ? context.getString(R.string.default_save_name, UserSession.getInstance().getUserInfo().nickname) : customName;
    }

    public Music getThemeMusic() {
        return theme.getMusic();
    }

    public VideoLayer getVideoLayer() {
        return videoLayer;
    }

    public List<String> getExtraFiles() {
        return extraFiles;
    }

    public VideoTemplate getTemplate() {
        return template;
    }

    public VideoTheme getTheme() {
        return theme;
    }

    public List<BaseLayer2> getLayers() {
        return layers;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Null entries in the layer list are skipped here and in pauseLayers and resumeLayers.
     */
    public void destroyLayers() {
        if (layers != null && !layers.isEmpty()) {
            for (BaseLayer2 layer : layers) {
                if (layer != null) {
                    layer.onDestroy();
                }
            }

        }
    }

    public void pauseLayers() {
        if (layers != null && !layers.isEmpty()) {
            for (BaseLayer2 layer : layers) {
                if (layer != null) {
                    layer.onPause();
                }
            }

        }
    }

    public void resumeLayers() {
        if (layers != null && !layers.isEmpty()) {
            for (BaseLayer2 layer : layers) {
                if (layer != null) {
                    layer.onResume();
                }
            }

        }
    }

    /**
     * Gives each image layer its index as a string and the dragon path list for that index, which
     * is null when prepareDragonImages found none; dragonImagePaths must already be set.
     */
    public void refreshDragonImages() {
        if (imageLayers == null || imageLayers.isEmpty()) {
            return;
        }
        for (Map.Entry<Integer, ImageLayer> entry : imageLayers.entrySet()) {
            entry.getValue().setDragonImages(String.valueOf(entry.getKey()), dragonImagePaths.get(entry.getKey()));
        }
    }
}
