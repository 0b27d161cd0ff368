package com.soldalin.mpa.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.soldalin.mpa.Im.AliImEvent;
import com.soldalin.mpa.activity.CreateAlbumActivty;
import com.soldalin.mpa.activity.MyMusicActivity;
import com.soldalin.mpa.activity.X5ShareActivity;

import org.json.JSONObject;

/**
 * The older album pages' bridge ("android"): share, customer service, add photos, choose music,
 * copy, download an app, close. Pages call it from their scripts; it answers on the main thread.
 */
public class WebJsBridge {

	private final Activity activity;
	private final ShareHelper.ShareListener shareListener;
	private final boolean isPrint;
	private final Handler handler;

	public WebJsBridge(Activity activity, ShareHelper.ShareListener shareListener, boolean isPrint, Handler handler) {
		this.activity = activity;
		this.shareListener = shareListener;
		this.isPrint = isPrint;
		this.handler = handler;
	}

	private void onMain(Runnable r) {
		activity.runOnUiThread(r);
	}

	/** {"title","url","imgUrl"}: the share sheet opens. */
	@JavascriptInterface
	public void share(final String json) {
		onMain(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject info = new JSONObject(json);
					Intent intent = new Intent(activity, X5ShareActivity.class);
					intent.putExtra("title", info.optString("title"));
					intent.putExtra("url", info.optString("url"));
					intent.putExtra("shareUrl", info.optString("url"));
					intent.putExtra("imgUrl", info.optString("imgUrl"));
					activity.startActivity(intent);
				} catch (Exception e) {
					shareListener.shareFail();
				}
			}
		});
	}

	@JavascriptInterface
	public void linkServer() {
		onMain(new Runnable() {
			@Override
			public void run() {
				AliImEvent.getInstance(activity).register(activity);
				AliImEvent.getInstance(activity).openService(activity);
			}
		});
	}

	/** Adds photos to the album: the photo picker returns them (result 2, "bitmap"). */
	@JavascriptInterface
	public void openAlbum() {
		onMain(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, CreateAlbumActivty.class);
				intent.putExtra("type", CreateAlbumActivty.MODE_ADD);
				activity.startActivityForResult(intent, 1);
			}
		});
	}

	/** Chooses the album's music: the music list returns it (result 101). */
	@JavascriptInterface
	public void uploadMusic() {
		onMain(new Runnable() {
			@Override
			public void run() {
				activity.startActivityForResult(new Intent(activity, MyMusicActivity.class), 100);
			}
		});
	}

	@JavascriptInterface
	public void copy(final String text) {
		onMain(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
				Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Downloads an app from its page's link in the browser. */
	@JavascriptInterface
	public void download(final String url) {
		onMain(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}

	@JavascriptInterface
	public void clickBack() {
		finish();
	}

	@JavascriptInterface
	public void finish() {
		onMain(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}

	/** Whether the page was opened for printing. */
	@JavascriptInterface
	public boolean isPrint() {
		return isPrint;
	}
}
