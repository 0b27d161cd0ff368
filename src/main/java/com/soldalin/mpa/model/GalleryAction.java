/*
 * Carries the options for picking images from the phone gallery between components as a
 * Parcelable. It is either filled from an OpenAlbum request or rebuilt from a Parcel through
 * CREATOR.
 */
package com.soldalin.mpa.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldalin.mpa.model.web.OpenAlbum;

/**
 * 手机相册选择动作
 *
 */
public class GalleryAction implements Parcelable {

    public static final int ACTION_DEFAULT = 0;
    public static final int ACTION_CREATE_ALBUM = 1;

    public int action;  //Gallery动作
    public int num;
    public boolean needCompress;  //是否需要压缩
    public boolean needUpload;  //是否需要上传
    public boolean needCrop;  //是否需要裁剪
    public String imageType;
    public String dir;  //上传路径
    public boolean isPrivate; // img private

    /**
     * Defaults to "0" and is not set by the OpenAlbum constructor, so it keeps that value unless
     * it is assigned or read from a Parcel.
     */
    public String albumModelId = "0";    //相册模板id
    public String albumFolder;  //相册上传文件夹

    public GalleryAction() {
    }

    /**
     * Maps each int flag to true only when it equals 1, so 0, 2 or -1 all give false; action stays
     * ACTION_DEFAULT and albumModelId keeps its default.
     */
    public GalleryAction(OpenAlbum openAlbum) {
        num = openAlbum.num;
        needCompress = openAlbum.compress == 1;
        needUpload = openAlbum.upload == 1;
        needCrop = openAlbum.crop == 1;
        imageType = openAlbum.imageType;
        dir = openAlbum.dir;
        isPrivate = openAlbum.isPrivate == 1;
        albumFolder = openAlbum.albumFolder;
    }

    public boolean isCreateAlbumAction() {
        return action == ACTION_CREATE_ALBUM;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since a Parcel is read back
        // by position; each boolean goes as one byte, 1 or 0.
        dest.writeInt(this.action);
        dest.writeInt(this.num);
        dest.writeByte(this.needCompress ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needUpload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needCrop ? (byte) 1 : (byte) 0);
        dest.writeString(this.imageType);
        dest.writeString(this.dir);
        dest.writeByte(this.isPrivate ? (byte) 1 : (byte) 0);
        dest.writeString(this.albumModelId);
        dest.writeString(this.albumFolder);
    }

    protected GalleryAction(Parcel in) {
        this.action = in.readInt();
        this.num = in.readInt();
        // Any nonzero byte reads back as true.
        this.needCompress = in.readByte() != 0;
        this.needUpload = in.readByte() != 0;
        this.needCrop = in.readByte() != 0;
        this.imageType = in.readString();
        this.dir = in.readString();
        this.isPrivate = in.readByte() != 0;
        this.albumModelId = in.readString();
        this.albumFolder = in.readString();
    }

    public static final Parcelable.Creator<GalleryAction> CREATOR = new Parcelable.Creator<GalleryAction>() {
        @Override
        public GalleryAction createFromParcel(Parcel source) {
            return new GalleryAction(source);
        }

        @Override
        public GalleryAction[] newArray(int size) {
            return new GalleryAction[size];
        }
    };
}
