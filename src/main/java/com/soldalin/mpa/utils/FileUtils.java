/*
 * Static file helpers: copying, recursive deletion, clearing cache folders, reading text files and
 * writing ffmpeg concat lists. Path getters for themes, music, video, photos, fonts, news, ads and
 * downloads pass a DirEnum folder name and an optional file name to one of several SDCardUtil
 * lookups. Many of them return the absolute path as a String. clearCaches removes several of those
 * same folders through deleteRecursively. Most I/O errors are printed and swallowed, except in
 * readTextFile and writeConcatFile, which rethrow them as RuntimeException.
 */
package com.soldalin.mpa.utils;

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

import com.soldalin.mpa.util.IoUtils;

public class FileUtils {

    /**
     * A null or missing source makes this a no-op. An existing target is deleted and recreated
     * before the 2 KB chunked copy. Failures are only printed, so the caller gets no signal, and
     * both streams are closed quietly in finally.
     */
    public static void copyFile(File fromFile, File toFile) {
        if (fromFile == null || !fromFile.exists()) {
            return;
        }
        if (toFile != null && toFile.exists()) {
            toFile.delete();
        }
        if (!toFile.exists()) {

            try {
                toFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileInputStream ins = null;
        FileOutputStream out = null;
        try {
            ins = new FileInputStream(fromFile);
            out = new FileOutputStream(toFile);
            byte[] buffer = new byte[2048];
            int length;
            // read returns -1 at end of stream, and only the first length bytes of the buffer are
            // valid on each pass; a 5000-byte file is written as 2048, 2048 and 904.
            while ((length = ins.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(ins,out);
        }
    }
    /**
     * 递归删除文件
     *
     * @param fileOrDir 文件地址
     */
    public static void deleteRecursively(File fileOrDir) {
        // Null or non-existent input does nothing; a plain file is deleted directly in the last
        // else branch.
        if (fileOrDir == null || !fileOrDir.exists()) {
            return;
        } else if (fileOrDir.isDirectory()) {
            File[] files = fileOrDir.listFiles();
            if (files != null && files.length == 0) {
                fileOrDir.delete();
                return;
            }
            // Children go first because File.delete only removes a directory once it is empty.
            // Subdirectories recurse through this same method.
            for (File tFile : files) {
                if (!tFile.exists()) {
                    // A listed entry that has vanished ends the whole call here, leaving the
                    // remaining entries and this directory in place.
                    return;
                } else {
                    if (tFile.isFile()) {
                        tFile.delete();
                    } else {
                        deleteRecursively(tFile);
                    }
                }
            }
            // Runs after the contents are gone; its boolean result is ignored, so a directory that
            // still has entries simply stays.
            fileOrDir.delete();
        } else {
            fileOrDir.delete();
        }
    }


    /**
     * 清除所有缓存文件
     */
    public static void clearCaches(boolean clearMusicCache) {
        // The music cache is removed only when the flag is set. The video cache, theme export
        // folder and music theme cache are always removed, using the same SDCardUtil lookups their
        // path getters use for the first two.
        if (clearMusicCache) {
            // 音乐缓存
            deleteRecursively(SDCardUtil.getCacheFile(DirEnum.MUSIC_CACHE, null));
        }
        // 视频缓存
        deleteRecursively(SDCardUtil.getExternalFile(DirEnum.VIDEO_CACHE, null));
        // 主题导出
        deleteRecursively(SDCardUtil.getFilesDir2(DirEnum.THEME_EXPORT));
        //音乐主题相关缓存
        deleteRecursively(SDCardUtil.getCacheFile(DirEnum.MUSIC_THEME_MUSIC, null));

    }
    /**
     * 删除视频裁剪 缩略图
     */
    public static void clearVideoThumbnails() {
        deleteRecursively(SDCardUtil.getCacheFile(DirEnum.VIDEO_CUT_THUMBNAIL, null));
    }
    /**
     * APK文件路径（外部存储）--网络下载到本地文件进行升级
     *
     * @param downloadId downloadId
     * @return File
     */
    public static File getApkFile(long downloadId) {
        // For download id 42 this gives the name moliablum42.apk in the DOWNLOAD folder.
        return SDCardUtil.getCacheFile(DirEnum.DOWNLOAD, "moliablum" + downloadId + ".apk");
    }

    /**
     * 广告文件路径
     *
     * @return File
     */
    public static File getAdConfigFile() {
        // Always the fixed name config.json inside the AD_CONFIG folder from
        // SDCardUtil.getInternalCacheDir.
        return new File(SDCardUtil.getInternalCacheDir(DirEnum.AD_CONFIG), "config.json");
    }

    /**
     * 根目录
     *
     * @return File
     */
    public static File getSdCardDir() {
        return SDCardUtil.getCacheFile(null, null);
    }


    /**
     * 获取字体
     */
    public static File getFontFile(String url) {
        // The result is rebuilt from the absolute path, so the returned File is absolute.
        return new File(SDCardUtil.getPrivateDirFile(DirEnum.MPA_FONTS, url).getAbsolutePath());
    }
    /**
     * 音乐缓存文件路径
     *
     * @param url url
     * @return File
     */
    public static String getMusicCachePath(String url) {
        return SDCardUtil.getCacheFile(DirEnum.MUSIC_CACHE, url).getAbsolutePath();
    }

    /**
     * 手动导入音乐文件存放地址
     *
     * @param url url
     */
    public static String getMusicThemePath(String url) {
        return SDCardUtil.getExternalFile(DirEnum.MUSIC_THEME_MUSIC, url).getAbsolutePath();
    }

    /**
     * 新闻缓存文件路径
     *
     * @param name name
     */
    public static File getNewsFile(String name) {
        return new File(SDCardUtil.getInternalCacheDir(DirEnum.NEWS), name);
    }
    /**
     * 照片存放地址
     *
     * @return String
     */
    public static String getPhotoDirPath() {
        // The parent passed to getPublicDir is DCIM plus a separator plus MOLI's value, that is
        // DCIM/molixiangce, and PHOTO names the folder inside it.
        return SDCardUtil.getPublicDir(Environment.DIRECTORY_DCIM + File.separator + DirEnum.MOLI.getValue(), DirEnum.PHOTO).getAbsolutePath();
    }
    /**
     * 获取 DCIM/molixiangce 目录
     *
     * @return String
     */
    public static String getMoliDirPath() {
        return SDCardUtil.getPublicDir(Environment.DIRECTORY_DCIM, DirEnum.MOLI).getAbsolutePath();
    }
    /**
     * 读取txt文件的内容
     *
     * @param fileName assets/目录下的文件如: fileName = "text/test1.txt"
     * @param assets 是否 assets
     * @return String
     */
    public static String readTextFile(Context context, String fileName, boolean assets) {
        InputStreamReader inputReader = null;
        // Starts empty, so an empty file or one with only blank lines returns an empty string.
        String result = "";
        try {
            if (assets) {
                inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            } else {
                inputReader = new InputStreamReader(new FileInputStream(new File(fileName)));
            }
            BufferedReader bufferedReader = new BufferedReader(inputReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines that are blank after trimming are dropped, and every kept line gets CRLF;
                // lines "a", "  ", "b" give "a\r\nb\r\n". The reader uses the platform default
                // charset.
                if (line.trim().equals("")) continue;
                result += line + "\r\n";
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing asset or file, becomes an unchecked exception
            // carrying the file name and the cause's message.
            throw new RuntimeException(fileName + " 歌词未找到 error：" + e.getMessage());
        } finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 非音乐主题
     */
    public static String getThemeMusicPath(String url) {
        return SDCardUtil.getExternalFile(DirEnum.THEME_MUSIC, url).getAbsolutePath();
    }
    public static String getThemeDataV2UnzipPath(String md5) {
        // The md5 string is the entry name looked up under THEME_DATA_V2_UNZIP, whose value nests
        // inside the ThemeDataV2 folder name.
        return SDCardUtil.getInternalFile(DirEnum.THEME_DATA_V2_UNZIP, md5).getAbsolutePath();
    }

    public static String getThemeDataV1Path() {
        return SDCardUtil.getExternalFile(DirEnum.THEME_DATA_V1, null).getAbsolutePath();
    }

    public static String getThemeDataV2Path(String md5) {
        return SDCardUtil.getInternalFile(DirEnum.THEME_DATA_V2, md5).getAbsolutePath();
    }
    /**
     * 获取视频的缓存路径
     * @param fileName fileName
     * @return String
     */
    public static String getVideoCachePath(String fileName) {
        return SDCardUtil.getExternalFile(DirEnum.VIDEO_CACHE, fileName).getAbsolutePath();
    }
    /**
     * 主题保存文件--视频导出时候需要用到
     *
     * @param name name
     * @return String
     */
    public static String getThemeExportFile(String name) {
        return new File(SDCardUtil.getFilesDir2(DirEnum.THEME_EXPORT), name).getAbsolutePath();
    }
    /**
     * 获取裁剪缩略图路径
     * @param md5 md5
     * @return String
     */
    public static String getVideoThumbnailPath(String md5) {
        return SDCardUtil.getCacheFile(DirEnum.VIDEO_CUT_THUMBNAIL, md5).getAbsolutePath();
    }
    /**
     * 生成 ffmpeg merge 需要的txt 文件
     *
     * @param paths    paths 视频列表
     */
    public static void writeConcatFile(List<String> paths, String toPath) {
        File file = new File(toPath);
        // An existing list is deleted first, so the seek to file.length() below lands at 0 and the
        // file holds only this call's entries.
        if (file.isFile() && file.exists()) file.delete();
        String content = "";
        for (int i = 0; i < paths.size(); i++) {
            // Paths a.mp4 and b.mp4 give "file a.mp4\r\nfile b.mp4\r\n", the line format of
            // ffmpeg's concat demuxer; paths are written unquoted.
            content += "file " + paths.get(i) + "\r\n";
        }
        RandomAccessFile randomAccessFile = null;
        try {
            // Mode "rwd" writes each update of the file's content to storage synchronously.
            randomAccessFile = new RandomAccessFile(file, "rwd");
            randomAccessFile.seek(file.length());
            // getBytes encodes with the platform default charset.
            randomAccessFile.write(content.getBytes());
            randomAccessFile.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike copyFile, errors here reach the caller as an unchecked exception carrying the
            // target path.
            throw new RuntimeException(toPath + " error：" + e.getMessage());
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * A file path in the image cache (app cache dir, which file_paths.xml shares).
     */
    public static String getCachePath(String name) {
        return SDCardUtil.getCacheFile(DirEnum.IMAGE_CACHE, name).getAbsolutePath();
    }

    public static String getCacheFile(String name) {
        // Returns the same path String as getCachePath; no File object or file is created.
        return getCachePath(name);
    }

    /**
     * A new crop target in the image cache.
     */
    public static File createCropFile() {
        // The name is crop_ plus the current milliseconds plus .jpg, so it is unique only to the
        // millisecond. Only the path is built.
        return new File(getCachePath("crop_" + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * Where the camera writes a new photo: DCIM/molixiangce/molixiangce_image on external storage
     * (shared through file_paths.xml's external-path).
     */
    public static String createCameraFilePath() {
        // The name is IMG_ plus the current milliseconds plus .jpg inside the photo folder; new
        // File only builds the path and creates nothing on disk.
        return new File(getPhotoDirPath(), "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * Relative folder names handed to SDCardUtil lookups. getValue returns the raw string, which
     * getPhotoDirPath and getMoliDirPath use to build the DCIM path.
     */
    public enum DirEnum {
        THEME_DATA_V1("ThemeData"),
        THEME_DATA_V2("ThemeDataV2"),
        /**
         * The value contains a slash, so it is a nested relative path under the ThemeDataV2 name
         * rather than a single folder.
         */
        THEME_DATA_V2_UNZIP("ThemeDataV2/data"),
        /**
         * 广告配置
         */
        AD_CONFIG("AdConfig"),
        /**
         * 音乐--当地音乐
         */
        THEME_MUSIC("ThemeMusic"),
        /**
         * 添加新的音乐主题路径
         */
        MUSIC_THEME_MUSIC("MusicThemeMusic"),
        MPA_FONTS("mpaFonts"),
        /**
         * APK文件下载路径
         */
        DOWNLOAD("DownLoad"),
        MOLI("molixiangce"),
        PHOTO("molixiangce_image"),
        /**
         * 导出
         */
        THEME_EXPORT("ThemeExport"),
        /**
         * 视频导出 或者 视频广告的 缓存
         */
        VIDEO_CACHE("VideoCache"),
        /**
         * 网络音乐缓存
         */
        MUSIC_CACHE("MusicCache"),

        VIDEO_CUT_THUMBNAIL("VideoThumbnail"),

        WEB_CACHE("WebLocalCache"),
        IMAGE_CACHE("ImageCache"),

        SPLASH("splash"),

        NEWS("News"),
        MUSIC("music"),
        ;

        private String value;

        DirEnum(String dir) {
            this.value = dir;
        }

        public String getValue() {
            return value;
        }
    }
}
