/*
 * Resolves the app's cache, data, storage and public directories through DeviceSettings, using the
 * CacheDir names declared at the bottom. It also provides the file chores built on those
 * locations: copying, recursive deletion, cache clearing, reading text and writing ffmpeg concat
 * lists. Most path getters return absolute path strings and a few return File objects. clearCache
 * and clearVideoThumbnails pass those same locations to deleteRecursive. The file helpers swallow
 * I/O failures, except readTextFile, which rethrows them.
 */
package com.soldalin.mpa.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * Does nothing when the source is null or missing. An existing target is deleted and recreated
     * first, so the copy replaces it rather than adding to it. Data moves in 2048-byte chunks
     * until read returns -1, and both streams are closed in finally even if opening one of them
     * fails. Errors are printed, not thrown, so a caller cannot tell a failed copy from a good
     * one.
     */
    public static void copyFile(File oldFile, File newFile) {
        if (oldFile == null || !oldFile.exists()) {
            return;
        }
        if (newFile != null && newFile.exists()) {
            newFile.delete();
        }
        if (!newFile.exists()) {
            try {
                newFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(oldFile);
            fileOutputStream = new FileOutputStream(newFile);

            //建立缓冲字节
            byte[] buffer = new byte[2048];
            int n = 0;
            while ((n = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, n);
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileInputStream, fileOutputStream);
        }
    }

    /**
     * 删除文件或文件夹
     */
    public static void deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first, files directly and subdirectories by recursion, because
        // File.delete does not remove a non-empty directory; the directory itself is deleted last.
        if (file.isDirectory()) {
            File[] fileArr = file.listFiles();
            // An empty directory is removed at once, without entering the loop.
            if (fileArr != null && fileArr.length == 0) {//空目录 直接删除
                file.delete();
                return;
            }
            for (File f : fileArr) {
                if (!f.exists()) {
                    continue;
                }
                //删除文件 或空文件夹
                if (f.isFile()) {
                    f.delete();
                } else {
                    deleteRecursive(f);
                }
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    /**
     * 清除缓存
     */
    public static void clearCache(boolean containMusic) {
        // The music cache is cleared only when containMusic is true. The video cache, theme export
        // and theme original-sound areas are cleared on every call. Each goes through
        // deleteRecursive, which returns quietly for null or missing paths.
        if (containMusic) {
            // 清除音乐缓存
            deleteRecursive(DeviceSettings.getCacheFile(CacheDir.MUSIC_CACHE, null));
        }
        // 清除视频缓存


        deleteRecursive(DeviceSettings.getCacheDirectory(CacheDir.VIDEO_CACHE, null));

        //清除主题导出视频
        deleteRecursive(DeviceSettings.getStorageDirectory(CacheDir.THEME_EXPORT));

        //清除主题中原声缓存
        deleteRecursive(DeviceSettings.getCacheFile(CacheDir.MUSIC_THEME_MUSIC, null));
    }

    /**
     * 清除缓存
     */
    public static void clearVideoThumbnails() {

        deleteRecursive(DeviceSettings.getCacheFile(CacheDir.VIDEO_CUT_THUMBNAIL, null));
    }

    public static File getDownloadApkFile(long timestamp) {
        // Each timestamp gives its own name, e.g. 42 yields moliablum42.apk in the DOWNLOAD area.
        return DeviceSettings.getCacheFile(CacheDir.DOWNLOAD, "moliablum" + timestamp + ".apk");
    }

    public static File getAdConfigFile() {
        File adFileDir = DeviceSettings.getDataDirectory(CacheDir.AD_CONFIG);
        // The ad config is always config.json inside the AD_CONFIG data directory.
        return new File(adFileDir, "config.json");
    }


    public static File getCacheRootDir() {
        return DeviceSettings.getCacheFile(null, null);
    }

    public static File getMpaFontFile(String fileName) {
        return new File(DeviceSettings.getSubdirectoryFile(CacheDir.MPA_FONTS, fileName).getAbsolutePath());
    }

    public static String getMusicCachePath(String fileName) {
        File file = DeviceSettings.getCacheFile(CacheDir.MUSIC_CACHE, fileName);
        return file.getAbsolutePath();
    }

    public static String getMusicThemeMusicPath(String fileName) {
        File file = DeviceSettings.getCacheDirectory(CacheDir.MUSIC_THEME_MUSIC, fileName);
        return file.getAbsolutePath();
    }

    public static File getNewsFile(String fileName) {
        File dataFile = DeviceSettings.getDataDirectory(CacheDir.NEWS);
        return new File(dataFile, fileName);
    }

    public static String getPhotoPath() {

        // The parent is built from DCIM and the MOLI value joined by the platform separator, and
        // PHOTO's value molixiangce_image is passed as the entry within it.
        return DeviceSettings.getPublicFile(Environment.DIRECTORY_DCIM + File.separator + CacheDir.MOLI.getValue(), CacheDir.PHOTO).getAbsolutePath();
    }

    /**
     * Where saved videos go: DCIM/molixiangce.
     */
    public static File getSaveDir() {
        return new File(getMoliDirPath());
    }

    public static String getMoliDirPath() {
        // getSaveDir wraps this same path in a File, so both point to one place.
        return DeviceSettings.getPublicFile(Environment.DIRECTORY_DCIM, CacheDir.MOLI).getAbsolutePath();

    }

    /**
     * 读取文本文件
     */
    public static String readTextFile(Context context, String filePath, boolean isAssets) {
        // Reads from app assets when isAssets is true and otherwise from the file system, using
        // the platform default charset. Lines that are blank after trimming are dropped, while
        // kept lines stay untrimmed and each gets CRLF, so "a", "", "  b" becomes "a\r\n  b\r\n".
        // An all-blank source gives "", and any failure, including a missing file, is rethrown as
        // a RuntimeException carrying the path and message.
        InputStreamReader read = null;
        try {
            if (isAssets) {
                read = new InputStreamReader(context.getResources().getAssets().open(filePath));
            } else {
                File file = new File(filePath);
                read = new InputStreamReader(new FileInputStream(file));

            }
            BufferedReader bufferedReader = new BufferedReader(read);
            String lineTxt = null;
            String olnyContext = "";
            while ((lineTxt = bufferedReader.readLine()) != null) {
                String tempTxt = lineTxt.trim();
                if (tempTxt.equals("")) {
                    continue;
                }
                olnyContext += lineTxt + "\r\n";
            }
            return olnyContext;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(filePath + " 歌词未找到 error：" + e.getMessage());
        } finally {
            // Closing the InputStreamReader also closes the asset or file stream beneath it.
            IoUtils.closeQuietly(read);
        }
    }

    public static String getThemeMusicPath(String name) {
        File file = DeviceSettings.getCacheDirectory(CacheDir.THEME_MUSIC, name);
        return file.getAbsolutePath();
    }

    public static String getThemeDataV2UnzipPath(String name) {
        File file = DeviceSettings.getNamedFile(CacheDir.THEME_DATA_V2_UNZIP, name);
        return file.getAbsolutePath();
    }

    /**
     * v1 版 theme 文件夹
     */
    public static String getThemeDataV1Path() {
        return DeviceSettings.getCacheDirectory(CacheDir.THEME_DATA_V1, null).getAbsolutePath();
    }

    /**
     * v2 版 theme 文件
     */
    public static String getThemeDataV2Path(String name) {
        File file = DeviceSettings.getNamedFile(CacheDir.THEME_DATA_V2, name);
        return file.getAbsolutePath();
    }

    /**
     * 视频缓存目录
     */
    public static String getVideoCachePath(String name) {
        File file = DeviceSettings.getCacheDirectory(CacheDir.VIDEO_CACHE, name);
        return file.getAbsolutePath();
    }

    /**
     * 导出成片的缓存目录
     */
    public static String getThemeExportPath(String name) {
        // Here the name is joined directly onto THEME_EXPORT's storage directory, the same
        // directory clearCache wipes.
        File file = new File(DeviceSettings.getStorageDirectory(CacheDir.THEME_EXPORT), name);
        return file.getAbsolutePath();
    }

    /**
     * 获取视频缩略图
     */
    public static String getVideoThumbnailPath(String md5) {
        return DeviceSettings.getCacheFile(CacheDir.VIDEO_CUT_THUMBNAIL, md5).getAbsolutePath();
    }

    /**
     * 生成ffmpeg拼接视频所用配置文件
     */
    public static void writeConcatFile(List<String> paths, String outPath) {
        // Writes the list file for ffmpeg's concat demuxer: one "file <path>" line per entry, each
        // ending in CRLF. For example, [a.mp4, b.mp4] gives "file a.mp4\r\nfile b.mp4\r\n", and
        // the paths are written exactly as given.
        File file = new File(outPath);
        // Deleting any old file first means the seek below lands at offset 0, so the content is
        // replaced rather than appended.
        if (file.isFile() && file.exists()) {
            file.delete();
        }
        String line = "";
        for (int i = 0; i < paths.size(); i++) {
            line += "file " + paths.get(i) +
                    "\r\n";
        }
        RandomAccessFile raf = null;
        try {
            // In rwd mode, each content update is written synchronously to storage, so the list is
            // on disk when write returns.
            raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(line.getBytes());
            raf.close();
        } catch (Exception e) {

        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Each constant carries a relative directory name that the getters above hand to
     * DeviceSettings. THEME_DATA_V2_UNZIP nests inside THEME_DATA_V2's folder as ThemeDataV2/data.
     */
    public enum CacheDir {
        /**
         * MPA主题资源缓存目录
         */
        THEME_DATA_V1("ThemeData"),
        /**
         * MPA主题资源缓存目录
         */
        THEME_DATA_V2("ThemeDataV2"),

        THEME_DATA_V2_UNZIP("ThemeDataV2/data"),

        /**
         * 广告的暂存目录
         */
        AD_CONFIG("AdConfig"),

        /**
         * MPA主题资源 音乐合成暂存目录
         */
        THEME_MUSIC("ThemeMusic"),

        /**
         * MPA主题资源 添加中的原声合成音乐目录
         */
        MUSIC_THEME_MUSIC("MusicThemeMusic"),

        /**
         * MPA字体文件
         */
        MPA_FONTS("mpaFonts"),

        /**
         * MPA下载文件
         */
        DOWNLOAD("DownLoad"),

        /**
         * 相册文件夹
         */
        MOLI("molixiangce"),

        /**
         * 相册文件夹
         */
        PHOTO("molixiangce_image"),

        /**
         * MPA 导出文件暂存目录
         */
        THEME_EXPORT("ThemeExport"),

        /**
         * mpa视频剪辑缓存
         */
        VIDEO_CACHE("VideoCache"),

        /**
         * mpa 音乐缓存文件
         */
        MUSIC_CACHE("MusicCache"),

        /**
         * mpa 视频剪辑缓存
         */
        VIDEO_CUT_THUMBNAIL("VideoThumbnail"),

        /**
         * mpa 网页缓存
         */
        WEB_CACHE("WebLocalCache"),

        /**
         * 图片加载缓存
         */
        IMAGE_CACHE("ImageCache"),

        SPLASH("splash"),

        NEWS("News"),

        MUSIC("music");

        private String value;

        CacheDir(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

}
