/*
 * Writes an HTTP response body to the given file and returns it, posting throttled percent
 * progress through ProgressCallback.onProgressMessage on the main thread with an empty message.
 * I/O errors propagate unchanged, and withCallback returns nothing, so it cannot be chained.
 */
package com.soldalin.mpa.layers;

import com.soldalin.mpa.ui.module.video.ProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.utils.IOUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class FileDownloader implements Converter<File> {
	private File targetFile;
	private long downloadedBytes;
	private int lastPercent = -1;
	private ProgressCallback callback;

	public FileDownloader(File targetFolder) {
		this.targetFile = targetFolder;
	}

	private void updateProgress(long totalBytes) {
		// Integer percent of contentLength: 512 of 2048 bytes is 25. Repeats are dropped and
		// anything under 5 is posted as 5.
		int percent = (int) (1.0f * downloadedBytes / totalBytes * 100);
		if (lastPercent != percent) {
			lastPercent = percent;
			postProgress(Math.max(5, percent));
		}
	}

	private void postProgress(int percent) {
		if(callback == null){
			return;
		}
		Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(s -> notifyProgress(percent, ""));
	}

	private void notifyProgress(int percent, String message) {
		callback.onProgressMessage(percent, "");
	}

	@Override
	public File convertResponse(Response value) throws Throwable {
		if (targetFile == null) {
			throw new RuntimeException("Folder不能为空");
		}

		InputStream is = null;
		FileOutputStream os = null;
		try {
			ResponseBody responseBody = value.body();
			// A response without a body yields null and writes no file.
			if(responseBody==null) return null;
			is = responseBody.byteStream();
			os = new FileOutputStream(targetFile);
			byte[] buffer = new byte[8192];
			long lastUpdateTs = 0;
			int len;
			while ((len = is.read(buffer)) != -1) {
				if(callback!=null) {
					long curr = System.currentTimeMillis();
					downloadedBytes += len;
					// Allows at most one update every 100 ms. The first chunk always qualifies
					// because lastUpdateTs starts at 0.
					if (len > 0 && curr - lastUpdateTs > 100) {
						updateProgress(responseBody.contentLength());
						lastUpdateTs = curr;
					}
				}
				os.write(buffer, 0, len);
			}

			os.flush();
			return targetFile;
		} finally {
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(os);
		}
	}

	public void withCallback(ProgressCallback callback) {
		this.callback = callback;
		// Sends an immediate 0% notification on registration.
		postProgress(0);
	}
}
