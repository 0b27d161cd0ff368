/*
 * Builds the playable layers for a theme's clip data. loadLayers first walks the clips to scale
 * them, number their frames and group, for each layer index, the dragon file names, frame counts
 * and video pieces. It then works out, for each dragon layer, its image count, the frame where it
 * starts and the slice of image paths it uses. Layers are created in ascending layer index: a
 * DragonLayer for each dragon index and a VideoLayer for each video index, whose pieces are merged
 * into one cached mp4, with a PausableLayer appended last. The first video layer created becomes
 * the main video, and it registers its source pieces as extra files when there is background
 * audio.
 */
package com.soldalin.mpa.layers;

import android.text.TextUtils;

import com.chillingvan.canvasgl.textureFilter.TextureFilter;
import com.soldalin.mpa.model.BlendFunc;
import com.soldalin.mpa.model.ClipData;
import com.soldalin.mpa.model.ClipDetail;
import com.soldalin.mpa.model.LayerDetail;
import com.soldalin.mpa.model.VideoData;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.ui.module.viewLayers.layer.BaseLayer;
import com.soldalin.mpa.ui.module.viewLayers.layer.BaseLayer2;
import com.soldalin.mpa.ui.module.viewLayers.layer.DragonLayer;
import com.soldalin.mpa.ui.module.viewLayers.layer.PausableLayer;
import com.soldalin.mpa.ui.module.viewLayers.layer.VideoLayer;
import com.soldalin.mpa.ui.module.viewLayers.video.SystemVideoPlayer;
import com.soldalin.mpa.util.FileUtils;
import com.soldalin.mpa.util.MediaListUtils;
import com.soldalin.mpa.util.MediaTrackMerger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoLayerBuilder implements LayerLoader {

    private ClipData clipData;
    private Map<Integer, List<String>> dragonImagePaths;
    /**
     * Set once the first video layer is made and never reset, so on this builder only the first
     * video layer across all loadLayers calls is main.
     */
    boolean backgroundAdded = false;
    private VideoTheme theme;

    public VideoLayerBuilder(VideoTheme theme, ClipData clipData, Map<Integer, List<String>> dragonImagePaths) {
        this.theme = theme;
        this.clipData = clipData;
        this.dragonImagePaths = dragonImagePaths;
    }

    /**
     * Resolves each piece's path through the theme and reads alpha, texture filter and blend
     * function for this layer index from clipData.
     */
    private void addVideoLayer(List<BaseLayer2> layers, List<VideoData> videos, float scale, int layoutIndex, List<String> audioPaths) throws IOException {
        List<String> paths = new ArrayList<>();
        for (VideoData videodata : videos) {
            String path = theme.getResourcePath(videodata.path);
            paths.add(path);
        }
        int alpha = clipData.isVideoSupportAlpha(layoutIndex);
        TextureFilter filter = clipData.getTextureFilter(layoutIndex);
        BlendFunc func = clipData.getBlendFunc(layoutIndex);
        boolean isMainVideo = !backgroundAdded;
        layers.add(createVideoLayer(isMainVideo, paths, alpha, filter, func, scale, audioPaths));
        backgroundAdded = true;
    }

    /**
     * The output file gets a bg_ or fore_ prefix plus the current millisecond and lives in the
     * video cache.
     */
    private BaseLayer createVideoLayer(boolean isMainVideo, List<String> paths, int alpha, TextureFilter filter, BlendFunc func, float scale, List<String> audioPaths) throws IOException {
        String videoPath = FileUtils.getVideoCachePath((isMainVideo ? "bg_" : "fore_") + System.currentTimeMillis() + ".mp4");

        MediaTrackMerger.concatenateFiles(paths, videoPath);

        // Retry the merge when the output file is missing or empty
        File file = new File(videoPath);
        if (!file.exists() || file.length() <= 0) {
            MediaTrackMerger.concatenateFiles(paths, videoPath);
        }

        // This second check allows a third and final attempt; the player below is built from
        // whatever that attempt produced.
        file = new File(videoPath);
        if (!file.exists() || file.length() <= 0) {
            MediaTrackMerger.concatenateFiles(paths, videoPath);
        }

        // Only the main video with background audio registers its source pieces, which replaces
        // any extra files set before.
        if (isMainVideo && audioPaths != null && !audioPaths.isEmpty()) {
            LayersManager.getInstance().addExtraFiles(paths);
        }

        // The player gets the theme width and height as its frame size.
        SystemVideoPlayer videoPlayer = new SystemVideoPlayer(videoPath, alpha, scale, new float[]{theme.width, theme.height});

        int fps = theme.getFps();
        VideoLayer videoLayer = new VideoLayer(videoPlayer, fps, isMainVideo, func);
        if (filter != null) {
            videoLayer.setTextureFilter(filter);
        }

        return videoLayer;
    }

    /**
     * Returns layers in ascending layer index with a PausableLayer at the end; scale is applied to
     * every clip and passed to each video player.
     */
    @Override
    public List<BaseLayer2> loadLayers(ImageLoadCallback callback, float scale) throws IOException {
        List<BaseLayer2> layers = new ArrayList<>();

        Map<Integer, LayerDetail> layerDetails = new HashMap<>();
        Map<Integer, List<VideoData>> videoDetails = new HashMap<>();

        Map<Integer, List<Integer>> dragonFrameCounts = new HashMap<>();
        Map<Integer, List<String>> dragonFileNames = new HashMap<>();

        List<String> bgAudioPaths = new ArrayList<>();
        int clipIndex = 0;
        for (ClipDetail clipDetail : clipData.getClipDetails()) {
            clipDetail.changeRatioSize(scale);
            // Frames are numbered from 1 and continue across clips: each clip starts one after the
            // endFrameIndex read from the clip before it, once initFrameIndex has run.
            clipDetail.initFrameIndex(clipIndex + 1);

            clipIndex = clipDetail.endFrameIndex;

            // A dragon layer collects one frame count and one file name for each clip it appears
            // in, and a video layer one VideoData for each clip. layerDetails keeps only the last
            // detail seen for each index, and that detail's type decides which layer is built
            // later.
            for (LayerDetail layerDetail : clipDetail.getLayerDetails()) {
                if (layerDetail.getType().equals("dragon")) {
                    List<Integer> dragonFrames;
                    if (dragonFrameCounts.containsKey(layerDetail.getLayerIndex())) {
                        dragonFrames = dragonFrameCounts.get(layerDetail.getLayerIndex());
                    } else {
                        dragonFrames = new ArrayList<>();
                    }
                    dragonFrames.add(clipDetail.getFrameCount());

                    if (!dragonFrameCounts.containsKey(layerDetail.getLayerIndex())) {
                        dragonFrameCounts.put(layerDetail.getLayerIndex(), dragonFrames);
                    }

                    List<String> list;
                    if (dragonFileNames.containsKey(layerDetail.getLayerIndex())) {
                        list = dragonFileNames.get(layerDetail.getLayerIndex());
                    } else {
                        list = new ArrayList<>();
                    }
                    list.add(layerDetail.getDragonData().getDragonFileName());
                    if (!dragonFileNames.containsKey(layerDetail.getLayerIndex())) {
                        dragonFileNames.put(layerDetail.getLayerIndex(), list);
                    }
                } else if (layerDetail.getType().equals("video")) {
                    List<VideoData> videoDatas;
                    if (videoDetails.containsKey(layerDetail.getLayerIndex())) {
                        videoDatas = videoDetails.get(layerDetail.getLayerIndex());
                    } else {
                        videoDatas = new ArrayList<>();
                    }
                    videoDatas.add(layerDetail.getVideoData());

                    if (!videoDetails.containsKey(layerDetail.getLayerIndex())) {
                        videoDetails.put(layerDetail.getLayerIndex(), videoDatas);
                    }
                }
                layerDetails.put(layerDetail.getLayerIndex(), layerDetail);
            }
            // Background audio is gathered here so that the main video layer can tell whether any
            // exists.
            if (!TextUtils.isEmpty(clipDetail.bgAudioPath)) {
                bgAudioPaths.add(theme.getResourcePath(clipDetail.bgAudioPath));
            }
        }

        List<Map.Entry<Integer, LayerDetail>> entries = new ArrayList<>(layerDetails.entrySet());
        // Ascending layer index sets the order of the created layers and decides which video layer
        // is main.
        Collections.sort(entries, (entry1, entry2) -> entry1.getKey() - entry2.getKey());

        // dragonImageIndex carries on across all dragon layers and is not reset for each one.
        int dragonImageIndex = 0;
        Map<Integer, Integer> dragonImageCounts = new HashMap<>();
        Map<Integer, Integer> dragonFileIndexs = new HashMap<>();

        Map<Integer, List<String>> computeImages = new HashMap<>();
        for (Map.Entry<Integer, LayerDetail> entry : entries) {
            LayerDetail layerDetail = entry.getValue();
            if (!layerDetail.isType("dragon")) {
                continue;
            }
            // Frames of the clips before the layer first appears give its start index
            boolean neverContained = false;
            // Example: clips of 30, 40 and 50 frames, with the layer in the last two. The first
            // clip adds 30 to the start index; the second counts the layer's images and sets
            // neverContained, so the start stays at 30 and the third only adds images. Because of
            // the break, each clip adds at most one matching detail.
            for (ClipDetail clipDetail : this.clipData.getClipDetails()) {
                boolean contains = false;
                for (LayerDetail detail : clipDetail.getLayerDetails()) {
                    if (detail.getLayerIndex() == entry.getKey() && detail.isType("dragon")) {
                        int newCount = dragonImageCounts.containsKey(entry.getKey()) ? dragonImageCounts.get(entry.getKey()) : 0;
                        newCount = newCount + detail.getDragonData().getImageDetails().size();
                        dragonImageCounts.put(entry.getKey(), newCount);
                        contains = true;
                        break;
                    }
                }
                if (!contains && !neverContained) {
                    int index = dragonFileIndexs.containsKey(entry.getKey()) ? dragonFileIndexs.get(entry.getKey()) : 0;
                    index += clipDetail.getFrameCount();
                    dragonFileIndexs.put(entry.getKey(), index);
                } else {
                    neverContained = true;
                }
            }
            // Compared as numbers, since size() forces unboxing; each dragon layer needs an entry
            // in dragonImagePaths. When the counts differ, that many paths are taken from the
            // layer's list starting at the shared running index. Example: layer 1 needs 3 of 5
            // paths and takes positions 0 to 2; a later layer that also differs and needs 2 takes
            // positions 3 and 4 of its own list.
            if (dragonImageCounts.get(entry.getKey()) != (dragonImagePaths.get(entry.getKey()).size())) {
                List<String> newPaths = new ArrayList<>();
                for (int j = 0; j < dragonImageCounts.get(entry.getKey()); j++) {
                    newPaths.add(dragonImagePaths.get(entry.getKey()).get(dragonImageIndex));
                    dragonImageIndex += 1;
                }
                computeImages.put(entry.getKey(), newPaths);
            } else {
                // When the counts match, the layer's whole list is used as given.
                computeImages.put(entry.getKey(), dragonImagePaths.get(entry.getKey()));
            }
        }

        for (Map.Entry<Integer, LayerDetail> entry : entries) {
            LayerDetail layerDetail = entry.getValue();
            String layerType = layerDetail.getType();
            if (layerType.equals("dragon")) {
                if (!dragonFileNames.isEmpty()) {
                    List<Integer> frameCounts = dragonFrameCounts.get(entry.getKey());
                    List<String> fileNames = dragonFileNames.get(entry.getKey());
                    int index = dragonFileIndexs.containsKey(entry.getKey()) ? dragonFileIndexs.get(entry.getKey()) : 0;
                    // The start index is the frame offset found above, or 0 when the layer is in
                    // the first clip; fileNames and frameCounts line up, one entry for each clip
                    // the layer appears in.
                    layers.add(new DragonLayer(String.valueOf(entry.getKey()), theme.getDragonFolder(), MediaListUtils.toStringArray(fileNames), index, MediaListUtils.toIntArray(frameCounts),
                            computeImages.get(entry.getKey()), clipData.isNeedSplitImage, clipData.outputRatio));
                } else {
                    continue;
                }
            } else if (layerType.equals("video")) {
                // Videos for one index are merged in clip order into a single layer.
                addVideoLayer(layers, videoDetails.get(entry.getKey()), scale, entry.getKey(), bgAudioPaths);
            }
        }

        // The PausableLayer goes after every dragon and video layer and receives all clip details.
        layers.add(new PausableLayer(theme, clipData.getClipDetails()));
        return layers;
    }
}
