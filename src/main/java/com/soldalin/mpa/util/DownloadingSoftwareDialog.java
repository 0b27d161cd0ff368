/*
 * Shows a small progress dialog that downloads an APK on a background thread, then opens the
 * system installer on it. A download starts in one of two ways: from show(), when setDownloadUrl
 * stored a url beforehand, or directly from startDownload, which shows the dialog itself. The
 * worker thread only writes the file. It posts each text change and the install step to the
 * main-thread handler, so the dialog's views are touched on the main thread alone.
 */
package com.soldalin.mpa.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The older update dialog: downloads the new APK with its progress shown, then hands it to the
 * installer. A forced update (1) cannot be dismissed.
 */
public class DownloadingSoftwareDialog extends Dialog {

	private final TextView progressView;
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Pending url kept by setDownloadUrl until show() starts it; null once the download has begun.
	 */
	private String url;

	public DownloadingSoftwareDialog(Context context, int forceUpdate) {
		this(context, "正在下载新版本");
		// A value of 1 stops back and outside taps from closing the dialog; any other value leaves
		// it cancelable.
		setCancelable(forceUpdate != 1);
	}

	public DownloadingSoftwareDialog(Context context, String title) {
		super(context);
		setTitle(title);
		progressView = new TextView(context);
		progressView.setPadding(48, 48, 48, 48);
		progressView.setText("0%");
		setContentView(progressView);
	}

	/** The APK to download once the dialog shows. */
	public void setDownloadUrl(String url, int type) {
		this.url = url;
	}

	@Override
	public void show() {
		super.show();
		if (url != null) {
			startDownload(url, 1);
			// Cleared so that showing the dialog again does not start a second download.
			url = null;
		}
	}

	public void startDownload(final String url, int type) {
		if (!isShowing()) {
			super.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each download overwrites the same update.apk, in the external cache when there
				// is one, else in the internal cache.
				File apk = new File(getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir()
						: getContext().getCacheDir(), "update.apk");
				HttpURLConnection connection = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					// -1 when the server sends no length; the percentage then stays at 0.
					int total = connection.getContentLength();
					in = connection.getInputStream();
					out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					long done = 0;
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
						done += n;
						// done is a long, so done * 100 cannot overflow; e.g. 50,000 of 200,000
						// bytes gives 25.
						final int percent = total > 0 ? (int) (done * 100 / total) : 0;
						main.post(new Runnable() {
							@Override
							public void run() {
								progressView.setText(percent + "%");
							}
						});
					}
					// Closed here, before the install step is posted, so the whole file is written
					// before the installer opens it.
					out.close();
					in.close();
					main.post(new Runnable() {
						@Override
						public void run() {
							dismiss();
							Intent install = new Intent(Intent.ACTION_VIEW);
							// From Android 7 another app may be given the file only through the app's FileProvider.
							Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
									? FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", apk)
									: Uri.fromFile(apk);
							install.setDataAndType(uri, "application/vnd.android.package-archive");
							// NEW_TASK lets the context start the activity even when it is not an
							// activity; the read grant lets the installer open the content uri.
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							getContext().startActivity(install);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							progressView.setText("下载失败：" + e.getMessage());
							// After a failure, even a forced-update dialog can be closed.
							setCancelable(true);
						}
					});
				} finally {
					IoUtils.closeQuietly(out, in);
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}
}
