/*
 * Queries the device media store and groups the results into folders for a gallery picker.
 * onCreateLoader builds the query, newest first: either mp4 videos, or JPEG and PNG images plus
 * GIF when the config allows it. onLoadFinished hands the cursor to buildFolderList, which skips
 * unusable rows and groups the rest by parent directory. It then puts an all-items folder in front
 * and passes the list to the callback, but only when the cursor has at least one row.
 */
package com.soldalin.mpa.ui.module.album;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import android.text.TextUtils;

import com.soldalin.mpa.R;
import com.soldalin.mpa.model.FolderInfo;
import com.soldalin.mpa.model.GalleryConfig;
import com.soldalin.mpa.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoDirLoaderCallbacks implements LoaderManager.LoaderCallbacks {
	/**
	 * Column order matters: buildFolderList reads path, name, date and id at indexes 0, 1, 2 and 4
	 * of this array.
	 */
	private final String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns._ID, MediaStore.MediaColumns.SIZE};
	private Context context;
	private GalleryConfig config;
	private FolderListCallback callback;

	public PhotoDirLoaderCallbacks(Context context, GalleryConfig config, FolderListCallback callback) {
		this.context = context;
		this.config = config;
		this.callback = callback;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cursorLoader = new CursorLoader(context);
		cursorLoader.setProjection(projection);
		cursorLoader.setUri(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Sorting newest first is what makes the first kept row of each folder its newest item,
		// and that item becomes the folder's cover below.
		cursorLoader.setSortOrder(android.provider.MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
		// A video pick lists the videos (same columns) instead of the images.
		if (config.onlyShowVideos()) {
			cursorLoader.setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			cursorLoader.setSelection("mime_type=?");
			cursorLoader.setSelectionArgs(new String[]{"video/mp4"});
			return cursorLoader;
		}
		// The number of placeholders must match the argument array: with GIF shown there are four
		// of each, otherwise three.
		cursorLoader.setSelection("mime_type=? or mime_type=? or mime_type=? " + (config.isShowGif() ? "or mime_type=?" : ""));
		cursorLoader.setSelectionArgs(config.isShowGif() ? new String[]{"image/jpeg", "image/png", "image/jpg", "image/gif"} : new String[]{"image/jpeg", "image/png", "image/jpg"});
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object obj) {
		Cursor cursor = (Cursor) obj;
		buildFolderList(loader, cursor);
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	public void buildFolderList(Loader<Cursor> loader, Cursor cursor) {
		// A null or empty cursor returns without calling the callback, so in that case the caller
		// gets no list at all.
		if ((cursor == null) || !(cursor.getCount() > 0)) {
			return;
		}
		List<FolderInfo> list = new ArrayList<>();
		// first entry of the result holds every photo
		FolderInfo allMediaFolder = new FolderInfo();
		allMediaFolder.name = context.getString(R.string.gallery_all_folder);
		allMediaFolder.path = "ALL";
		while (cursor.moveToNext()) {
			String path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
			String name = cursor.getString(cursor.getColumnIndexOrThrow(projection[1]));
			long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(projection[2]));
			int imageId = cursor.getInt(cursor.getColumnIndexOrThrow(projection[4]));
			// A row with an id below 1 is skipped.
			if (imageId < 1) {
				continue;
			}
			// Rows whose path is empty or exactly ".tcms.jpg" are dropped, as are files no longer
			// on disk.
			if (TextUtils.isEmpty(path) || ".tcms.jpg".equals(path)) {
				continue;
			}
			File file = new File(path);
			if (!file.exists()) {
				continue;
			}
			PhotoInfo photoInfo = new PhotoInfo(path, name, dateTime);
			// Rows arrive newest first, so the all-photos cover is the newest kept photo.
			if (allMediaFolder.photoPath == null) {
				allMediaFolder.photoPath = photoInfo.path;
			}
			allMediaFolder.photoInfoList.add(photoInfo);
			File parentFile = new File(path).getParentFile();
			// A fresh FolderInfo is built for each row and matched against the list through
			// FolderInfo's equals, so the grouping by directory depends on how that method
			// compares folders.
			FolderInfo photoDirectory = new FolderInfo();
			photoDirectory.name = parentFile.getName();
			photoDirectory.path = parentFile.getAbsolutePath();
			photoDirectory.photoPath = photoInfo.path;
			// Example: rows /a/x.jpg, /b/y.jpg, /a/z.jpg give [a(x, z), b(y)], and each folder's
			// cover is its first, newest, photo.
			if (!list.contains(photoDirectory)) {
				List<PhotoInfo> photoPaths = new ArrayList<>();
				photoPaths.add(photoInfo);
				photoDirectory.photoInfoList = photoPaths;
				list.add(photoDirectory);
			} else {
				list.get(list.indexOf(photoDirectory)).photoInfoList.add(photoInfo);
			}
		}
		// The all-items folder goes in front, giving [All(x, y, z), a, b]. If every row was
		// skipped, it stays alone with no cover and no photos.
		list.add(0, allMediaFolder);
		if (callback != null) {
			callback.onFoldersLoaded(list);
		}
	}

	public interface FolderListCallback {
		void onFoldersLoaded(List<FolderInfo> list);
	}
}
