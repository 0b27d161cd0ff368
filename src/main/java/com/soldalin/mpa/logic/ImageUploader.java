/*
 * Uploads run as a chain: upload copies the paths, next sends one file, and only that file's
 * success callback starts the next. Files therefore go up in order, and one failure stops the
 * rest. The done/total counters are shared with showProgress. URLs given through setUrlPaths or
 * addUrlPaths come before the new ones in the result. cancel sets a volatile flag that is read
 * between files and by the SDK's cancellation signal.
 */
package com.soldalin.mpa.logic;

import android.app.Activity;
import android.app.Dialog;
import com.soldalin.mpa.ui.dialog.ProgressDialog;
import android.os.Message;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.soldalin.mpa.activity.HandlerCommon;
import com.soldalin.mpa.activity.X5CoreWebviewAtivity;
import com.soldalin.mpa.app.UserInfo;
import com.soldalin.mpa.model.OrderDetailModel;
import com.soldalin.mpa.util.Interface;
import com.soldalin.mpa.util.OrderNetworkUtil;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Uploads local photos one after another to Qiniu. For a print order (built with its type and
 * template) the URLs go into the order (saveOrderImage), the order is read again and handed to the
 * listener; for the album web page (built with its WebView) the URLs go to that page's handler.
 */
public class ImageUploader {

	public interface UploadListener {
		void error();

		void complete(OrderDetailModel order);
	}

	/**
	 * Sent with every put; the key for each file is built in next.
	 */
	private static final String TOKEN = "photoalbum-ak:d1ru9f9YcyTMyJiU3wEfJZncs4o=:eyJzY29wZSI6InBob3RvYWxidW0iLCJkZWFkbGluZSI6MjE0NzQ4MzY0N30=";
	/**
	 * Put in front of each uploaded key to form the URL that is reported.
	 */
	private static final String HOST = "http://img-cdn.example/";

	private final Activity activity;
	private final WebView webView;
	private final List<String> urlPaths = new ArrayList<String>();
	private UploadListener listener;
	/**
	 * Volatile because the SDK's cancellation signal reads it on its own thread while cancel and
	 * upload set it elsewhere.
	 */
	private volatile boolean cancelled;
	private int total;
	private int done;

	/**
	 * type and templateId are not kept. A null webView selects the order path in finish and the
	 * listener path in fail.
	 */
	public ImageUploader(Activity activity, int type, int templateId) {
		this.activity = activity;
		this.webView = null;
	}

