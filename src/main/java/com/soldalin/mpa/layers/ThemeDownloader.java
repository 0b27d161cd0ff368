/*
 * Converts an HTTP download into the theme's zip file. The response body is streamed into
 * targetFile, and percentages are reported to a ProgressCallback on the Android main thread. The
 * file is then moved to the theme's resource zip path. start must run before convertResponse to
 * supply the listener and theme.
 */
package com.soldalin.mpa.layers;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.utils.IOUtils;

import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.VideoTheme;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.ui.module.video.ProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ThemeDownloader implements Converter<File> {

    private File targetFile;
    private ProgressCallback listener;
    private VideoTheme theme;
    private int lastPercent = -1;
    private long bytesRead;

    public ThemeDownloader(File targetFile) {
        this.targetFile = targetFile;
    }

    /**
     * The percentage is truncated, for example 3,000 of 12,000 bytes gives 25. It is posted only
     * when it changes, and never below 5. When OkHttp reports an unknown length of -1 the result
     * is negative, so 5 is posted.
     */
    private void updateProgress(long contentLength) {
        float d1 = bytesRead * 1.0f;
        float d2 = contentLength;
        int per = (int) ((d1 / d2) * 100);
        if (lastPercent != per) {
            lastPercent = per;
            postProgress(Math.max(5,per));
        }
    }

    private void notifyProgress(int per, String text) {
        listener.onProgress(per, theme.getId());
    }

    /**
     * Observable.just with observeOn moves the callback onto the main thread, whatever thread the
     * download runs on. It does nothing without a listener.
     */
    private void postProgress(final int per) {
        if (listener == null) {
            return;
        }
        Observable
                .just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s){
                        notifyProgress(per, s);
                    }
                });
    }

    /**
     * Call before convertResponse(): it reads theme for the zip path, and progress is counted only while a
     * listener is set.
     */
    public void start(ProgressCallback listener,final VideoTheme theme) {
        this.listener = listener;
        this.theme = theme;
        // The 0 is posted directly, bypassing the minimum of 5 applied in updateProgress.
        postProgress(0);
    }

    @Override
    public File convertResponse(Response response) throws Throwable {
        if (targetFile == null) {
            throw new RuntimeException("Folder不能为空");
        }

        InputStream inputStream = null;
        byte[] buffer = new byte[8 * 1024];
        int len;
        long lastUpdateTime = 0;
        FileOutputStream fileOutputStream = null;

        try {
            ResponseBody responseBody = response.body();
            // A missing body returns null before targetFile is opened.
            if (responseBody == null) {
                return null;
            }
            inputStream = responseBody.byteStream();
            fileOutputStream = new FileOutputStream(targetFile);
            while (true) {
                if ((len = inputStream.read(buffer)) == -1) {
                    break;
                }
                // Bytes are counted only while a listener is set. Updates are throttled to one per
                // 100 ms.
                if (listener != null) {
                    long now = System.currentTimeMillis();
                    bytesRead += len;
                    if (len > 0 && now - lastUpdateTime > 100) {
                        updateProgress(responseBody.contentLength());
                        lastUpdateTime = now;
                    }
                }
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
            // If isExistsAndDel is false, the temp file is renamed to the zip path and checked
            // again; a second false raises ApiException. If it is true, the temp file is deleted.
            // Both paths return the zip path.
            if (!theme.isExistsAndDel()) {
                targetFile.renameTo(new File(theme.getResourceZipFilePath()));
                if (!theme.isExistsAndDel()) {
                    throw new ApiException(-1, AppContext.getStringById(2131624429));
                }
            }else {
                targetFile.delete();
            }
            return new File(theme.getResourceZipFilePath());
        } catch (Exception e) {
            throw new ApiException(-1, AppContext.getStringById(2131624429));
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(fileOutputStream);
        }
    }
}
