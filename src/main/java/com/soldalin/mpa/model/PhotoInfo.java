/*
 * Describes one media item from the device MediaStore and resolves the content URI used to load
 * it. valueOf reads a cursor row into the main constructor. That constructor picks the images,
 * video or generic files table from the MIME type prefix and appends the id. The path-and-name
 * constructor delegates with id 0 and an image/jpeg type, so all such items share one URI and are
 * told apart in equals and hashCode by path.
 */
package com.soldalin.mpa.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public class PhotoInfo
{
    /**
     * Id of the capture entry; isCamera tests the id against the same value, -1.
     */
    public static final long ITEM_ID_CAPTURE = -1L;
    public static final String ITEM_DISPLAY_NAME_CAPTURE = "Capture";
    public final long id;
    public final String mimeType;
    public final long size;
    public final long addTime;
    public final long videoTime;
    private final Uri pathUri;

    public PhotoInfo(long id, String mimeType, long size, long addTime,long videoTime) {
        this.id = id;
        this.mimeType = mimeType;
        // mimeType is assigned first because isImage and isVideo read it here; a null or empty
        // type falls through to the external files table. For example, id 42 with "video/mp4"
        // yields the video table URI ending in /42.
        Uri contentUri;
        if (isImage()) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }else if(isVideo()){
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }else {
            contentUri = MediaStore.Files.getContentUri("external");
        }
        this.pathUri = ContentUris.withAppendedId(contentUri, id);
        this.size = size;
        this.addTime = addTime;
        this.videoTime = videoTime;
    }

    /**
     * The older picker's form: a photo known by its file path, name and time added.
     */
    public String path;
    public String name;

    public PhotoInfo(String path, String name, long addTime) {
        this(0, "image/jpeg", 0, addTime, 0);
        this.path = path;
        this.name = name;
    }

    /**
     * The cursor must sit on a row whose projection includes _ID, MIME_TYPE, SIZE, DATE_ADDED and
     * DURATION, since each value is looked up by column name.
     */
    public static PhotoInfo valueOf(Cursor cursor) {
        return new PhotoInfo(
                cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED))
                ,cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
        );
    }

    @Override
    public boolean equals(Object o) {
        // Two PhotoInfos match on pathUri and path; any other type falls back to identity
        // comparison.
        try {
            PhotoInfo other = (PhotoInfo) o;
            return this.pathUri != null && this.pathUri.equals(other.pathUri)
                    && TextUtils.equals(this.path, other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal items get equal hashes; with a
        // null path the result is 31 times the URI hash.
        int result = pathUri == null ? 0 : pathUri.hashCode();
        return 31 * result + (path == null ? 0 : path.hashCode());
    }

    public Uri getPathUri() {
        return pathUri;
    }

    public boolean isCamera(){
        return id ==-1;
    }

    public boolean isGif() {
        return !TextUtils.isEmpty(mimeType) && mimeType.equals("image/gif");
    }

    public boolean isImage() {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("image");
    }


    public boolean isVideo() {
        return !TextUtils.isEmpty(mimeType) && mimeType.startsWith("video");
    }

    @Override
    public String toString() {
        return "PhotoInfo{" +
                "id='" + id + '\'' +
                ", path='" + pathUri.toString() + '\'' +
                ", addTime=" + addTime +
                '}';
    }
}
