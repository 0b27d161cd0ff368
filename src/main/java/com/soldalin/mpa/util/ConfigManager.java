/*
 * Keeps a process-wide snapshot of the device's images. init clears both lists and refills them in
 * one pass over the media store, newest modified first, and the getters return copies. The methods
 * are synchronized, so a reader never sees a half-built list. Rows whose path is null or no longer
 * exists are skipped.
 */
package com.soldalin.mpa.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.soldalin.mpa.model.GridItem;
import com.soldalin.mpa.model.ImageFloderModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The photos on the device for the older local-photos pages: each photo, newest first, with its
 * day, and the folders that hold them. init scans the media store again.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final List<GridItem> gridItems = new ArrayList<>();
    private final List<ImageFloderModel> folders = new ArrayList<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        gridItems.clear();
        folders.clear();
        Map<String, ImageFloderModel> byDir = new LinkedHashMap<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        // try-with-resources closes the cursor; query may return null, which the loop guard treats
        // as no rows.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                // DATE_MODIFIED is in seconds, so it is multiplied by 1000 before formatting, e.g.
                // 86400 becomes 86400000 ms, one day after the epoch, shown in local time as a
                // yyyy-MM-dd day.
                GridItem item = new GridItem(path, path, day.format(new Date(cursor.getLong(2) * 1000)));
                item.imageId = cursor.getString(0);
                // imagePosition is the item's index in gridItems, counting only the rows that were
                // kept.
                item.imagePosition = gridItems.size();
                gridItems.add(item);
                String dir = new File(path).getParent();
                // Folders are keyed by parent path in a LinkedHashMap, so they come out in the
                // order of their newest photo; the first photo seen is the cover and the count
                // grows by one per photo, e.g. /a/x, /b/y, /a/z gives a with 2 and cover x, then b
                // with 1.
                ImageFloderModel folder = byDir.get(dir);
                if (folder == null) {
                    folder = new ImageFloderModel();
                    folder.setDir(dir);
                    folder.setName(new File(dir).getName());
                    folder.setFirstImagePath(path);
                    byDir.put(dir, folder);
                }
                folder.setCount(folder.getCount() + 1);
            }
        } catch (SecurityException e) {
            // Without the storage permission there is nothing to list.
        }
        // Also reached after a SecurityException, keeping whatever folders were gathered before
        // it.
        folders.addAll(byDir.values());
    }

    public synchronized List<ImageFloderModel> getFolders() {
        return new ArrayList<>(folders);
    }

    public synchronized List<GridItem> getGridItems() {
        return new ArrayList<>(gridItems);
    }
}
