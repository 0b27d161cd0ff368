/*
 * Resolves and prepares the app's storage locations: cache and files directories on external
 * storage when it is mounted or built in, with internal storage as the fallback, plus private,
 * public and internal subfolders named by FileUtils.DirEnum values. The cache and files getters
 * create missing directories and drop a .nomedia marker through createNoMediaFile before appending
 * an optional file name. The free-space helpers read StatFs on the storage that isSdCardAvailable
 * selects and compare it with SDSize thresholds in megabytes. formatSize turns byte counts into
 * MB, GB or TB text.
 */
package com.soldalin.mpa.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.soldalin.mpa.app.App;
import com.soldalin.mpa.logging.Logger;
import com.soldalin.mpa.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * SD卡（外部存储）工具类
 */
public class SDCardUtil{

    /**
     * 在目录下创建 .nomedia 文件，防止被媒体扫描
     */
    public static File createNoMediaFile(String dirPath){
        // The marker goes directly inside dirPath, so every media-hidden getter passes its own
        // target folder rather than a parent.
        String path = dirPath + File.separator +  ".nomedia";
        File file = new File(path);
        if (!file.exists()){
            //如果父目录不存在，创建父目录
            try{
                // Parents are created first because createNewFile fails with an IOException when
                // the containing folder is missing.
                if (!file.getParentFile().exists()){
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            } catch (IOException e){
                // Failures are only logged, so the returned File may not exist on disk; callers do
                // not check it.
                Logger.log(file.getAbsolutePath());
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 获取缓存路径
     */
    private static File getAppCacheDir(Context context){
        if(context == null)
        {
            throw new IllegalArgumentException("Context is required.");
        }
        try
        {
            File cacheDir;
            // External cache is preferred whenever storage is mounted or non-removable, and
            // internal cache is used otherwise.
            if (isSdCardAvailable())
            {
                cacheDir = getExternalCacheDir(context);
            }
            else
            {
                cacheDir = context.getCacheDir();
            }
            if(!cacheDir.exists() || !cacheDir.isDirectory())
            {
                cacheDir.mkdirs();
            }
            return cacheDir;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Second attempt after any exception above: internal cache only. If this also throws, the
        // user gets a toast and null is returned.
        try
        {
            File files = context.getCacheDir();
            if(!files.exists() || !files.isDirectory())
            {
                files.mkdirs();
            }
            return files;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ToastUtil.show("请检查是否存在存储卡或可用空间大小不足");
            return null;
        }
    }

    /**
     *  获取系统默认缓存路径
     */
    private static File getExternalCacheDir(Context context)
    {
        File externalCacheDir = context.getExternalCacheDir();
        //获取不到的话  用自己的缓存路径
        if (externalCacheDir == null) {
            // Fallback when the platform returns null, for example while storage is briefly
            // unavailable. The conventional Android/data/<package>/cache path is built by hand
            // under the storage root.
            String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
            externalCacheDir = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
        }
        return externalCacheDir;
    }

    /**
     * 获取应用外部存储空间缓存路径（用户可手动删除文件）
     * @param dirRules  想要缓存到文件的目录（细分）
     * @param name   文件名
     */
    public static File getCacheFile(FileUtils.DirEnum dirRules, String name)
    {
        File baseDir = getAppCacheDir(App.getInstance().getContext());
        File file = baseDir;
        // A null dirRules yields the cache root itself rather than a subfolder.
        if(dirRules != null)
        {
            file = new File(file, dirRules.getValue());
        }
        if(!file.exists() || !file.isDirectory())
        {
            file.mkdirs();
        }
        //标记文件夹不能被系统扫描加入相册 和在media里面的表存在
        SDCardUtil.createNoMediaFile(file.getAbsolutePath());
        if(!TextUtils.isEmpty(name))
        {
            file = new File(file, name);
        }
        return file;
    }

    /**
     * 获取外部存储空间文件路径（该文件夹只对本应用可见）
     */
    private static File getExternalFilesDir(Context context,  FileUtils.DirEnum extrerDir)
    {
        File externalFilesDir = context.getExternalFilesDir(extrerDir.getValue());
        if (externalFilesDir == null) {
            // Hand-built path mirrors getExternalFilesDir's layout, using "file" rather than
            // "files", plus the DirEnum subfolder.
            String files = "/Android/data/" + context.getPackageName() + "/file/" + extrerDir.getValue();
            externalFilesDir = new File(Environment.getExternalStorageDirectory().getPath() + files);
        }
        return externalFilesDir;
    }

    /**
     * 获取外部存储空间路径 （用户可手动删除文件）
     * @param dirRules  想要缓存到文件的目录（细分）
     * @param name   文件名
     */
    public static File getExternalFile(FileUtils.DirEnum dirRules, String name)
    {
        // Goes through getInternalFilesDir, which picks the external per-app files folder when
        // storage is available. Only that branch adds the DirEnum subfolder.
        File baseDir = getInternalFilesDir(App.getInstance().getContext(), dirRules);
        File file = baseDir;
        if(!file.exists() || !file.isDirectory())
        {
            file.mkdirs();
        }
        //标记文件夹不能被系统扫描加入相册 和在media里面的表存在
        SDCardUtil.createNoMediaFile(file.getAbsolutePath());
        if(!TextUtils.isEmpty(name))
        {
            file = new File(file, name);
        }
        return file;
    }

    /**
     * 获取应用文件路径（存储卡可用时取外部文件目录，否则取内部 files 目录）
     */
    private static File getInternalFilesDir(Context context, FileUtils.DirEnum dirRules)
    {
        if(context == null)
        {
            throw new IllegalArgumentException("Context is required.");
        }
        try
        {
            File cacheDir;
            // A null dirRules makes getExternalFilesDir throw on getValue, and the catch below
            // then falls back to the internal files root.
            if (isSdCardAvailable())
            {
                cacheDir = getExternalFilesDir(context, dirRules);
            }
            else
            {
                cacheDir = context.getFilesDir();
            }
            if(!cacheDir.exists() || !cacheDir.isDirectory())
            {
                cacheDir.mkdirs();
            }
            return cacheDir;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            File files = context.getFilesDir();
            if(!files.exists() || !files.isDirectory())
            {
                files.mkdirs();
            }
            return files;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ToastUtil.show("请检查是否存在存储卡或可用空间大小不足");
            return null;
        }
    }


    /**
     * 格式大小 自动转换 e.p 400M 1.1G
     *
     * @param tempLength 字节
     */
    public static String formatSize(double tempLength)
    {

        // Bytes are converted by dividing by 1024 per unit. For example, 419430400 bytes gives 400
        // MB and "400.00MB", while 1610612736 bytes gives 1.5 GB and "1.50GB".
        double lengthmb = tempLength / 1024 / 1024;
        double lengthgb = lengthmb / 1024;
        String size;
        if (lengthgb < 1) {
            // Going through Double.toString keeps the decimal exactly as printed before rounding
            // half-up to two places.
            size = new BigDecimal(Double.toString(lengthmb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        } else {
            double lengthtb = lengthgb / 1024;
            if (lengthtb < 1) {
                size = new BigDecimal(Double.toString(lengthgb)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
            } else {
                size = new BigDecimal(lengthtb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
            }
        }
        return size;
    }

    /** 获取 根目录中的 cache 文件夹 */
    public static File getInternalCacheDir(FileUtils.DirEnum dirEnum) {
        File parent = App.getInstance().getContext().getCacheDir();
        if(!parent.exists() ||!parent.isDirectory())
        {
            parent.mkdirs();
        }
        File file = parent;
        if(dirEnum != null)
        {
            file = new File(parent, dirEnum.getValue());
        }
        // createNoMediaFile makes the subfolder itself if needed, so the mkdirs below usually
        // finds it already present.
        SDCardUtil.createNoMediaFile(file.getAbsolutePath());
        if(!file.exists() ||!file.isDirectory())
        {
            file.mkdirs();
        }
        return file;
    }

    /** 获取 Android 每个应用私有的区域 */
    public static File getPrivateDirFile(FileUtils.DirEnum dirEnum, String name) {
        // A null dirEnum falls back to the "mpaDefault" folder name. No .nomedia marker is written
        // here.
        File file = App.getInstance().getContext().getDir(dirEnum != null ? dirEnum.getValue() : "mpaDefault", Context.MODE_PRIVATE);
        if(!file.exists() ||!file.isDirectory())
        {
            file.mkdirs();
        }
        File result = file;
        if(!TextUtils.isEmpty(name))
        {
            result = new File(file, name);
        }
        return result;
    }

    /** 获取 根目录中的 files 文件夹 */
    public static File getFilesDir2(FileUtils.DirEnum dirEnum) {
        // Passing a null name returns the directory itself, with its .nomedia marker created.
        return getInternalFile(dirEnum, null);
    }

    /** 获取 根目录中的 files 文件夹 */
    public static File getInternalFile(FileUtils.DirEnum dirEnum, String name) {
        File parent = App.getInstance().getContext().getFilesDir();
        if(!parent.exists() ||!parent.isDirectory())
        {
            parent.mkdirs();
        }
        File file = parent;
        if(dirEnum != null)
        {
            file = new File(parent, dirEnum.getValue());
        }
        SDCardUtil.createNoMediaFile(file.getAbsolutePath());
        if(!file.exists() ||!file.isDirectory())
        {
            file.mkdirs();
        }
        File result = file;
        if(!TextUtils.isEmpty(name))
        {
            result = new File(file, name);
        }
        return result;
    }

    /** 获取 Android 可见或对外共享的区域 */
    public static File getPublicDir(String  dir, FileUtils.DirEnum dirEnum){
        try
        {
            File directory;
            String folder;
            // The dir argument is a public directory type passed to Environment. Without storage,
            // the internal cache stands in as the parent.
            if (isSdCardAvailable()) {
                directory = Environment.getExternalStoragePublicDirectory(dir);
            } else {
                //获取内部存储路径
                directory = App.getInstance().getContext().getCacheDir();
            }
            folder = directory.getPath();

            // A null dirEnum throws here, and the second block then returns the bare internal
            // cache dir.
            File dirName = new File(folder + File.separator + dirEnum.getValue());
            dirName.mkdirs();
            return dirName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            File files = App.getInstance().getContext().getCacheDir();
            if(!files.exists() || !files.isDirectory())
            {
                files.mkdirs();
            }
            return files;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ToastUtil.show("请检查是否存在存储卡或可用空间大小不足");
            return null;
        }
    }

    /**
     * 判断本地剩余空间是否不足（单位M）
     */
    public static boolean hasSpaceFor(long size){
        // Returns true when the requested megabytes exceed the free bytes. For example, 300
        // becomes 314572800 bytes, compared against getStorageSize(false).
        return (size * 1024L * 1024L) > getStorageSize(false);
    }

    /**
     * 按预设的最小空间判断本地剩余空间是否不足
     */
    public static boolean hasSpaceFor(SDSize sdSize){
        return hasSpaceFor(sdSize.getV());
    }

    /**
     * Threshold values are in megabytes and are meant for hasSpaceFor(SDSize).
     */
    public enum SDSize {
        /**
         * 最小空间 - 小于这个容量后禁止导出（单位M）
         */
        MIN_SIZE_EXPORT(500L),
        /**
         * 最小空间 - 小于这个容量后禁止预览（单位M）
         */
        MIN_SIZE_PREVIEW(300L),

        /**
         * 最小空间 - 小于这个容量后禁止下载（单位M）
         */
        MIN_SIZE_DOWNLOAD(300L);

        long v;

        SDSize(long v){
            this.v = v;
        }

        public long getV() {
            return v;
        }
    }

    // 计算存储空间都改用这里的
    private static long getStorageSize(boolean allCapacity){
        File path;

        if (isSdCardAvailable()) {
            path = Environment.getExternalStorageDirectory();
        } else {
            path = Environment.getDataDirectory();
        }

        // StatFs is pointed at the same volume that isSdCardAvailable selects, so the space
        // figures match the directories the getters choose.
        StatFs fs = new StatFs(path.getPath());
        // block大小
        long blockSize = fs.getBlockSizeLong();
        // 总block数或可用block数
        long sdBlocks = (allCapacity)? fs.getBlockCountLong() : fs.getAvailableBlocksLong();
        // 空间大小
        long size = blockSize * sdBlocks;
        Logger.log("getSDSize size : " + size);
        return size;
    }

    public static String getAvailableSizeText(){
        return formatSize(getStorageSize(false));
    }

    /**
     * 检查SD卡是否存在
     */
    public static boolean isSdCardAvailable(){
        // Also returns true for built-in, non-removable storage even when its state is not
        // MEDIA_MOUNTED.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable();
    }

}
