/*
 * Prepares user photos for a video theme's clips. It counts the photo slots the clips need,
 * repeats the supplied paths in order until every slot has one, binds each slot to its path and
 * runs an ImageSaveTask per slot on an executor from ExecutorConfig. After every task has
 * finished, resolvePaths reuses results for slots that share an index and size, picks a cover
 * image per clip, maps non-photo images to theme resource paths, and groups the final local paths
 * by layer index. The worker tasks report progress through the callback using a shared
 * synchronized counter.
 */
package com.soldalin.mpa.layers;

import android.text.TextUtils;

import com.soldalin.mpa.model.ClipData;
import com.soldalin.mpa.model.ClipDetail;
import com.soldalin.mpa.model.ImageDetail;
import com.soldalin.mpa.model.LayerDetail;
import com.soldalin.mpa.model.LoadImageEvent;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.task.ExecutorConfig;
import com.soldalin.mpa.task.ImageSaveTask;
import com.soldalin.mpa.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public class ImageBuilderImpl implements ClipResourceResolver {
    /**
     * Passed to every save task and used to turn frame paths into theme resource paths.
     */
    private VideoTheme theme;

    /**
     * Count of finished image tasks, used for progress; only nextIndex increments it, and resolve
     * never resets it, so a second resolve call keeps counting from the previous total.
     */
    private volatile int sequence = 0;

    public ImageBuilderImpl(VideoTheme theme) {
        this.theme = theme;
    }

    @Override
    public Map<Integer, List<String>> resolve(ImageLoadCallback callback, List<String> imagePaths,
                                       ClipData clipData) {
        // The progress scale is the number of supplied paths, not the number of slots.
        int imageProgressMax = imagePaths.size();
        Map<Integer, List<String>> layerResult = new HashMap<>();
        List<ClipDetail> clipDetails = clipData.getClipDetails();
        List<Callable<ImageDetail>> allImages = new ArrayList<>();
        //拼图
        boolean needClip = clipData.isNeedSplitImage();
        Logger.debug("needClip: 拼图：" + needClip);
        // userPathSize is the total number of photo slots across clips; dragonImageSize counts
        // type-0 images in dragon layers, which is the number of progress ticks expected.
        int userPathSize = 0;
        int dragonImageSize = 0;
        for (ClipDetail detail : clipDetails) {
            userPathSize += detail.getImageCount();
            if (detail.getLayerDetails() == null) {
                continue;
            }
            for (LayerDetail layerDetail : detail.getLayerDetails()) {
                if (layerDetail.isType("dragon")) {
                    List<ImageDetail> imageDetails = layerDetail.getDragonData().getImageDetails();
                    if (imageDetails == null) {
                        continue;
                    }
                    for (ImageDetail imageDetail : imageDetails) {
                        if (imageDetail.isType(0)) {
                            dragonImageSize++;
                        }
                    }
                }
            }
        }
        List<IndexedPath> originIndexedPaths = new ArrayList<>();
        List<IndexedPath> indexedPaths = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            IndexedPath path = new IndexedPath(imagePaths.get(i), i);
            originIndexedPaths.add(path);

            indexedPaths.add(path);
        }
        // If fewer paths than slots were supplied, the originals are appended again in rotation:
        // with 3 paths and 5 slots, difference is 2 and the list becomes p0,p1,p2,p0,p1. A
        // negative difference adds nothing, leaving the extra paths unused.
        int difference = userPathSize - indexedPaths.size();
        //如果不够
        int position = 0;
        for (int i = 0; i < difference; i++) {
            indexedPaths.add(originIndexedPaths.get(position));
            if (position < originIndexedPaths.size() - 1) {
                position++;
            } else {
                position = 0;
            }
        }

        long startTime = System.currentTimeMillis();
        // Must run before invokeAll, because it fills allImages and sets each slot's user path.
        bindDragonImages(callback, imageProgressMax, clipDetails, allImages, needClip,
                dragonImageSize, indexedPaths);
        //把图片丢入裁剪线程
        ExecutorConfig executorConfig = ExecutorConfig.fixed(10);
        ExecutorService executorService = executorConfig.build();
        try {
            //图片裁剪&保存
            executorService.invokeAll(allImages);
            resolvePaths(layerResult, clipDetails);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        long endTime = System.currentTimeMillis();
        Logger.debug("ImageHandleTime: ImageBuildImpl: " + (endTime - startTime));
        return layerResult;
    }

    /**
     * Creates one ImageSaveTask for each type-0 image in a dragon layer. Each task takes its path
     * from the padded list at the image's own index, so an index at or past the list size throws
     * IndexOutOfBoundsException.
     */
    private void bindDragonImages(ImageLoadCallback callback, int imageProgressMax,
                                  List<ClipDetail> clipDetails,
                                  List<Callable<ImageDetail>> allImages, boolean needClip,
                                  int dragonImageSize, List<IndexedPath> imagePaths) {
        for (int i = 0; i < clipDetails.size(); i++) {
            ClipDetail detail = clipDetails.get(i);
            if (detail.getLayerDetails() == null) {
                continue;
            }
            for (int layerIndex = 0; layerIndex < detail.getLayerDetails().size(); layerIndex++) {
                LayerDetail layerDetail = detail.getLayerDetails().get(layerIndex);
                if (!"dragon".equals(layerDetail.getType())) {
                    continue;
                }

                List<ImageDetail> imageDetails = layerDetail.dragonData.getImageDetails();
                if (imageDetails == null) {
                    continue;
                }
                for (int j = 0; j < imageDetails.size(); j++) {
                    ImageDetail imageDetail = imageDetails.get(j);
                    if (!imageDetail.isType(0)) {
                        continue;
                    }

                    IndexedPath path = imagePaths.get(imageDetail.index);
                    imageDetail.setUserImagePath(path.path);
                    // Each task gets a callback that calls reportProgress whenever the task
                    // invokes it.
                    allImages.add(new ImageSaveTask(imageDetail, theme, needClip,
                            () -> reportProgress(callback, imageProgressMax, dragonImageSize))
                    );
                }
            }
        }
    }

    /**
     * Runs after the tasks and fills layerResult. repeatImages spans all clips, so images that
     * share an index anywhere in the theme can reuse one result.
     */
    private void resolvePaths(Map<Integer, List<String>> layerResult, List<ClipDetail> clipDetails) {
        HashMap<Integer, ImageDetail> repeatImages = new HashMap<>();
        for (int i = 0; i < clipDetails.size(); i++) {
            ClipDetail detail = clipDetails.get(i);
            //是否赋予了封面
            boolean hasBindClipCover = false;
            if (detail.getLayerDetails() == null) {
                continue;
            }
            for (int layerIndex = 0; layerIndex < detail.getLayerDetails().size(); layerIndex++) {
                LayerDetail layerDetail = detail.getLayerDetails().get(layerIndex);
                if (!"dragon".equals(layerDetail.getType())) {
                    continue;
                }

                List<ImageDetail> imageDetails = layerDetail.dragonData.getImageDetails();
                if (imageDetails == null) {
                    continue;
                }
                for (int j = 0; j < imageDetails.size(); j++) {
                    ImageDetail imageDetail = imageDetails.get(j);
                    if (imageDetail.isType(0)) {
                        //此处实现了复用
                        boolean hasSame = false;
                        // An image reuses the path of the recorded image with the same index only
                        // when both width and height match. Otherwise it becomes the recorded
                        // image for that index and replaces the previous entry.
                        if (repeatImages.containsKey(imageDetail.index)) {
                            ImageDetail targetDetail = repeatImages.get(imageDetail.index);
                            if (targetDetail.getWidth() == imageDetail.getWidth()
                                    && targetDetail.getHeight() == imageDetail.getHeight()) {
                                hasSame = true;

                                imageDetail.setUserImagePath(targetDetail.getUserImagePath());
                                imageDetail.setFinalLocalPath(targetDetail.getFinalLocalPath());
                            }
                        }
                        if (!hasSame) {
                            repeatImages.put(imageDetail.index, imageDetail);
                        }

                        //设置场景封面
                        if (!hasBindClipCover && imageDetail.isCanEdit()) {
                            // The first editable type-0 image in each clip becomes that clip's
                            // cover and supplies sceneBitmapPath; every other image in the clip is
                            // marked as not the cover.
                            detail.sceneBitmapPath = imageDetail.getUserImagePath();
                            imageDetail.setClipCover(true);
                            hasBindClipCover = true;
                        } else {
                            imageDetail.setClipCover(false);
                        }
                    } else {
                        // Non-type-0 images use the theme's frame resource. An empty frame path is
                        // kept as is and then dropped by the check below.
                        String resourcePath = imageDetail.getFramePath();
                        if (!TextUtils.isEmpty(resourcePath)) {
                            resourcePath = theme.getResourcePath(resourcePath);
                        }
                        imageDetail.setFinalLocalPath(resourcePath);
                    }
                    // Only non-empty final paths are collected, appended in clip, layer and image
                    // order under the layer's index.
                    if (!TextUtils.isEmpty(imageDetail.getFinalLocalPath())) {
                        List<String> imagePaths = layerResult.get(layerDetail.getLayerIndex());
                        if (imagePaths == null) {
                            imagePaths = new ArrayList<>();
                            layerResult.put(layerDetail.getLayerIndex(), imagePaths);
                        }
                        imagePaths.add(imageDetail.getFinalLocalPath());
                    }
                }
            }
        }
    }

    /**
     * Turns the task count into progress. With 6 paths and 4 images the factor is 1.5, so
     * successive calls give ceil(1.5)=2, then 3, then ceil(4.5)=5, then 6. The result is capped at
     * imageProgressMax.
     */
    private void reportProgress(ImageLoadCallback callback, int imageProgressMax,
                                int dragonImageSize) {
        if (callback != null) {
            float progress = nextIndex() * (imageProgressMax * 1.0f / dragonImageSize);
            progress = (int) Math.ceil(progress);
            progress = Math.min(imageProgressMax, progress);
            callback.onImageLoaded(new LoadImageEvent((int) progress, imageProgressMax));
        }
    }

    /**
     * Synchronized because tasks on several threads call it at once; each call returns a distinct,
     * increasing number.
     */
    public synchronized int nextIndex() {
        return ++sequence;
    }
}
