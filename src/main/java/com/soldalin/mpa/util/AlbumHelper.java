package com.soldalin.mpa.util;

import android.content.Context;
import android.provider.MediaStore;

import com.soldalin.mpa.model.ImageFloderModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The private album's folders (the folders under a directory and their photos) and the deleting
 * of photos.
 */
public class AlbumHelper {

	private static final AlbumHelper HELPER = new AlbumHelper();
	private Context context;

	public static AlbumHelper getHelper() {
		return HELPER;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	static boolean isImage(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png");
	}

	/** Each folder directly under path, with its first photo and photo count. */
	public List<ImageFloderModel> getImageAppointFloders(String path) {
		List<ImageFloderModel> folders = new ArrayList<ImageFloderModel>();
		File[] dirs = new File(path).listFiles();
		if (dirs == null) {
			return folders;
		}
		for (File dir : dirs) {
			if (!dir.isDirectory()) {
				continue;
			}
			ImageFloderModel folder = new ImageFloderModel();
			folder.setDir(dir.getAbsolutePath());
			int count = 0;
			File[] files = dir.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				if (isImage(files[i].getName())) {
					if (count == 0) {
						folder.setFirstImagePath(files[i].getAbsolutePath());
					}
					count++;
				}
			}
			folder.setCount(count);
			folders.add(folder);
		}
		return folders;
	}

	/** Deletes the photo file and its media store entry. */
	public void deleteImage(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		if (context != null) {
			context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media.DATA + "=?", new String[] { path });
		}
	}
}
