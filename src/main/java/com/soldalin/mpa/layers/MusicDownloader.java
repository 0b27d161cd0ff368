/*
 * Downloads a theme music file to a temporary target, then moves it to the music path for its
 * Music id unless music.isExistsAndDel() reports true, in which case the download is discarded.
 * Progress goes to a ProgressCallback on the main thread with the music id as the message.
 * withCallback sets both callback and music, and the post-download step dereferences music, so
 * withCallback must be called before convertResponse.
 */
package com.soldalin.mpa.layers;

import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.model.Music;
import com.soldalin.mpa.params.exception.ApiException;
import com.soldalin.mpa.ui.module.video.ProgressCallback;
import com.soldalin.mpa.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.utils.IOUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class MusicDownloader implements Converter<File> {
	private File targetFile;
	private Music music;
	private long downloadedBytes;
	private int lastPercent = -1;
	private ProgressCallback callback;

	public MusicDownloader(File targetFolder) {
		this.targetFile = targetFolder;
	}

	private void updateProgress(long totalBytes) {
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
		Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(s -> notifyProgress(percent, s));
	}

	private void notifyProgress(int percent, String message) {
		// music is non-null here because withCallback assigns it together with callback.
		callback.onProgressMessage(percent, music.id);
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
					if (len > 0 && curr - lastUpdateTs > 100) {
						updateProgress(responseBody.contentLength());
						lastUpdateTs = curr;
					}
				}
				os.write(buffer, 0, len);
			}

			os.flush();
			if(!music.isExistsAndDel()) {
				targetFile.renameTo(new File(FileUtils.getThemeMusicPath(music.id)));
				// The check is repeated after the rename, and a second false result throws
				// ApiException.
				if(!music.isExistsAndDel()) {
					throw new ApiException(-1, AppContext.getStringById(2131624429));
				}
			}else{
				targetFile.delete();
			}
			// Returns the constructor's File object in every branch.
			return targetFile;
		} catch (Exception e) {
			// Any Exception, including the ApiException above if it is one, is rethrown as
			// ApiException code -1 with a string-resource message.
			throw new ApiException(-1, AppContext.getStringById(2131624429));
		} finally {
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(os);
		}
	}

	public MusicDownloader withCallback(ProgressCallback callback, Music music) {
		this.callback = callback;
		this.music = music;
		postProgress(0);
		return this;
	}
}
