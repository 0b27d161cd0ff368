/*
 * Full-screen page on the Tencent X5 WebView that loads a URL from the intent and links that page
 * to sharing, image upload and music features through JavaScript. onCreate resets the static page
 * fields, registers the broadcast receiver, then runs initShareListener, initViews and initWebView
 * in that order. jsBridge needs shareListener, and the WebView and pageUrl are created in
 * initViews. Activity results and broadcasts call into the page with loadUrl("javascript:..."),
 * and the handler reacts to share and upload messages. Lifecycle methods tell the page to pause or
 * play its music.
 */
package com.soldalin.mpa.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.soldalin.mpa.R;
import com.soldalin.mpa.app.MPAApplication;
import com.soldalin.mpa.base.BaseActivityNew;
import com.soldalin.mpa.logic.ImageUploader;
import com.soldalin.mpa.util.AlertUtils;
import com.soldalin.mpa.util.AppConstants;
import com.soldalin.mpa.util.DialogUtil;
import com.soldalin.mpa.util.ShareHelper;
import com.soldalin.mpa.util.WebJsBridge;
import com.soldalin.mpa.views.Mydialog;

import java.util.List;

public class X5CoreWebviewAtivity extends BaseActivityNew implements
		OnClickListener {
	WebView webView;
	private ImageView backButton;
	ImageView titleShareButton;
	private Dialog shareDialog;
	TextView titleView;
	/**
	 * These are static, so every instance shares them. onCreate clears them (except cid, which it
	 * sets), and share() and the title share button read them.
	 */
	public static String pageUrl = "", pageTitle = "", pageImageUrl = "", cid = "";
	private View shareView;
	private ImageView qqFriendsButton;
	private ImageView qqZoneButton;
	private ImageView wechatButton;
	private ImageView wechatMomentsButton;
	private ImageView copyButton;
	private ImageView sinaButton;
	private ImageView cancelButton;
	private MyBroadcastReceiver receiver;
	/**
	 * The "From" extra; the value "Display" turns on the preset title, image and share button.
	 */
	private String from = "";
	// 分享链接
	String shareLink;
	// 是否可以打印
	private boolean isPrint = false;
	private WebJsBridge jsBridge;
	private ShareHelper.ShareListener shareListener;
	// 从网页获取图片的loadingDialog
	private Mydialog loadingDialog10;
	@SuppressWarnings("unused")
	private boolean unused = false;
	// 上传图片的工具类
	ImageUploader imageUploader;
	String integralHint;

	/** 分享 */
	private void share(String platform) {

		// The share sheet is dismissed before a OnekeyShare is built from the static page fields,
		// so a share always uses the page that set them last.
		if (shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
		DialogUtil.log(pageTitle + "%%%%%%" + pageUrl + "%%%%%%" + pageImageUrl
				+ "%%%%%%%%%%%%%%%%%");
		OnekeyShare oks = new OnekeyShare();
		oks.setPlatform(platform);
		// Sina Weibo gets the URL as its title and a text that embeds both title and URL. For
		// example, title "Trip" gives "我制作了一个漂亮的相册:Trip，点击打开看看吧！" followed by the URL. Every other
		// platform gets pageTitle and the fixed text.
		if (platform.equals(WechatMoments.NAME)) {
			oks.setTitle(pageTitle);

		} else if (platform.equals(SinaWeibo.NAME)) {
			oks.setTitle(pageUrl);
		} else {
			oks.setTitle(pageTitle);
		}
		oks.setTitleUrl(pageUrl);
		if (platform.equals(SinaWeibo.NAME)) {
			oks.setText("我制作了一个漂亮的相册:" + pageTitle
					+ "，点击打开看看吧！" + pageUrl);
		} else {
			oks.setText("我制作了一个漂亮的相册，点击打开看看吧！");
		}

		oks.setImageUrl(pageImageUrl);
		oks.setUrl(pageUrl);
		oks.setComment("我制作了一个漂亮的相册，点击打开看看吧！");
		oks.setSite(getString(R.string.app_name));

		oks.setSiteUrl(pageUrl);
		oks.setDialogMode();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		oks.show(getApplicationContext());
	}

	private void initShareListener() {
		// The listener is created before initWebView because the JS bridge receives it there. Both
		// callbacks show their alert with this activity and the handler.
		shareListener = new ShareHelper.ShareListener() {

			@Override
			public void shareSuccess() {
				AlertUtils.showShareSuccess(X5CoreWebviewAtivity.this, handler);
			}

			@Override
			public void shareFail() {
				AlertUtils.showShareFail(X5CoreWebviewAtivity.this, handler);
			}

		};
	}

	private void initViews() {
		// The WebView is built in code with the application context and added to rl_web at full
		// size, rather than inflated from the layout.
		webView = new WebView(getApplicationContext());
		LinearLayout.LayoutParams rllparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		((RelativeLayout) findViewById(R.id.rl_web)).addView(webView, rllparams);
		backButton = (ImageView) findViewById(R.id.h5_iv_back);

		titleShareButton = (ImageView) findViewById(R.id.h5_iv_titleshare);
		titleView = (TextView) findViewById(R.id.h5_tv_title);

		titleShareButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		from = getIntent().getStringExtra("From");
		shareLink = getIntent().getStringExtra("shareUrl");
		integralHint = getIntent().getStringExtra("integralHint");
		// Only a "Display" launch takes the image URL and title from the extras and shows the
		// share button. Otherwise both stay empty until the page reports a title.
		if (from != null && from.equals("Display")) {
			pageImageUrl = getIntent().getStringExtra("ImgUrl");
			pageTitle = getIntent().getStringExtra("Title");
			titleShareButton.setVisibility(View.VISIBLE);

			titleView.setText(pageTitle);
		}

		// 访问的地址
		pageUrl = getIntent().getStringExtra("URL") + "&ver="
				+ DialogUtil.getVersionName(this) + "&sys="
				+ "moliAndroid";
		// pageUrl above appends "&ver=" and "&sys=" to the "URL" extra, so that extra is expected
		// to carry a query string already. For example, "p?a=1" with version 2.0 becomes
		// "p?a=1&ver=2.0&sys=moliAndroid".
		System.out.println("===============================url:" + pageUrl);
		// The share sheet is inflated from layout_share, shown at the bottom, and its seven
		// buttons all route into onClick.
		shareView = LayoutInflater.from(this).inflate(R.layout.layout_share,
				null);
		shareDialog = DialogUtil.createDialog(this, shareView,
				Gravity.BOTTOM);
		copyButton = (ImageView) shareView.findViewById(R.id.share_copy);
		wechatMomentsButton = (ImageView) shareView
				.findViewById(R.id.share_wxfrendszone);
		qqFriendsButton = (ImageView) shareView.findViewById(R.id.share_qqfrieds);
		qqZoneButton = (ImageView) shareView.findViewById(R.id.share_qqzone);
		sinaButton = (ImageView) shareView.findViewById(R.id.share_sina);
		cancelButton = (ImageView) shareView.findViewById(R.id.share_cancel);
		wechatButton = (ImageView) shareView.findViewById(R.id.share_wxfriens);

		copyButton.setOnClickListener(this);
		wechatMomentsButton.setOnClickListener(this);
		qqFriendsButton.setOnClickListener(this);
		qqZoneButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

	}

	private void initWebView() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);

				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				DialogUtil.log("=====X5CoreWeb====onPageStarted===arg1="
						+ url);
			}

			@Override
			public void onPageFinished(WebView webView, String s) {

				webView.setVisibility(View.VISIBLE);
				// For "Display" pages, a finished load clicks the cancel button, which dismisses
				// the share sheet.
				if (from != null && from.equals("Display")) {
					cancelButton.performClick();
				}

			}
		});

		// The page is loaded only when pageUrl is non-empty. The settings and bridge below are
		// applied after this call is issued.
		if (pageUrl != null && !pageUrl.equals("")) {
			webView.loadUrl(pageUrl);

		}
		WebSettings s = webView.getSettings();
		s.setSupportZoom(false);

		s.setJavaScriptEnabled(true);

		s.setAllowFileAccess(true);
		s.setGeolocationEnabled(true);

		s.setAllowContentAccess(true);

		s.setJavaScriptCanOpenWindowsAutomatically(true);
		// Pages loaded from file URLs may not read other files or other origins.
		s.setAllowFileAccessFromFileURLs(false);
		s.setAllowUniversalAccessFromFileURLs(false);
		jsBridge = new WebJsBridge(X5CoreWebviewAtivity.this, shareListener,
				isPrint, handler);
		// Pages reach jsBridge as window.android.
		webView.addJavascriptInterface(jsBridge, "android");

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				DialogUtil.log("=====onJsAlert===arg1="
						+ url);
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				DialogUtil.log("=====onReceivedTitle===arg1="
						+ title);
				if (title != null && !title.isEmpty()
						&& (!title.contains("http") && !title.contains("www"))) {
					titleView.setText(title);
				}

			}

		});

	}

	public void closeAllPushWebViews() {
		// 进入网页先关掉所有推送网页
		for (int i = 0; i < MPAApplication.activities.size(); i++) {
			if (MPAApplication.activities.get(i).toString()
					.contains("PushWebViewActivity")) {
				MPAApplication.activities.get(i).finish();
			}
		}
	}

	/**
	 * Called for result code 101 and for the "cut_success" broadcast. Each argument is escaped so
	 * it fits inside a single-quoted JS string.
	 */
	public void addUserMusic(String id, String musicname, String url) {
		webView.loadUrl("javascript:musicView.addUserMusic('" + jsEscape(id) + "','"
				+ jsEscape(musicname) + "','" + jsEscape(url) + "');");
	}

	/**
	 * Backslashes are escaped first so the escapes added afterwards are not doubled; for example
	 * it's becomes it\'s. A null argument stays null and is concatenated as the text null.
	 */
	private static String jsEscape(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	public void registerActionReceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// 设置接收广播的类型
		filter.addAction("cut_success");
		// "cut_fail" is registered, but onReceive has no branch for it, so it is ignored.
		filter.addAction("cut_fail");
		filter.addAction(AppConstants.BROADACAST_ACTION_GET_NUM_SUCCESS);
		filter.addAction("fail");
		filter.addAction("success");
		// 注册广播
		registerReceiver(receiver, filter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("x5coreweb");

		// Result 2 carries a list of image paths under "bitmap" to upload. Result 101 carries a
		// chosen music id, url and name.
		if (resultCode == 2 && data.hasExtra("bitmap")) {
			imageUploader = new ImageUploader(this, webView);
			List<String> list = data.getStringArrayListExtra("bitmap");
			// An empty list shows no dialog and starts no upload.
			if (list.size() > 0) {
				loadingDialog10 = DialogUtil.createLoadingDialog(this);
				loadingDialog10.setCancelable(true);
				loadingDialog10.setCanceledOnTouchOutside(true);
				// The cancel listener does nothing, so cancelling only closes the dialog.
				loadingDialog10.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
				imageUploader.upload(list, loadingDialog10);
			}
		} else if (resultCode == 101) {
			String id = data.getStringExtra("id");
			String url = data.getStringExtra("url");
			String musicname = data.getStringExtra("name");
			addUserMusic(id, musicname, url);
		}
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			// "fail" and "success" both close this page. The points broadcast shows the integral
			// alert for the cid from the launch intent.
			if (action.equals("cut_success")) {

				String id = intent.getStringExtra("id");
				String url = intent.getStringExtra("url");
				String musicName = intent.getStringExtra("name");
				addUserMusic(id, musicName, url);
			} else if (action
					.equals(AppConstants.BROADACAST_ACTION_GET_NUM_SUCCESS)) {
				// 获取积分成功
				AlertUtils.showIntegral(X5CoreWebviewAtivity.this,
						handler, cid);
			} else if (action.equals("fail")) {
				X5CoreWebviewAtivity.this.finish();
			} else if (action.equals("success")) {
				X5CoreWebviewAtivity.this.finish();
			}
		}
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 分享成功
			case HandlerCommon.HC_JBRIDGE_SHARE_SUCCESS:
				DialogUtil.log("======handler：分享成功");
				break;
			// 分享失败
			case HandlerCommon.HC_JBRIDGE_SHARE_FAIL:
				DialogUtil.log("======handler：分享失败");
				break;
			// 上传图片成功
			case HandlerCommon.HC_IMG_UPLOAD_SUCCESS:
				DialogUtil.log("======handler：上传图片成功");
				// Success and failure both dismiss the upload dialog if one was created.
				if (loadingDialog10 != null) {
					loadingDialog10.dismiss();
				}
				String ret = (String) msg.obj;

				// ret is wrapped in square brackets inside a single-quoted string, and the second
				// argument is empty. For example, ret a,b calls openPhotoCallBack('[a,b]','').
				webView.loadUrl("javascript:openPhotoCallBack('[" + ret
						+ "]','" + "');");

				break;
			// 上传图片失败
			case HandlerCommon.HC_IMG_UPLOAD_FAIL:
				if (loadingDialog10 != null) {
					loadingDialog10.dismiss();
				}
				// The failure message depends on connectivity: a network error alert when offline,
				// otherwise an upload failed toast.
				if (!DialogUtil.isNetworkAvailable(X5CoreWebviewAtivity.this)) {
					AlertUtils.showNetworkError(X5CoreWebviewAtivity.this);
				} else {
					Toast.makeText(X5CoreWebviewAtivity.this, "上传失败", 3000)
							.show();
				}
				break;

			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, a near-empty document replaces the page content.
		webView.loadData("<a></a>", "text/html", "utf-8");

	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		// 微信好友
		case R.id.share_wxfriens:
			share(Wechat.NAME);
			break;
		// 微信朋友圈
		case R.id.share_wxfrendszone:
			share(WechatMoments.NAME);
			break;
		// 新浪微博
		case R.id.share_sina:
			share(SinaWeibo.NAME);
			break;
		// qq好友
		case R.id.share_qqfrieds:
			share(QQ.NAME);
			break;
		// qq空间
		case R.id.share_qqzone:
			share(QZone.NAME);
			break;
		// 复制链接
		case R.id.share_copy:
			// API levels above 11 use the content ClipboardManager, and older ones use the text
			// one. Both copy shareLink when it is non-empty, otherwise pageUrl.
			if (Build.VERSION.SDK_INT > 11) {
				ClipboardManager clipboardManager = (ClipboardManager) getSystemService("clipboard");
				ClipData clipData = ClipData.newPlainText(null,
						(shareLink == null || "".equals(shareLink)) ? pageUrl : shareLink);
				clipboardManager.setPrimaryClip(clipData);
			} else {
				android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getSystemService("clipboard");
				clipboardManager.setText((shareLink == null || "".equals(shareLink)) ? pageUrl
						: shareLink);
			}
			DialogUtil.showToast(X5CoreWebviewAtivity.this, "链接已复制到剪切板");
			break;
		// 取消分享
		case R.id.share_cancel:
			shareDialog.dismiss();
			break;
		// 返回按钮
		case R.id.h5_iv_back:
			// The page is blanked first. With backToMusic set, MainActivity is opened on the music
			// tab and this page is not finished; otherwise the page finishes. The flag is cleared
			// on both paths.
			webView.loadData("<a></a>", "text/html", "utf-8");
			if (AppConstants.backToMusic) {
				AppConstants.backToMusic = false;
				Intent i = new Intent(this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("checkId", R.id.ll_music);
				startActivity(i);
			} else {
				AppConstants.backToMusic = false;
				finish();
			}
			break;
		// 分享按钮
		case R.id.h5_iv_titleshare:
			// A non-empty shareLink permanently replaces the static pageUrl, so later copies and
			// shares also use it. The share screen opens with the current page fields.
			if (shareLink != null && !shareLink.equals("")) {
				pageUrl = shareLink;
			}
			Intent i = new Intent(X5CoreWebviewAtivity.this,
					X5ShareActivity.class);
			i.putExtra("url", pageUrl);
			i.putExtra("title", pageTitle);
			i.putExtra("shareUrl", shareLink);
			i.putExtra("imgUrl", pageImageUrl);
			startActivity(i);
			overridePendingTransition(R.anim.activity_open, 0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_x5corewebviewativity);
		cid = getIntent().getStringExtra("cid");

		isPrint = getIntent().getBooleanExtra("isPrint", false);
		registerActionReceiver();
		// Clearing the static fields before initViews keeps values from an earlier instance out of
		// this page.
		pageUrl = "";
		pageTitle = "";
		pageImageUrl = "";
		initShareListener();
		initViews();
		initWebView();
		ShareSDK.initSDK(getApplicationContext());

		// 关闭所有的PushWebView页面
		closeAllPushWebViews();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Tells the page to stop its music before the WebView is torn down. The receiver
			// registered in onCreate is unregistered here.
			webView.loadUrl("javascript:appPauseMusic();");
			webView.removeAllViews();
			webView.destroy();
		}

		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first goes through page history and consumes the key. Otherwise it opens the music
		// tab when backToMusic is set, or clears four application flags, and then lets the default
		// back handling continue.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();

				return true;

			} else {
				if (AppConstants.backToMusic) {
					AppConstants.backToMusic = false;
					Intent i = new Intent(this, MainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("checkId", R.id.ll_music);
					startActivity(i);
				} else {
					AppConstants.backToMusic = false;
					MPAApplication.inWebSession = false;
					MPAApplication.webDataChanged = false;
					MPAApplication.imageLoaderReady = false;
					MPAApplication.pushEnabled = false;
				}

			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Set in onPause and read in onResume. Together with wasStopped, it makes music play only on a
	 * return, not on the first resume after creation.
	 */
	boolean paused = false;

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 播放音乐
		if (paused || wasStopped) {
			webView.loadUrl("javascript:appPlayMusic();");

			paused = false;
			wasStopped = false;
		}
	}

	private boolean wasStopped;

	@Override
	protected void onStop() {
		super.onStop();

		// Every stop pauses the page music. wasStopped then makes the next onResume start it
		// again.
		webView.loadUrl("javascript:appPauseMusic();");
		wasStopped = true;
	}

}
