/*
 * Streams an HTTP response body into a file and posts throttled percent progress to a
 * VideoTaskAdapter on the Android main thread. It then renames the file with a suffix taken from
 * its detected audio type. Bytes are counted only while a callback is set, so withCallback must be
 * called before convertResponse.
 */
package com.soldalin.mpa.layers;

import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.util.FfmpegCommands;
import com.soldalin.mpa.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.utils.IOUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class ChecksumMusicDownloader implements Converter<File> {
	private File targetFile;
	private long downloadedBytes;
	private int lastPercent = -1;
	private VideoTaskAdapter callback;

	public ChecksumMusicDownloader(File targetFolder) {
		this.targetFile = targetFolder;
	}

	private void updateProgress(long totalBytes) {
		// Example: 4096 of 16384 bytes gives 25. lastPercent suppresses repeats of the same value,
		// and values below 5 are posted as 5.
		int percent = (int) (1.0f * downloadedBytes / totalBytes * 100);
		if (lastPercent != percent) {
			Logger.log("download music percent : " + percent);
			lastPercent = percent;
			postProgress(Math.max(5, percent));
		}
	}

	private void postProgress(int percent) {
		if(callback == null){
			return;
		}
		Logger.log("download music percent : " + percent + ", callback");
		// Emits a dummy item on the main thread so onProgress runs on the UI thread, whichever
		// thread reads the stream.
		Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(s -> notifyProgress(percent, ""));
	}

	private void notifyProgress(int percent, String message) {
		callback.onProgress(percent);
	}

	@Override
	public File convertResponse(Response value) throws Throwable {
		if (targetFile == null) {
			throw new RuntimeException("Folder不能为空");
		}

		InputStream is = null;
		FileOutputStream os = null;
		try {

			byte[] buffer = new byte[8192];
			long lastUpdateTs = 0;
			int len;
			ResponseBody responseBody = value.body();
			if(responseBody==null) return null;
			is = responseBody.byteStream();
			os = new FileOutputStream(targetFile);
			while ((len = is.read(buffer)) != -1) {
				if(callback!=null) {
					long curr = System.currentTimeMillis();
					downloadedBytes += len;
					// Allows at most one update per 100 ms. lastUpdateTs starts at 0, so the first
					// nonempty chunk always reports.
					if (len > 0 && curr - lastUpdateTs > 100) {
						updateProgress(responseBody.contentLength());
						lastUpdateTs = curr;
					}
				}
				os.write(buffer, 0, len);
			}

			os.flush();
			if(targetFile!=null && targetFile.exists()) {
				// Appends the getV() value of the detected audio type to the file name, and
				// targetFile then refers to the new name.
				File file = new File(targetFile.getParent(), targetFile.getName() + FfmpegCommands.detectAudioMime(targetFile.getAbsolutePath()).getV());
				targetFile.renameTo(file);
				targetFile = file;
			}
			return targetFile;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("e:" + e.getMessage());
			// Any Exception after the null-folder check surfaces as ApiException code -1 with a
			// message from string resources.
			throw new ApiException(-1, AppContext.getStringById(2131624429));
		} finally {
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(os);
		}
	}

	public ChecksumMusicDownloader withCallback(VideoTaskAdapter callback) {
		this.callback = callback;
		// Posts 0 directly, bypassing the floor of 5 used during the download.
		postProgress(0);
		return this;
	}
}
