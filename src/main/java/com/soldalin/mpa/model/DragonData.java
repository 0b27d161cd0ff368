/*
 * Image details and a file name for a dragon layer. ClipDetail.initFrameIndex calls initFrameIndex
 * here to move each image's edit frame onto the clip's timeline position. changeRatioSize and
 * clone pass through every image detail.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DragonData implements Cloneable {

    @SerializedName("imageDetails")
    public List<ImageDetail> imageDetails;              //文本样式数据
    @SerializedName("dragonFileName")
    public String            dragonFileName;            //龙骨文件名称

    public DragonData() {
    }

    /**
     * Every image detail is scaled by ratio, with true passed as the second argument; a null list
     * is skipped.
     */
    public void changeRatioSize(float ratio) {
        if (imageDetails != null) {
            for (ImageDetail imageDetail : imageDetails) {
                imageDetail.changeRatioSize(ratio, true);
            }
        }
    }


    public String getDragonFileName() {
        return dragonFileName;
    }

    public List<ImageDetail> getImageDetails() {
        return imageDetails;
    }

    /**
     * Type-3 images first take their frame from mDragonTextStyle.textFrameIndex. Any nonzero edit
     * frame then has startFrameIndex added. Example: textFrameIndex 12 with a start of 100 gives
     * 112, while an edit frame of 0 stays 0.
     */
    public void initFrameIndex(int startFrameIndex) {
        if (imageDetails != null) {
            for (ImageDetail imageDetail : imageDetails) {
                if (imageDetail.isType(3)) {
                    imageDetail.setEditFrameIndex(imageDetail.mDragonTextStyle.textFrameIndex);
                }
                if (imageDetail.getEditFrameIndex() != 0) {
                    imageDetail.setEditFrameIndex(imageDetail.getEditFrameIndex() + startFrameIndex);
                }
            }
        }
    }

    /**
     * The image list is rebuilt from clones of each detail. On CloneNotSupportedException the
     * method returns null.
     */
    @Override
    protected DragonData clone() {
        try {
            DragonData clone = (DragonData) super.clone();
            if (imageDetails != null) {
                clone.imageDetails = new ArrayList<>();
                for (ImageDetail detail : imageDetails) {
                    clone.imageDetails.add(detail.clone());
                }
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