	public ImageUploader(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	public void setUploadListener(UploadListener listener) {
		this.listener = listener;
	}

	/** total photos, of which done are uploaded already (they count in the progress). */
	public void setProgress(int total, int done) {
		this.total = total;
		this.done = done;
	}

	public void setUrlPaths(List<String> urls) {
		urlPaths.clear();
		urlPaths.addAll(urls);
	}

	public void addUrlPaths(List<String> urls, boolean first) {
		// first puts the new URLs ahead of the present ones: [a] plus [b, c] gives [b, c, a],
		// otherwise [a, b, c].
		urlPaths.addAll(first ? 0 : urlPaths.size(), urls);
	}

	public void cancel() {
		cancelled = true;
	}

	/** For the album page: the URLs go to its handler as HC_IMG_UPLOAD_SUCCESS. */
	public void upload(List<String> paths, Dialog dialog) {
		upload(paths, dialog, null);
	}

	public void upload(final List<String> paths, final Dialog dialog, final String orderId) {
		// Cleared so that an uploader cancelled before can run again.
		cancelled = false;
		// Zero means setProgress was not called, so the progress counts only this batch.
		if (total == 0) {
			total = paths.size();
		}
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		// Copied so that removing from rest never touches the caller's list.
		next(new ArrayList<String>(paths), new ArrayList<String>(), dialog, orderId);
	}

	private void next(final List<String> rest, final List<String> urls, final Dialog dialog, final String orderId) {
		if (cancelled) {
			return;
		}
		if (rest.isEmpty()) {
			finish(urls, dialog, orderId);
			return;
		}
		String path = rest.remove(0);
		if (path.startsWith("sdcard://")) {
			path = path.substring("sdcard://".length());
		}
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		// The key has an optional orderId folder, then a folder of the day and user, then the time
		// in milliseconds and this file's index in the batch (urls.size()).
		String key = "7niu_upload/" + (orderId == null ? "" : orderId + "/") + day + "-" + UserInfo.OPENID + "/"
				+ System.currentTimeMillis() + "_" + urls.size() + ".jpg";
		new UploadManager().put(new File(path), key, TOKEN, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// A failed file stops the chain: next is not called, so later files are never
				// sent.
				if (info == null || !info.isOK()) {
					fail(dialog);
					return;
				}
				urls.add(HOST + key);
				// Counts on from the value setProgress gave: after setProgress(5, 2), the first
				// success shows 3/5.
				done++;
				showProgress(dialog);
				next(rest, urls, dialog, orderId);
			}
		}, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
			@Override
			public boolean isCancelled() {
				return cancelled;
			}
		}));
	}

	private void showProgress(final Dialog dialog) {
		// Only a ProgressDialog shows progress; the message is set on the UI thread because the
		// SDK callback may arrive on another thread.
		if (dialog instanceof ProgressDialog) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((ProgressDialog) dialog).setMessage("正在上传图片:(" + done + "/" + total + ")");
				}
			});
		}
	}

	private void fail(final Dialog dialog) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// In album mode the failure goes to the web page's handler, but only when the
				// activity is that web activity; otherwise the listener hears it.
				if (webView != null && activity instanceof X5CoreWebviewAtivity) {
					((X5CoreWebviewAtivity) activity).handler.sendEmptyMessage(HandlerCommon.HC_IMG_UPLOAD_FAIL);
				} else if (listener != null) {
					listener.error();
				}
			}
		});
	}

	private void finish(List<String> uploaded, final Dialog dialog, final String orderId) {
		// Earlier URLs first, then this batch in upload order.
		final ArrayList<String> all = new ArrayList<String>(urlPaths);
		all.addAll(uploaded);
		if (webView != null) {
			StringBuilder ret = new StringBuilder();
			for (String url : all) {
				// Builds a comma-separated list of quoted URLs, e.g. "u1","u2", for the page's
				// handler.
				ret.append(ret.length() == 0 ? "" : ",").append('"').append(url).append('"');
			}
			if (activity instanceof X5CoreWebviewAtivity) {
				Message msg = Message.obtain(((X5CoreWebviewAtivity) activity).handler, HandlerCommon.HC_IMG_UPLOAD_SUCCESS, ret.toString());
				msg.sendToTarget();
			}
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The order path saves every URL into the order; a non-"ok" status or a network
				// failure ends in fail.
				OrderNetworkUtil.saveNullOrder(activity, orderId, all, new Interface.SucessFromServer() {
					@Override
					public void onSuccess(String json) {
					}

					@Override
					public void onSuccess(JSONObject json) {
						if (!"ok".equals(json.optString("status"))) {
							fail(dialog);
							return;
						}
						OrderNetworkUtil.getOneOrderList(activity, json.optString("cid", orderId), new Interface.SucessFromServer() { // the order saveOrderImage made when there was none
							@Override
							public void onSuccess(String json) {
							}

							@Override
							public void onSuccess(JSONObject json) {
								// The order as read back is parsed with Gson and handed to the
								// listener, if one is set.
								OrderDetailModel order = new Gson().fromJson(json.toString(), OrderDetailModel.class);
								if (listener != null) {
									listener.complete(order);
								}
							}

							@Override
							public void onFail(Throwable throwable) {
								fail(dialog);
							}
						});
					}

					@Override
					public void onFail(Throwable throwable) {
						fail(dialog);
					}
				});
			}
		});
	}
}
