/*
 * Rebuilds a theme's clip list so that its image slots fit the number of keys passed in. The
 * theme's clips are split into a leading fixed group, the loop clips, and a trailing fixed group.
 * Cloned loop clips are repeated until they cover the keys left after the fixed clips, then the
 * fixed groups are placed around them. Each clip and each image in its dragon layers is then
 * numbered. The result is a clone of the theme's clip data holding the new list.
 */
package com.soldalin.mpa.layers;

import com.soldalin.mpa.model.ClipData;
import com.soldalin.mpa.model.ClipDetail;
import com.soldalin.mpa.model.ImageDetail;
import com.soldalin.mpa.model.LayerDetail;
import com.soldalin.mpa.model.VideoTheme;

import java.util.ArrayList;
import java.util.List;

public class ClipSequencer implements ClipBuilder {

    private VideoTheme theme;

    public ClipSequencer(VideoTheme theme) {
        this.theme = theme;
    }


    /**
     * 根据图片数量重新计算clip
     */
    @Override
    public ClipData buildClip(List<String> clipDetailKeys) {
        List<ClipDetail> clipDetailList = new ArrayList<ClipDetail>();
        List<ClipDetail> preClipDetailList = new ArrayList<>();
        List<ClipDetail> afterClipDetailList = new ArrayList<>();
        List<ClipDetail> loopClipDetails = new ArrayList<>();
        // A non-loop clip goes to the trailing group once any loop clip has been seen, so non-loop
        // clips that sit between loop clips also end up after all the repeats.
        for (ClipDetail clip : theme.getClipData().getClipDetails()) {
            if(clip.isLoop()){
                loopClipDetails.add(clip);
            }else {
                if (loopClipDetails.size() > 0) {
                    afterClipDetailList.add(clip);
                } else {
                    preClipDetailList.add(clip);
                }
            }
        }
        int loopImageCount = 0;
        for (ClipDetail clip : loopClipDetails) {
            loopImageCount += clip.getImageCount();
        }
        int fixedImageCount = 0;
        for (ClipDetail clip : preClipDetailList) {
            fixedImageCount += clip.getImageCount();
        }
        for (ClipDetail clip : afterClipDetailList) {
            fixedImageCount += clip.getImageCount();
        }
        // At least one slot is always left for the loop clips. Example: 10 keys, 2 fixed images
        // and 3 images per loop pass give 8 remaining, so 2 full passes (6 images) and a leftover
        // of 2. With 1 key the remainder is still 1.
        int remainLoopCount = Math.max(clipDetailKeys.size() - fixedImageCount , 1);
        int initStep = remainLoopCount / loopImageCount;
        for (int step = 0; step < initStep; step++) {
            for (ClipDetail clip : loopClipDetails) {
                clipDetailList.add(clip.clone());
            }
        }
        int leftCount = remainLoopCount % loopImageCount;
        if (leftCount != 0) {
            // After at least one full pass, clones cover only the leftover images. Example: a
            // leftover of 2 stops at the first clone that brings the count to 2 or more. With no
            // full pass (for example 2 remaining of 3), one whole pass is required instead.
            int targetCount = initStep != 0 ? leftCount : loopImageCount;
            int counter = 0;
            int last = 0;
            for (; last < loopClipDetails.size(); last++) {
                ClipDetail clip = loopClipDetails.get(last);
                ClipDetail newClip = clip.clone();
                clipDetailList.add(newClip);
                counter += clip.getImageCount();
                if (counter >= targetCount) {
                    break;
                }
            }
            //补齐到衔接结束的片段
            while (!clipDetailList.get(clipDetailList.size() - 1).isLinkEndClip()) {
                last ++;
                ClipDetail clip = loopClipDetails.get(last);
                ClipDetail newClip = clip.clone();
                clipDetailList.add(newClip);
            }
        }
        // The fixed clips are added as they are, not cloned; only loop clips are copied, so each
        // repeat holds its own indexes.
        if (!preClipDetailList.isEmpty()) {
            clipDetailList.addAll(0,preClipDetailList);
        }
        if (!afterClipDetailList.isEmpty()) {
            clipDetailList.addAll(afterClipDetailList);
        }
        // Each clip gets its position as clipIndex. In dragon layers, type 0 images take a running
        // image index, type 3 images take a running text index, and every other image is set to
        // -1.
        int startImageIndex = -1;
        int startTextIndex = -1;
        for (int i = 0; i < clipDetailList.size(); i++) {
            ClipDetail clipDetail = clipDetailList.get(i);
            clipDetail.setClipIndex(i);
            if (clipDetail.getLayerDetails() != null) {
                for (LayerDetail layerDetail : clipDetail.getLayerDetails()) {
                    if (layerDetail.isType("dragon") && layerDetail.getDragonData().getImageDetails() != null) {
                        List<ImageDetail> imageDetailList = layerDetail.getDragonData().getImageDetails();
                        if (imageDetailList != null) {
                            for (int k = 0; k < imageDetailList.size(); k++) {
                                ImageDetail imageDetail = imageDetailList.get(k);
                                imageDetail.setClipIndex(i);
                                imageDetail.setIndexInImageDetails(k);
                                if (imageDetail.isType(0)) {
                                    // A relation-end image in a later clip, once some image index
                                    // exists, does not consume a new index. It copies the index of
                                    // the matching relation-start image in the previous clip's
                                    // dragon layer with the same layer index.
                                    if (i > 0 && startImageIndex >= 0 && imageDetail.isRelationEnd()) {
                                        ClipDetail startClipDetail = clipDetailList.get(i - 1);
                                        for (LayerDetail item : startClipDetail.getLayerDetails()) {
                                            if (item.getLayerIndex() == layerDetail.getLayerIndex() && item.isType("dragon")) {
                                                for (ImageDetail startImage : item.getDragonData().getImageDetails()) {
                                                    if (startImage.isRelationStart(imageDetail)) {
                                                        imageDetail.index = startImage.index;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        startImageIndex++;
                                        imageDetail.index = startImageIndex;
                                    }
                                } else if (imageDetail.isType(3)) {
                                    startTextIndex++;
                                    imageDetail.textIndex = startTextIndex;
                                } else {
                                    imageDetail.index = -1;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Cloning keeps the theme's other clip data fields while swapping in the rebuilt list.
        ClipData data = theme.clipData.clone();
        data.clipDetails = clipDetailList;
        return data;
    }
}
