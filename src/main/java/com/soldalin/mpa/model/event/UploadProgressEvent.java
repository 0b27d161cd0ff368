/*
 * The constructor sets only totalSize and extraData; percent, currentSize, the flags, uploadUrl
 * and the dimensions stay zero, false or null until assigned directly; isExtraData matches equal
 * tags or two nulls.
 */
package com.soldalin.mpa.model.event;

/**
 * 用途：上传图片的进度
 */
public class UploadProgressEvent {

    public double percent;
    public int currentSize;
    public int totalSize;
    public boolean isAllUpload;
    public boolean needShowProgress;
    public String uploadUrl;
    public String extraData;
    public int width;
    public int height;

    public UploadProgressEvent(int totalSize, String extraData) {
        this.totalSize = totalSize;
        this.extraData = extraData;
    }

    public boolean isExtraData(String cId) {
        return extraData == cId || (cId != null && extraData != null && cId.equals(extraData));
    }
}
