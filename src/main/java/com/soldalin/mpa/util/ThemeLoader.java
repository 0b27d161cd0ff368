/*
 * Prepares a video theme's resources before it is made into a video, unpacking its zip into the
 * resource directory when needed. loadTheme decides whether to unpack, unzipTheme runs the
 * extraction and directory pass on subscription, and unzipFile does the zip4j work. A failed
 * extraction leaves no directory behind, because the catch block and the error handler both delete
 * it. hasFileLeaf is the test that decides whether an existing directory is kept.
 */
package com.soldalin.mpa.util;

import com.soldalin.mpa.R;
import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.logging.Logger;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 主题模板
 */
public class ThemeLoader {
    public static Observable<VideoTheme> loadTheme(VideoTheme theme, final boolean isToMake) {
        if (!isToMake) {//如果不需要制作成片  就不需要处理主题解压缩数据
            return Observable.just(theme);
        }
        final File themeDataDir = new File(theme.getResourcePath());
        // A directory that is missing, is not a directory, or holds no file by hasFileLeaf's test
        // is deleted, so the check below sends it back through unzipping.
        if (!themeDataDir.exists() || !themeDataDir.isDirectory() || !hasFileLeaf(themeDataDir)) {
            FileUtils.deleteRecursive(themeDataDir);
        }
        if (!themeDataDir.exists()) {
            // The order matters. The zip is deleted only after onNext signals success, and on any
            // error the partial directory is removed before the error is passed on, so a later
            // call can unzip again from the surviving zip.
            return unzipTheme(theme.getEncryptPwd(), theme.getZipCharset(), theme.getResourceZipFilePath(), themeDataDir.getAbsolutePath())
                    .doOnNext(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            //解压完删除zip包
                            FileUtils.deleteRecursive(new File(theme.getResourceZipFilePath()));
                        }
                    }).map(new VideoThemeFunc(theme)).onErrorResumeNext(new Func1<Throwable, Observable<? extends VideoTheme>>() {
                        @Override
                        public Observable<? extends VideoTheme> call(Throwable throwable) {
                            FileUtils.deleteRecursive(themeDataDir);//删除不完整文件
                            return Observable.error(throwable);
                        }
                    });
        } else {
            return Observable.just(theme);
        }
    }

    /** Marks the theme's resources as present once its zip is unpacked. */
    static void updateThemeState(VideoTheme theme, Boolean unzipped) {
        // Boolean.TRUE.equals treats null like false, so a missing result marks the resources
        // absent.
        theme.setResourceExist(Boolean.TRUE.equals(unzipped));
    }

    public static Observable<Boolean> unzipTheme(final String encryptPwd, final String zipCharset, final String zipFilePath, final String outPath) {
        // Observable.create defers the work until subscription, so nothing is unzipped until
        // someone subscribes; the work runs on the subscribing thread unless a scheduler moves it.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    unzipFile(new File(zipFilePath), outPath, encryptPwd, zipCharset);
                    // Every extracted directory gets a DeviceSettings.ensureDirectory pass right
                    // after extraction.
                    recurseDirectories(new File(outPath));
                    if (subscriber != null && !subscriber.isUnsubscribed()) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    Logger.log("load theme 解压文件失败: zipFilePath=" + zipFilePath +
                            ", outPath=" + outPath);
                    e.printStackTrace();
                    FileUtils.deleteRecursive(new File(outPath));
                    if (subscriber != null && !subscriber.isUnsubscribed()) {
                        // The original exception is only printed. Subscribers receive a new
                        // Exception with the localized unzip_failure text.
                        subscriber.onError(new Exception(AppContext.getStringById(R.string.unzip_failure)));
                    }
                }
            }
        });
    }

    public static void unzipFile(File zipFile, String destDir, String passwd,
                                 String filenameEncoding) throws ZipException {
        ZipFile zFile = new ZipFile(zipFile);
        // The file-name charset is set before validation and extraction, so entry names are
        // decoded with the theme's charset.
        zFile.setFileNameCharset(filenameEncoding);
        if (!zFile.isValidZipFile()) {
            throw new ZipException("压缩文件不合法,可能被损坏.");
        }
        File d = new File(destDir);
        if (d.isDirectory() && !d.exists()) {
            d.mkdir();
        }
        if (zFile.isEncrypted()) {
            // The password is applied only to encrypted archives, and passwd must be non-null in
            // that case.
            zFile.setPassword(passwd.toCharArray());
        }
        zFile.extractAll(destDir);
    }

    private static void recurseDirectories(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Walks depth-first in pre-order: each directory is handled before its subdirectories, and
        // plain files are skipped.
        if (file.isDirectory()) {
            //是目录，使其目录名符合内部存储名字规则
            DeviceSettings.ensureDirectory(file.getAbsolutePath());
            File[] fileArr = file.listFiles();
            if (fileArr != null && fileArr.length == 0) {//空目录
                return;
            }
            for (File f : fileArr) {
                if (f.exists() && f.isDirectory()) {
                    recurseDirectories(f);
                }
            }
        }
    }

    /**
     * 文件夹是否有子文件，包括递归
     */
    private static boolean hasFileLeaf(File dir) {
        // Despite the local name, true means a file was found. A non-directory returns true and an
        // empty directory returns false. Otherwise only the first listed entry is followed, e.g.
        // dir containing sub/a.png gives true by recursing into sub.
        boolean empty = false;
        if (!dir.isDirectory()) {
            empty = true;
        }
        if (!empty) {
            File[] files = dir.listFiles();
            int len = files.length;
            if (len > 0) {
                File sub = files[0];
                if (sub.isFile()) {
                    empty = true;
                } else {
                    empty = hasFileLeaf(sub);
                }
            }
        }
        return empty;
    }
}
